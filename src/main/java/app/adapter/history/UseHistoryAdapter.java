/*
 * Binds point-usage entries into RecyclerView rows, using the same header-at-position-0 scheme as
 * the purchase-history list. Index 0 of the list is never read, and its row shows only tv_desc.
 * Each later row shows the title, the converted date and a colored amount. Backgrounds are chosen
 * by where the row falls among positions 1 to size-1, so the data rows form one visual group.
 */
package app.adapter.history;

import android.content.Context;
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

import java.util.ArrayList;

import app.item.PointHistory.PointEntry;
import app.util.AppUtils;

public class UseHistoryAdapter extends RecyclerView.Adapter<UseHistoryAdapter.UseHistoryViewHolder>
{
	private Context context = null;
	/**
	 * Held by reference and read live by getItemCount and the binding, so the list needs a
	 * placeholder at index 0.
	 */
	private ArrayList<PointEntry> items = null;

	public UseHistoryAdapter(Context context, ArrayList<PointEntry> be)
	{
		this.context = context;
		items = be;
	}

	@Override
	public int getItemCount() 
	{
		// Counts the header slot, so one element yields a header and no data rows.
		return items.size();
	}

	@Override
	public void onBindViewHolder(UseHistoryViewHolder holder, int position)
	{
		// Both visibilities are set in each branch because holders move between header and data
		// positions.
		if (position == 0)
		{
			holder.ll_base.setVisibility(View.GONE);
			holder.tv_desc.setVisibility(View.VISIBLE);
			return;
		}
		
		holder.ll_base.setVisibility(View.VISIBLE);
		holder.tv_desc.setVisibility(View.GONE);
		
		// Position maps straight to the list index, which is why index 0 must exist and stays
		// unused.
		final PointEntry be = items.get(position);
		holder.tv_title.setText(be.getTitle());
		holder.tv_date.setText(AppUtils.DateFormatConvert(be.getDate(), "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm"));
		
		// An empty amount shows as 0, and other text goes through Integer.parseInt, which throws
		// on non-numeric input. Only the number sits inside the color tag, and the unit follows
		// it.
		holder.tv_amount.setText(Html.fromHtml(String.format("<font color=#ff7692>%s</font>원", AppUtils.StringToNumFormat((TextUtils.isEmpty(be.getAmount()) ? 0 : Integer.parseInt(be.getAmount())), ""))));
		
		// With total 3, position 1 gets the start drawable and position 2 the end one with its
		// divider hidden. With total 2, the one data row gets the single-card background.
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
	public UseHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Inflated against the parent without attaching, which leaves attachment to the
		// RecyclerView.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_norratix_use_history, parent, false);
		UseHistoryViewHolder avh = new UseHistoryViewHolder(view);
		return avh;
	}

	/**
	 * Caches the child views once per row so binding avoids repeated lookups.
	 */
	public class UseHistoryViewHolder extends RecyclerView.ViewHolder
	{
		public TextView tv_desc = null;
		public LinearLayout ll_base = null;
		public TextView tv_title = null;
		public TextView tv_date = null;
		public TextView tv_amount = null;
		public ImageView iv_div = null;
		
		public UseHistoryViewHolder(View itemView)
		{
			super(itemView);
			tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
			ll_base = (LinearLayout)itemView.findViewById(R.id.ll_base);
			tv_title = (TextView)itemView.findViewById(R.id.tv_title);
			tv_date = (TextView)itemView.findViewById(R.id.tv_date);
			tv_amount = (TextView)itemView.findViewById(R.id.tv_amount);
			iv_div = (ImageView)itemView.findViewById(R.id.iv_div);
		}
	}
}
