/*
 * Binds IF530 volumes to ProdDetailItemView rows that show a volume title, a usage-period line
 * and, by item mode, either a selection checkbox or a download button with live status. Download
 * and wait status come from the DownloadQueueManager singleton and completion from a ProductCache,
 * and those results are written back onto the list items during binding. Tapping a row opens the
 * viewer and records the volume in the same cache, tapping the checkbox toggles selection and
 * refreshes the owning fragment's bottom info, and the download button queues the volume and
 * rebinds every row.
 */
package app.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.model.data.IF530;
import com.ixvotor.android.harlequin.ui.mylibrary.type.ItemMode;
import com.ixvotor.android.harlequin.ui.setting.type.UseTimeShowType;

import java.util.ArrayList;

import app.base.BaseFragment;
import download.DownloadQueueManager;
import app.mylibrary.author.ProdDetailFragment;
import app.mylibrary.item.ProdDetailItemView;
import app.mylibrary.listener.ItemViewClickListener;
import app.prefs.SharedPreferenceManager;
import app.store.ProductCache;
import app.util.AppUtils;

public class VolumeListAdapter extends RecyclerView.Adapter<VolumeListAdapter.BaseHolder>
{
	private Context context = null;
	private ArrayList<IF530> volumes  = null;
	private BaseFragment fragment = null;
	private ItemViewClickListener host = null;
	private ItemMode itemMode = null;
	private TextView titleView = null;
	private ProductCache relayTracker = null;

	public VolumeListAdapter(Context context, ArrayList<IF530> list, ItemViewClickListener host)
	{
		this.context = context;
		this.volumes = list;
		this.host = host;
		this.relayTracker = new ProductCache();
	}

	@Override
	public int getItemCount()
	{
		return this.volumes.size();
	}

	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}

	public void setItemMode(ItemMode mode) {
		this.itemMode = mode;
	}

	@Override
	public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		ProdDetailItemView low = new ProdDetailItemView(parent.getContext(), null);
		VolumeHolder holder = new VolumeHolder(low);
		return holder;
	}

	@Override
	public void onBindViewHolder(BaseHolder viewholder, final int position)
	{
		final IF530 item= volumes.get(position);
		VolumeHolder holder = (VolumeHolder)viewholder;
		final ProdDetailItemView low = holder.low;

		// An expired volume reads as expired and unread; otherwise it counts as read when its read
		// page is positive, and its period text is shown as-is if it holds the no-limit marker, or
		// else formatted by the user's setting: time left until end_date for REMAINING, the end
		// text with an "until" suffix for any other value.
		if (item.isTempExp()) {
			low.setUseTimeExpAndReaded(context, true, false);
			low.setExpiration("이용기간 : 만료");
		} else {
			int pageRead = item.getReadedPage();
			low.setUseTimeExpAndReaded(context, false, pageRead > 0);
			String exp_text = item.getExp_text();

			if (exp_text.contains("제한없음")) {
				low.setExpiration("이용기간 : " + exp_text);
			} else {
				int showType = SharedPreferenceManager.getInstance(context).getUsetimeShow();
				if(showType == UseTimeShowType.REMAINING.getValue()) {
					low.setExpiration("이용기간 : " + AppUtils.DiffOfDate(item.getEnd_date()) + " 남음");
				} else {
					low.setExpiration("이용기간 : " + exp_text + "까지");
				}
			}
		}

		// With vol_text "Vol 3" and vol_title "Prologue" the title becomes "Vol 3 - Prologue"; a
		// null or empty vol_title leaves just "Vol 3".
		String titleStr = item.getVol_title();
		if (titleStr == null || titleStr.isEmpty()) {
			titleStr = "";
		} else {
			titleStr = " - " + titleStr;
		}

		low.setTitle(item.getVol_text() + titleStr);

		// Both selection modes swap the download button for the checkbox; in DOWNLOAD_SELECT an
		// expired volume's checkbox is disabled so it cannot be picked for download.
		if (this.itemMode == ItemMode.DOWNLOAD_SELECT || this.itemMode == ItemMode.DEL_SELECT) {

			low.getCb_select().setVisibility(View.VISIBLE);
			low.getBtn_download().setVisibility(View.GONE);
			low.getIv_checkbox().setVisibility(View.VISIBLE);

			if(this.itemMode == ItemMode.DOWNLOAD_SELECT&& item.isTempExp()) {
				low.getCb_select().setEnabled(false);
			} else {
				low.getCb_select().setEnabled(true);
			}

		} else {

			low.getCb_select().setVisibility(View.GONE);
			low.getIv_checkbox().setVisibility(View.GONE);

			if (item.isTempExp()) {
				low.getBtn_download().setVisibility(View.GONE);
			} else {
				low.getBtn_download().setVisibility(View.VISIBLE);
			}
		}

		// Status is looked up only for unexpired volumes in NORMAL mode; otherwise the views and
		// the item's flags keep their last values.
		if (!item.isTempExp() && this.itemMode == ItemMode.NORMAL)
		{
			boolean downloading = DownloadQueueManager.getInstance(context).isDownloading(item.getOid());
			boolean relayComplete = relayTracker.selectDownloadComplete(item.getOid());

			low.Downloading(downloading);
			low.DownloadComplete(relayComplete);
			low.DownloadingWait(DownloadQueueManager.getInstance(context).isWaiting(item.getOid()));

			volumes.get(position).setDownloading(downloading);
			volumes.get(position).setDownloadComplete(relayComplete);
		}

		// Repeats the disabled-checkbox rule for expired volumes, then flips selection on view and
		// item; setFragment must have been given a ProdDetailFragment before any tap.
		low.getIv_checkbox().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (itemMode == ItemMode.DOWNLOAD_SELECT && volumes.get(position).isTempExp()) {
					return;
				}
				boolean select = !volumes.get(position).isSelected();
				low.getCb_select().setChecked(select);
				volumes.get(position).setSelected(select);
				((ProdDetailFragment)fragment).setBottomInfo(false);
			}
		});

		// Checked state is reapplied on every bind because row views are reused across positions.
		if (volumes.get(position).isSelected()) {
			low.getCb_select().setChecked(true);
		} else {
			low.getCb_select().setChecked(false);
		}

		low.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HQApplication.getMainActivity().callViewerActivity(item.getOid());
				relayTracker.updateRelaySeeOid(item.getSubdir(), item.getOid());
			}
		});

		// After queuing, every row rebinds so the queued state shows.
		low.getBtn_download().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadQueueManager.getInstance(context).download_One(item);
				notifyDataSetChanged();
			}
		});
	}

	public static class BaseHolder extends RecyclerView.ViewHolder
	{
		public BaseHolder(View itemview)
		{
			super(itemview);
		}
	}

	public class VolumeHolder extends BaseHolder
	{
		public ProdDetailItemView low = null;

		public VolumeHolder(View itemview)
		{
			super(itemview);
			this.low = (ProdDetailItemView)itemview;
		}
	}
}
