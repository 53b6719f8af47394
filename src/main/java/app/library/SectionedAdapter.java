/*
 * Flattens sections into adapter positions. locate walks the sections in order, taking off one
 * position for each header and then the section's item count. The final count, view-type and bind
 * methods all go through it, so subclasses only supply section sizes and bind headers and items.
 * getSectionCount and getItemCount(s) are called on every lookup, so they should be cheap and must
 * stay stable between notify calls.
 */
package app.library;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter made of sections, each a header row followed by its item rows. With no
 * sections the list is one header-less run of getItemCount(0) rows. The absolute position given
 * to subclasses counts item rows only, headers left out.
 */
public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	/**
	 * Reserved for headers; subclass item types must differ from it.
	 */
	public static final int VIEW_TYPE_HEADER = -2;

	public abstract int getSectionCount();

	public abstract int getItemCount(int section);

	public abstract void onBindHeaderViewHolder(VH holder, int section);

	public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

	public int getItemViewType(int section, int relativePosition, int absolutePosition) {
		return 0;
	}

	/**
	 * Headers take the whole row of the grid.
	 */
	public void setLayoutManager(final GridLayoutManager layoutManager) {
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// The span count is read at call time, so a later setSpanCount is picked up.
				return isHeader(position) ? layoutManager.getSpanCount() : 1;
			}
		});
	}

	@Override
	public final int getItemCount() {
		if (getSectionCount() == 0) {
			return getItemCount(0);
		}
		int count = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			// Example: sections of 2 and 3 items give (1 + 2) + (1 + 3) = 7 rows.
			count += 1 + getItemCount(s);
		}
		return count;
	}

	@Override
	public final int getItemViewType(int position) {
		int[] p = locate(position);
		return p[1] < 0 ? VIEW_TYPE_HEADER : getItemViewType(p[0], p[1], p[2]);
	}

	@Override
	public final void onBindViewHolder(VH holder, int position) {
		int[] p = locate(position);
		if (p[1] < 0) {
			onBindHeaderViewHolder(holder, p[0]);
		} else {
			onBindViewHolder(holder, p[0], p[1], p[2]);
		}
	}

	private boolean isHeader(int position) {
		return locate(position)[1] < 0;
	}

	/**
	 * Returns {section, row in section (-1 for the header), row among all items}.
	 */
	private int[] locate(int position) {
		if (getSectionCount() == 0) {
			return new int[] {0, position, position};
		}
		int absolute = 0;
		for (int s = 0; s < getSectionCount(); s++) {
			if (position == 0) {
				return new int[] {s, -1, -1};
			}
			position--;
			int count = getItemCount(s);
			// Example with sections of 2 and 3 items and position 4. Section 0's header takes one
			// position, leaving 3. Since 3 is not below 2, subtract 2 to get 1, with absolute now
			// 2. In section 1, 1 is not 0, so decrement to 0. Since 0 < 3, the result is {1, 0,
			// 2}.
			if (position < count) {
				return new int[] {s, position, absolute + position};
			}
			position -= count;
			absolute += count;
		}
		// Reached only for a position past the last row.
		return new int[] {-1, -1, -1};
	}
}
