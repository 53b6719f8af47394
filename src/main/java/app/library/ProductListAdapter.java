/*
 * Feeds a list of ProductState entries into RecyclerView rows, each built in code as a
 * DownloadItemView rather than inflated from a layout. Binding copies the thumbnail location (host
 * from shared preferences plus the product's subdirectory), title, author credits, volume label,
 * download progress and downloading flag into the view, and wires its delete control to the
 * caller's click listener keyed by the product's oid.
 */
package app.library;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvotor.android.harlequin.ui.mylibrary.type.ItemMode;

import java.util.ArrayList;

import app.item.ProductState;
import app.mylibrary.item.DownloadItemView;
import app.prefs.SharedPreferenceManager;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.BaseHolder>
{
	private ArrayList<ProductState> items  = null;
	private View.OnClickListener clickListener = null;
	ItemMode itemMode = null;

	public ProductListAdapter(ArrayList<ProductState> list, View.OnClickListener clicklistener)
	{
		this.items = list;
		this.clickListener = clicklistener;
	}

	@Override
	public int getItemCount()
	{
		return this.items.size();
	}

	/**
	 * Rebinds only the row at position type, passing 0 as a payload so RecyclerView can treat it
	 * as a partial update.
	 */
	public void refresh(int type, int count) {
		notifyItemChanged(type, 0);
	}

	public void setItemMode(ItemMode mode) {
		this.itemMode = mode;
	}

	@Override
	public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		DownloadItemView low = new DownloadItemView(parent.getContext(), null);
		ProductHolder holder = new ProductHolder(low);
		return holder;
	}

	@Override
	public void onBindViewHolder(BaseHolder viewholder, final int position)
	{
		final ProductState item = items.get(position);
		ProductHolder holder = (ProductHolder)viewholder;
		final DownloadItemView low = holder.low;

		low.setThumb(SharedPreferenceManager.getInstance(low.getContext()).getHostThumbNail(), item.getProdData().getSubdir());
		low.setItemTitle(item.getProdData().getTitle());
		// Picture and story authors are joined with a comma, so "A" and "B" show as "A, B".
		low.setItemSubInfo(item.getProdData().getAuthor_picture() + ", " + item.getProdData().getAuthor_story());
		low.setVolTitle(item.getProdData().getVol_text(), item.getProdData().getVol_title());
		low.setProgress(item.getDownloadProgress());
		low.setDownloadingInfo(item.isDownloading());
		low.setDelOnClickListener(item.getProdData().getOid(), this.clickListener);
	}

	public static class BaseHolder extends RecyclerView.ViewHolder
	{
		public BaseHolder(View itemview)
		{
			super(itemview);
		}
	}

	/**
	 * The cast is valid because onCreateViewHolder always hands in a DownloadItemView.
	 */
	public class ProductHolder extends BaseHolder
	{
		public DownloadItemView low = null;
		public ProductHolder(View itemview)
		{
			super(itemview);
			this.low = (DownloadItemView)itemview;
		}
	}
}
