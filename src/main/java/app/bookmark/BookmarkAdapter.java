/*
 * Binds bookmarked pages, each a DownloadItem, to RecyclerView rows that show a page label, a
 * reformatted registration time and a thumbnail. Two flags shape each bind: edit mode reveals the
 * selection overlay and checkbox, and preview mode compares the page with a free-page limit to
 * choose between loading the thumbnail and greying the row out with an expiry note. Selection is
 * stored on the items themselves, so the adapter and its caller share one list, and the setters
 * only take effect on the next bind.
 */
package app.bookmark;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.viewer.utils.ImageLoader;

import java.util.ArrayList;

import app.item.DownloadItem;
import app.util.AppUtils;
import com.nineoldandroids.view.ViewHelper;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkHolder>
{
	private Context context = null;
	private ArrayList<DownloadItem> items = null;
	private boolean editMode = false;
	private int freePage = 0;
	private boolean preview = false;
	private ImageLoader imageLoader;

	public BookmarkAdapter(Context context, ArrayList<DownloadItem> list)
	{
		this.context = context;
		this.items = list;
		this.editMode = false;
		imageLoader = new ImageLoader(context);

	}

	/**
	 * Sets every item's selected flag to 1 or 0 only while edit mode is on, yet notifies in either
	 * case, so all rows rebind.
	 */
	public void allSelected(boolean select)
	{
		if(editMode)
		{
			for(int i = 0; i<items.size(); i++)
			{
				items.get(i).setSelected(select?1:0);
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getItemCount()
	{
		return this.items.size();
	}

	public boolean isEditMode()
	{
		return this.editMode;
	}

	/**
	 * Leaving edit mode clears every item's selection so none carries into the next edit session;
	 * nothing is notified here, so the caller must refresh the list for the checkboxes to hide.
	 */
	public void setEditMode(boolean select)
	{
		this.editMode = select;

		if(!select)
		{
			for(int i = 0; i<items.size(); i++)
			{
				items.get(i).setSelected(0);
			}
		}
	}

	/**
	 * Highest page still readable in preview mode; pages at or below it keep their thumbnail.
	 */
	public void setFreePage(int page) {

		this.freePage = page;
	}

	public void setPreview(boolean preview) {

		this.preview = preview;
	}

	@Override
	public BookmarkHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_bookmark, parent, false);
		BookmarkHolder holder = new BookmarkHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(BookmarkHolder holder, int position)
	{
		DownloadItem item = items.get(position);

		holder.tv_bookmark_title.setText(item.getPage() + "페이지");
		holder.tv_bookmark_date.setText(AppUtils.DateFormatConvert(item.getReg_date(), "yyyyMMddHHmmss" , "yyyy.MM.dd HH:mm 추가"));

		// With freePage 10, a bookmark on page 10 loads its thumbnail, while one on page 12 gets
		// no thumbnail request, an expiry line under its date and grey labels.
		if(preview) {

			if(item.getPage() <= freePage) {

				imageLoader.download(item.getDown_path(), holder.iv_thumb, -1);

			} else {

				holder.tv_bookmark_date.setText((AppUtils.DateFormatConvert(item.getReg_date(), "yyyyMMddHHmmss" , "yyyy.MM.dd HH:mm 추가")) + "\n\n이용기간 만료");
				holder.tv_bookmark_title.setTextColor(Color.parseColor("#B4B5B7"));
				holder.tv_bookmark_date.setTextColor(Color.parseColor("#B4B5B7"));
			}

		} else {

			imageLoader.download(item.getDown_path(), holder.iv_thumb, -1);
		}

		// The three edit views share one visibility rule, and a selected item's overlay sits at
		// half opacity so checked rows look dimmed.
		holder.fl_selected.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
		holder.cb_selected.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
		holder.fl_edit_click.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
		ViewHelper.setAlpha(holder.fl_selected, (item.isSelected())?0.5f:0.0f);
		holder.cb_selected.setChecked(item.isSelected());
	}

	public class BookmarkHolder extends RecyclerView.ViewHolder
	{
		public ImageView iv_thumb;
		public TextView tv_bookmark_title;
		public TextView tv_bookmark_date;
		public FrameLayout fl_selected = null;
		public CheckBox cb_selected = null;
		public FrameLayout fl_edit_click = null;

		public BookmarkHolder(View view)
		{
			super(view);
			iv_thumb = (ImageView)view.findViewById(R.id.iv_thumb);
			tv_bookmark_title = (TextView)view.findViewById(R.id.tv_bookmark_title);
			tv_bookmark_date = (TextView)view.findViewById(R.id.tv_bookmark_date);
			fl_selected = (FrameLayout)view.findViewById(R.id.fl_selected);
			cb_selected = (CheckBox)view.findViewById(R.id.cb_selected);
			fl_edit_click = (FrameLayout)view.findViewById(R.id.fl_edit_click);
		}
	}
}
