/*
 * Backs a single-choice list of titles, where each row holds a radio button and a title inside a
 * clickable container. The adapter keeps its own list of SelectableTitle items, and addList,
 * removeList, setList and clearList change that list before redrawing. getView binds a row and
 * tags its three clickable views with the row position. A click on any of them reads that tag,
 * marks only that item selected through setSelectedItem, and then reports the position and the
 * item to the registered OnClickedItemListener, if one is set.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;

import java.util.ArrayList;
import java.util.List;

import app.item.SelectableTitle;

/**
 * 
 * 타이틀 선택 아답타
 *
 */
public final class SelectableItemAdapter extends ArrayAdapter<SelectableTitle> implements View.OnClickListener {
	public interface OnClickedItemListener {
		/**
		 * 클릭시
		 * @param position
		 * @param selected
		 */
		void onClickItem(int position, SelectableTitle selected);
	}

	private List<SelectableTitle> items = null;
	private LayoutInflater inflater = null;
	private Context context = null;
	private int layoutResId = -1;
	/**
	 * Holds whichever row holder getView handled last; it is reassigned on every call, so it
	 * carries no meaning between calls.
	 */
	private ItemHolder holder = null;
	private OnClickedItemListener clickListener = null;

	public SelectableItemAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
		this.context = context;
		this.layoutResId = layoutResId;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = new ArrayList<SelectableTitle>();
	}

	public SelectableItemAdapter(Context context, int layoutResId, List<SelectableTitle> list) {
		super(context, layoutResId, list);
		this.context = context;
		this.layoutResId = layoutResId;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Copies the given list into a new ArrayList, so later changes to the caller's list do not
		// reach this adapter; getCount and getItem read this copy, not the list passed to the
		// superclass.
		this.items = new ArrayList<SelectableTitle>();
		this.items.addAll(list);
	}

	/**
	 * 아이템 추가
	 * 
	 * @param item
	 */
	public void addList(SelectableTitle item) {
		if (items == null) {
			items = new ArrayList<SelectableTitle>();
		}

		items.add(item);
		notifyDataSetChanged();
	}

	public void clearList() {
		if (items != null) {
			items.clear();
		}

		notifyDataSetChanged();
	}

	/**
	 * 선택된 아이템 찾기
	 */
	public SelectableTitle findSelectedItem() {
		// Returns the first selected non-null item in list order, or null when the list is empty
		// or nothing is selected.
		SelectableTitle item = null;

		if (items != null && !items.isEmpty()) {
			for (SelectableTitle s : items) {
				if (s != null && s.isSelected()) {
					item = s;
					break;
				}
			}
		}

		return item;
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}

		return 0;
	}

	@Override
	public SelectableTitle getItem(int position) {
		if (items != null) {
			return items.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes after removeList shifts the items behind it.
		return position;
	}

	@Override
	public View getView(int position, View view, final ViewGroup parent) {
		// A new row is inflated, and its views are looked up once and stored as the view's tag; a
		// recycled row reuses that tag.
		if (view == null) {
			view = this.inflater.inflate(layoutResId, parent, false);
			holder = new ItemHolder();
			holder.parentLayout = (RelativeLayout) view.findViewById(R.id.parentViewGroup);
			holder.radioButton = (RadioButton) view.findViewById(R.id.radioButton);
			holder.titleView = (TextView) view.findViewById(R.id.txtView);
			view.setTag(holder);
		} else {
			holder = (ItemHolder) view.getTag();
		}

		// Listeners and position tags are set again on every bind because a recycled row may now
		// show a different position.
		holder.parentLayout.setOnClickListener(this);
		holder.parentLayout.setTag(position);

		holder.radioButton.setOnClickListener(this);
		holder.radioButton.setTag(position);

		holder.titleView.setOnClickListener(this);
		holder.titleView.setTag(position);

		if (items != null) {
			SelectableTitle item = items.get(position);
			if (item != null) {
				// Uses the view's selected state, not the radio button's checked state, to show
				// the choice.
				holder.radioButton.setSelected(item.isSelected());
				holder.titleView.setText(item.getTitle());
			}
		}

		return view;
	}

	@Override
	public void onClick(View view) {
		if (view == null) {
			return;
		}

		int id = view.getId();
		if (id == R.id.parentViewGroup || id == R.id.radioButton || id == R.id.txtView) {
			if (view.getTag() instanceof Integer) {
				int position = (Integer) view.getTag();
				// Selection happens before the listener runs, so the listener sees the clicked
				// item already marked, and findSelectedItem returns that item.
				setSelectedItem(position);

				if(this.clickListener != null) {
					this.clickListener.onClickItem(position, items.get(position));
				}
			}
		}
	}

	/**
	 * 이벤트 리스너 제거
	 */
	public void removeIOnClickedItem() {
		this.clickListener = null;
	}

	/**
	 * 아이템 제거
	 * 
	 * @param position
	 */
	public void removeList(int position) {
		if (items != null) {
			// An index outside the list makes List.remove throw IndexOutOfBoundsException.
			items.remove(position);
		}

		notifyDataSetChanged();
	}

	/**
	 * 이벤트 리스너 세팅
	 * 
	 * @param listener
	 */
	public void setIOnClickedItem(OnClickedItemListener listener) {
		this.clickListener = listener;
	}

	/**
	 * 아이템 목록 세팅
	 * 
	 * @param list
	 */
	public void setList(List<SelectableTitle> list) {
		if (items == null) {
			items = new ArrayList<SelectableTitle>();
		}
		else {
			items.clear();
		}

		items.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 선택적 아이템 선택
	 * 
	 * @param position
	 */
	public void setSelectedItem(int position) {
		if (items == null) {
			return;
		}

		int size = items.size();

		// Sets exactly one flag to true: with three items and position 1, the flags become false,
		// true, false; a position outside 0..size-1 clears them all.
		for (int i = 0; i < size; i++) {
			SelectableTitle item = items.get(i);
			item.setSelected((i == position));
		}

		notifyDataSetChanged();
	}

	private static class ItemHolder {
		private ViewGroup parentLayout = null;
		private RadioButton radioButton = null;
		private TextView titleView = null;
	}
}
