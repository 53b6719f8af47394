/*
 * Tells the user that app money cannot be charged. If a shortfall amount was set, the dialog shows
 * an alarm title and a bold amount line. Otherwise it shows a plain title and hides the amount
 * line. The text is chosen once, in onCreate, so setLackMoney must be called before the dialog is
 * first shown. Both action views share one click listener, which branches on the view id.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;

import app.util.AppUtils;

public class MoneyUnableToChargeDialog extends BaseDialog {
    /**
     * Shortfall text to display. Null or empty selects the generic title and hides the amount
     * line.
     */
    private String lackMoney;

    private TextView titleView;
    private TextView lackMoneyView;
    private TextView inconvenienceView;
    private TextView confirmView;
    private TextView moveToCompletionView;

    public MoneyUnableToChargeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.money_unable_to_charge_notice_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        populateViews();
    }

    private void populateViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        lackMoneyView = (TextView) findViewById(R.id.tv_money_lack_msg);
        inconvenienceView = (TextView) findViewById(R.id.tv_inconvenience_sorry_msg);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        moveToCompletionView = (TextView) findViewById(R.id.tv_move_to_ixvotor_completion);

        // For example, with lackMoney "5,000" the amount is formatted into an HTML string and
        // shown bold. The apology text gets extra top padding so it sits below the amount line.
        if (!TextUtils.isEmpty(lackMoney)) {
            titleView.setText(context.getResources().getString(R.string.money_unable_to_charge_notice_dialog_alarm));
            lackMoneyView.setText(Html.fromHtml(String.format("앱머니가 <b>%s원</b> 부족합니다.", lackMoney)));
            lackMoneyView.setVisibility(View.VISIBLE);

            inconvenienceView.setPadding(0,
                    context.getResources().getDimensionPixelSize(R.dimen.money_unable_to_charge_notice_dialog_msg_top_padding),
                    0, 0);
        } else {
            titleView.setText(context.getResources().getString(R.string.money_unable_to_charge_notice_title));
            lackMoneyView.setVisibility(View.GONE);

            // Without the amount line, the top padding is reset to 0 so no gap is left above the
            // apology text.
            inconvenienceView.setPadding(0, 0, 0, 0);
        }

        confirmView.setOnClickListener(actionClickListener);
        moveToCompletionView.setOnClickListener(actionClickListener);
    }

    /**
     * Confirm only closes the dialog. The completion view closes it and then navigates through
     * AppUtils.moveToIxvotorCompletion. Other ids are ignored.
     */
    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != null) {
                int componentId = view.getId();
                switch (componentId) {
                    case R.id.tv_confirm:
                        MoneyUnableToChargeDialog.this.dismiss();
                        break;
                    case R.id.tv_move_to_ixvotor_completion:
                        MoneyUnableToChargeDialog.this.dismiss();
                        AppUtils.moveToIxvotorCompletion(context);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * This only stores the value. It has no effect once onCreate has filled the views.
     */
    public void setLackMoney(String money) {
        this.lackMoney = money;
    }

    /**
     * Back is passed to Dialog's own handling so that it can be tracked and cancel the dialog.
     * Every other key is reported as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }
}
