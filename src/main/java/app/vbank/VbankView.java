/*
 * Shows the amount and vbank account details of a purchase history entry inside a FrameLayout. The
 * constructor inflates the layout into this view and then caches its four TextViews, so
 * DataBinding can fill them from a HistoryEntry. The account-number field is underlined, and
 * tapping it copies its current text to the clipboard and shows a confirmation toast.
 */
package app.vbank;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotor.android.harlequin.R;

import app.util.AppUtils;

import app.item.PurchaseHistory.HistoryEntry;

public class VbankView extends FrameLayout {

    private Context context = null;

    private TextView amountView;

    private TextView vbankView;
    private TextView vbankAccView;
    private TextView vbankAccHolderView;

    public VbankView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot true, inflate returns this FrameLayout itself, so the lookups in
        // setResourceCtl search the freshly added children.
        View view = inflater.inflate(R.layout.view_vbank, this, true);

        this.context = context;

        setResourceCtl(view);
    }

    private void setResourceCtl (View view) {

        amountView = (TextView) view.findViewById(R.id.tv_amount);

        vbankView = (TextView) view.findViewById(R.id.tv_vbank);
        vbankAccView = (TextView) view.findViewById(R.id.tv_vbank_acc);
        // OR-ing keeps the existing paint flags and only adds the underline that marks the field
        // as tappable.
        vbankAccView.setPaintFlags(vbankAccView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
        vbankAccHolderView = (TextView) view.findViewById(R.id.tv_vbank_acc_holder);

        // Tapping the account number copies it to the clipboard
        vbankAccView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                String text = tv.getText().toString();
                // ClipData and android.content.ClipboardManager only exist from API 11, so older
                // devices use the text-only clipboard.
                if(Build.VERSION.SDK_INT < 11) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(text);
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("계좌번호", text);
                    clipboard.setPrimaryClip(clip);
                }
                Toast.makeText(context,"계좌번호가 복사되었습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void DataBinding(HistoryEntry info){
        // A null or empty amount is shown as 0, while non-numeric text makes parseInt throw. The
        // formatted number is wrapped in a colored font tag with the currency suffix outside it,
        // and Html.fromHtml turns that markup into styled text.
        amountView.setText(Html.fromHtml(String.format("<font color=#ff7692>%s</font>원", AppUtils.StringToNumFormat(TextUtils.isEmpty(info.getAmount()) ? 0 : Integer.parseInt(info.getAmount()), ""))));

        vbankView.setText(info.getVbank());
        // The click handler copies whatever text is set here, so rebinding changes what a tap
        // copies.
        vbankAccView.setText(info.getVbank_acc());
        vbankAccHolderView.setText(info.getVbank_acc_holder());
    }
}
