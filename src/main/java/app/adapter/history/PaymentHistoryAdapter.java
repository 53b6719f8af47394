/*
 * Binds purchase-history entries into RecyclerView rows that all come from one layout. Position 0
 * is a header row that shows only tv_desc and never reads its entry, so the list needs a
 * placeholder at index 0. Every later row shows the payment method, the date and the amount.
 * Entries with a non-empty oid also show extra vbank views, and tapping one of them opens a
 * VbankView in a WhiteAlertDialog. Row backgrounds are picked by the row's place among positions 1
 * to size-1, so the data rows draw as one connected group.
 */
package app.adapter.history;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvotor.android.harlequin.R;

import app.dialogs.WhiteAlertDialog;
import app.item.PurchaseHistory.HistoryEntry;
import app.util.AppUtils;
import app.vbank.VbankView;

import java.util.ArrayList;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<PaymentHistoryAdapter.PaymentHistoryViewHolder>
{
	private Context context = null;
	/**
	 * Kept by reference from the constructor, so changes to the caller's list show up here only
	 * after the adapter is notified.
	 */
	private ArrayList<HistoryEntry> items = null;

	public PaymentHistoryAdapter(Context context, ArrayList<HistoryEntry> be)
	{
		this.context = context;
		items = be;
	}

	@Override
	public int getItemCount() 
	{
		// Includes the header slot, so a list of one element produces only the header row.
		return items.size();
	}

	@Override
	public void onBindViewHolder(PaymentHistoryViewHolder holder, int position)
	{
		// Holders are recycled between header and data rows, so both branches set both
		// visibilities instead of relying on the inflated defaults.
		if (position == 0)
		{
			holder.ll_base.setVisibility(View.GONE);
			holder.tv_desc.setVisibility(View.VISIBLE);
			return;
		}

		holder.ll_base.setVisibility(View.VISIBLE);
		holder.tv_desc.setVisibility(View.GONE);
		
		final HistoryEntry entry = items.get(position);
		// This is the default label, which the oid branch below overwrites.
		holder.tv_meth_in.setText(entry.getMeth_in());
		// Turns a compact timestamp in pattern yyyyMMddHHmmss into the display pattern yyyy.MM.dd
		// HH:mm.
		holder.tv_date.setText(AppUtils.DateFormatConvert(entry.getDate(), "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm"));

		if (entry.getOid().equals("") == false) // 가상계좌
		{
			holder.tv_meth_in.setText("무통장입금");
			
			// These three views are shown here and hidden in the else branch, because a recycled
			// holder may still carry the other state.
			holder.tv_div.setVisibility(View.VISIBLE);
			holder.tv_vbank_comfirm.setVisibility(View.VISIBLE);
			holder.tv_vbank_state.setVisibility(View.VISIBLE);
			// OR-ing the flag adds the underline without clearing other paint flags, and repeating
			// it on later binds changes nothing.
			holder.tv_vbank_comfirm.setPaintFlags(holder.tv_vbank_comfirm.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			holder.tv_vbank_comfirm.setTag(entry);
			
			// An empty amount becomes 0, and other text goes through Integer.parseInt, which
			// throws on non-numeric input. Here the unit suffix is passed to the formatter, and
			// the text is not colored.
			holder.tv_amount.setText(AppUtils.StringToNumFormat((TextUtils.isEmpty(entry.getAmount()) ? 0 : Integer.parseInt(entry.getAmount())), "원"));

			// A new listener is set on every bind and replaces the old one, so a recycled row
			// opens the dialog for the entry it shows now.
			holder.tv_vbank_comfirm.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Each click builds a fresh VbankView filled from the captured entry before
					// the dialog is shown.
					VbankView view = new VbankView(context);
					view.DataBinding(entry);

					WhiteAlertDialog.showDlg(context, view, false);
				}
			});
		}
		else
		{
			holder.tv_div.setVisibility(View.GONE);
			holder.tv_vbank_comfirm.setVisibility(View.GONE);
			holder.tv_vbank_state.setVisibility(View.GONE);

			// The number is formatted without a unit and wrapped in a font-color tag, and the unit
			// sits outside the tag. Only the digits get the color.
			holder.tv_amount.setText(Html.fromHtml(String.format("<font color=#ff7692>%s</font>원", AppUtils.StringToNumFormat((TextUtils.isEmpty(entry.getAmount()) ? 0 : Integer.parseInt(entry.getAmount())), ""))));
		}

		// Example with total 4: position 1 gets the start drawable, 2 the middle one, and 3 the
		// end one without a divider. With total 2, position 1 is both first and last and gets the
		// single-card background.
		int total = getItemCount();
		if (position == 1 && position == total - 1)
		{
			holder.ll_base.setBackgroundResource(R.drawable.bg_main_list);
			holder.iv_div.setVisibility(View.GONE);
		}
		else if (position == 1)
		{
			holder.ll_base.setBackgroundResource(R.drawable.review_item_start);
			holder.iv_div.setVisibility(View.VISIBLE);
		}
		else if (position == total - 1)
		{
			holder.ll_base.setBackgroundResource(R.drawable.review_item_end);
			holder.iv_div.setVisibility(View.GONE);
		}
		else
		{
			holder.ll_base.setBackgroundResource(R.drawable.review_item_middle);
			holder.iv_div.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public PaymentHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// The row is inflated with attachToRoot false because the RecyclerView attaches it itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_norratix_recharge_history, parent, false);
		PaymentHistoryViewHolder avh = new PaymentHistoryViewHolder(view);
		return avh;
	}

	/**
	 * Looks up every child view once per inflated row, and onBindViewHolder reads the public
	 * fields directly.
	 */
	public class PaymentHistoryViewHolder extends RecyclerView.ViewHolder
	{
		public TextView tv_desc = null;
		public LinearLayout ll_base = null;
		public ImageView iv_div = null;
		public TextView tv_meth_in = null;
		public TextView tv_div = null;
		public TextView tv_vbank_comfirm = null;
		public TextView tv_date = null;
		public TextView tv_vbank_state = null;
		public TextView tv_amount = null;

		public PaymentHistoryViewHolder(View itemView)
		{
			super(itemView);
			tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
			ll_base = (LinearLayout) itemView.findViewById(R.id.ll_base);
			iv_div = (ImageView) itemView.findViewById(R.id.iv_div);
			tv_meth_in = (TextView) itemView.findViewById(R.id.tv_meth_in);
			tv_div = (TextView) itemView.findViewById(R.id.tv_div);
			tv_vbank_comfirm = (TextView) itemView.findViewById(R.id.tv_vbank_comfirm);
			tv_date = (TextView) itemView.findViewById(R.id.tv_date);
			tv_vbank_state = (TextView) itemView.findViewById(R.id.tv_vbank_state);
			tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
		}
	}
}
