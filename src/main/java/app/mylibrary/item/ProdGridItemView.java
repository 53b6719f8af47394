/*
 * A grid cell for a library item that shows a thumbnail, title, sub-info, count, a new label and
 * an expired overlay. A short tap goes to a supplied listener, or, by kind, opens the product or
 * author detail screen. Each long-click overload stores the caller's context and
 * ItemLongClickListener. A long press reads the download state from ProductCache to pick the menu
 * entry to disable, then builds a SelectDialog whose choices go back through that listener.
 * setThumb reads the same context field, so one of the long-click overloads must run before
 * setThumb.
 */
package app.mylibrary.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.type.CategoryType;
import com.ixvotor.android.harlequin.ui.mylibrary.type.ItemType;
import com.ixvotor.android.harlequin.ui.mylibrary.utils.ImageType;

import app.dialogs.ItemClickListener;
import app.dialogs.SelectDialog;
import app.fragment.nav.FragmentNavigator;
import app.imagestore.ImageFiles;
import app.listener.ClickListener;
import app.mylibrary.listener.ItemLongClickListener;
import app.mylibrary.listener.ItemViewClickListener;
import app.network.BaseRequest;
import app.store.ProductCache;
import app.util.AppUtils;

/**
 * 
 * what | MyLibrary grid view item
 * 
 */
public class ProdGridItemView extends FrameLayout {
	private View rootView = null;
	// ## Volley
	private ImageLoader imageLoader = null;
	private RelativeLayout infoLayout = null;
	private ImageView thumbView = null;
	private ImageView statusBgView = null;
	private CheckBox selectCheckBox = null;
	private TextView titleView = null;
	private TextView subInfoView = null;
	private TextView prodCountView = null;
	private ImageView labelView = null;
	/**
	 * Holds the Volley request from the last setThumb call, so the next call can cancel it before
	 * this reused cell loads another item's image.
	 */
	private ImageLoader.ImageContainer thumbContainer = null;

	/**
	 * Stays null until an addOnLongClickListener overload runs. showLongClickMenu casts it to
	 * Activity, so it must be an Activity.
	 */
	private Context context = null;

	private String[] longClickItems = null;
	
	private ImageView checkboxView = null;
	public ProdGridItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ProdGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_grid_mylib_prod, this, true);
		
		// ## Volley
		imageLoader = new BaseRequest().getImageLoader(getContext());
		infoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_info_g);
		thumbView = (ImageView) rootView.findViewById(R.id.iv_thumb_g);
		statusBgView = (ImageView) rootView.findViewById(R.id.iv_statu_bg_g);
		selectCheckBox = (CheckBox) rootView.findViewById(R.id.cb_select_g);
		titleView = (TextView) rootView.findViewById(R.id.tv_item_title_g);
		subInfoView = (TextView) rootView.findViewById(R.id.tv_item_subinfo_g);
		prodCountView = (TextView) rootView.findViewById(R.id.tv_prod_cnt_g);
		labelView = (ImageView) rootView.findViewById(R.id.iv_label_g);
		checkboxView = (ImageView) rootView.findViewById(R.id.iv_checkbox_g);
	}

	public void setItemType(final ItemType itemType) {
		
	}

	/**
	 * The soft keyboard is hidden before anything else. With no listener, a kind equal to
	 * KIND_PROD opens the product detail for subDir, and any other kind opens the author detail
	 * with both kind and subDir.
	 */
	public void addOnClickListener(final int kind, final String subDir, final int position, final ItemViewClickListener listener) {
		setOnClickListener(new ClickListener() {
			@Override
			public void click(View v) {
				AppUtils.showHideKeyboard(getContext(), v, false);
				if (listener != null) {
					listener.OnClickListener(v, kind, subDir, position);
				} else {
					if (kind == CategoryType.KIND_PROD.getValue()) {
						FragmentNavigator.getInstance().callMyLibraryProdDetailFragment(subDir);
					} else {
						FragmentNavigator.getInstance().callMyLibraryAuthorDetailFragment(kind, subDir);
					}
				}
			}
		});
	}

	/**
	 * Shared by all long-click overloads. The latest registration replaces the earlier one, and
	 * every dialog choice is sent to it.
	 */
	ItemLongClickListener longClickListener = null;

	public void addOnLongClickListener(final Context context, final int kind, final ItemType itemType, final String title, final int position, final ItemLongClickListener longClickListener) {
		this.context = context;
		this.longClickListener = longClickListener;
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// -1 matches no menu index, so every entry is offered.
				showLongClickMenu(itemType, kind, title, position, -1);
				return true;
			}
		});
	}

	/**
	 * 다운로드받아야 하는 Kind값이 있는 목록에서 사용하는 LongClickListener
	 */
	public void addOnLongClickListener(final Context context, final String kind, final ItemType itemType, final String title, final int position, final String subDir, final String itemId, final ItemLongClickListener longClickListener) {
		// Only "author_picture" and "author_story" are checked against downloads by subDir and
		// itemId. Any other string leaves selected at -1. The menu is then given the KIND_PROD
		// value as its kind, whatever string came in.
		this.context = context;
		this.longClickListener = longClickListener;
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A fresh ProductCache is read on each press, so the menu reflects downloads that
				// finished or started after the listener was set.
				ProductCache pc = new ProductCache();
				//다운로드 데이터 지우지 못하게 하기위.
				int selected = -1; //전체 메뉴 노출
					// selected becomes 0 when the work is downloaded or waiting. Failing that, it
					// becomes 1 when the delete check returns false. Otherwise it stays -1.
					if (kind.equals("author_picture")) {
						if (pc.isSubdirAuthorPictureDownloadComplteAndLoading(subDir, itemId)) //작가의 다운로드 완료된 작품이나 대기중 작품은 전부 삭제하지 못하게 한다.
							selected = 0;
						else if (!pc.isSubdirAuthorPictureDLFileDelCheck(subDir, itemId))
							selected = 1;
					} else if (kind.equals("author_story")) {
						if (pc.isSubdirAuthorStoryDownloadComplteAndLoading(subDir, itemId)) //작가의 다운로드 완료된 작품이나 대기중 작품은 전부 삭제하지 못하게 한다.
							selected = 0;
						else if (!pc.isSubdirAuthorStoryDLFileDelCheck(subDir, itemId))
							selected = 1;
					}
				
				showLongClickMenu(itemType, CategoryType.KIND_PROD.getValue(), title, position, selected);
				return true;
			}
		});
	}
	/**
	 * 다운로드받아야 하는 Kind값이 없는 목록에서 사용하는 LongClickListener
	 */
	public void addOnLongClickListener(final Context context, final int kind, final ItemType itemType, final String title, final int position, final String subDir, final String itemId, final ItemLongClickListener longClickListener) {
		this.context = context;
		this.longClickListener = longClickListener;
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Product kinds are checked by subDir, and author picture and author story kinds
				// by itemId. An unmatched kind keeps selected at -1.
				ProductCache pc = new ProductCache();
				//다운로드 데이터 지우지 못하게 하기위.
				int selected = -1; //전체 메뉴 노출
				//상품인지 작가작품인지 확인한다.
				if (kind == CategoryType.KIND_PROD.getValue()) {
					// The download check comes first: for a downloaded product, selected is 0 and
					// the delete check is never consulted.
					if (pc.isSubdirDownloadComplteAndLoading(subDir))
						selected = 0;
					else if (!pc.isSubdirDLFileDelCheck(subDir))
						selected = 1;
				} else if (kind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) {
					if (pc.isAuthorPictureDownloadComplteAndLoading(itemId))
						selected = 0;
					else if (!pc.isAuthorPictureDLFileDelCheck(itemId))
						selected = 1;
				} else if(kind == CategoryType.KIND_AUTHOR_STORY.getValue()) {
					if (pc.isAuthorStoryDownloadComplteAndLoading(itemId))
						selected = 0;
					else if (!pc.isAuthorStoryDLFileDelCheck(itemId))
						selected = 1;
				}

				showLongClickMenu(itemType, kind, title, position, selected);
				return true;
			}
		});
	}

	/**
	 * LongClick 시 나타날 Dialog 노출 (전체 메뉴, 내려받은 파일 및 이용권 삭제)
	 * @param selected  -1 : 전체 메뉴 노출
	 *                  0 : 내려받은 파일 및 이용권 삭제 제거
	 *	                1 : 이용권 삭제 제거
	 */
	private void showLongClickMenu(ItemType itemType, final int kind, final String title, final int position, int selected) {
		// The item type picks the label array. Any other type leaves the array from the previous
		// press in place.
		if (itemType == ItemType.ONE) {
			longClickItems = context.getResources().getStringArray(R.array.arrays_longclick_one);
		} else if (itemType == ItemType.BUNDLE) {
			longClickItems = context.getResources().getStringArray(R.array.arrays_longclick_bundle);
		} else if (itemType == ItemType.EXPIRATION) {
			longClickItems = context.getResources().getStringArray(R.array.arrays_longclick_expiration);
		}

		final ItemType finalItemType = itemType;
		// The dialog is opened first, and the entries and dividers are then added to it in order.
		SelectDialog.showDlg(context, title, null, false, true);
		for (int i = 0; i < longClickItems.length; i++) {
			// The entry whose index equals selected gets false as the sixth argument, and the
			// others get true. For example, with three labels and selected 1, entries 0 and 2 get
			// true and entry 1 gets false. A chosen entry reports kind, item type, row position
			// and the dialog's which value.
			SelectDialog.addItem((Activity) context, null, longClickItems[i], i, false, !(i == selected), new ItemClickListener() {
				@Override
				public void OnClickListener(View v, View padingView, int which, int index) {
					longClickListener.OnLongClickListener(kind, finalItemType, position, which);
				}
			}, -1);

			// Dividers go only between entries, so three labels give two dividers.
			if (i < longClickItems.length - 1) {
				SelectDialog.addDiv(context);
			}
		}
	}

	/**
	 * A THUMB file already stored for subDir is shown from disk. Otherwise main_large.jpg under
	 * SERVER/prod_img/comics/subDir is fetched, shown and saved as THUMB, so the next bind skips
	 * the network.
	 */
	public void setThumb(String SERVER, String subDir) {
		// Cancelling first keeps a late response for the previous item from landing in this
		// recycled cell.
		if (thumbContainer != null) {
			thumbContainer.cancelRequest();
			thumbContainer = null;
		}
		String url = String.format("%s/prod_img/comics/%s/main_large.jpg", SERVER, subDir);
		if (ImageFiles.isFile(context, subDir, ImageType.THUMB)) {
			Bitmap b = ImageFiles.getJpegtoBitmap(context, subDir, ImageType.THUMB);
			thumbView.setImageBitmap(b);
		} else {
			thumbContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley's ImageLoader may call back at once with a null bitmap before the
					// image arrives. That call clears the thumbnail and skips the save, and the
					// later callback carries the bitmap.
					if (response != null) {
						try {
							Bitmap b = response.getBitmap();
							thumbView.setImageBitmap(response.getBitmap());
							if (null != b)
								ImageFiles.saveBitmaptoJpeg(context, b, subDir, ImageType.THUMB);
						} catch (Exception e) {
						}
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
		}
	}

	public void setItemTitle(CharSequence text) {
		titleView.setText(text);
	}

	public void setItemSubInfo(CharSequence text) {
		subInfoView.setText(text);
	}

	public void setProdCnt(CharSequence text) {
		prodCountView.setText(text);
	}

	public void setUseTimeExp(Context ctx, boolean isExp) {
		// An expired item gets grey text and a visible dark overlay. A live item gets the normal
		// colours and a hidden overlay, though the overlay's background is still replaced.
		if (isExp) {
			titleView.setTextColor(AppUtils.getColorRes(ctx, R.color.color_B4B5B7));
			subInfoView.setTextColor(AppUtils.getColorRes(ctx, R.color.color_B4B5B7));
			prodCountView.setTextColor(AppUtils.getColorRes(ctx, R.color.color_B4B5B7));
			statusBgView.setVisibility(View.VISIBLE);
			statusBgView.setBackgroundResource(R.color.color_55111111);
		} else {
			titleView.setTextColor(AppUtils.getColorRes(ctx, R.color.textBase));
			subInfoView.setTextColor(AppUtils.getColorRes(ctx, R.color.textBaset4t5t6));
			prodCountView.setTextColor(AppUtils.getColorRes(ctx, R.color.textBaset4t5t6));
			statusBgView.setVisibility(View.GONE);
			statusBgView.setBackgroundResource(R.color.color_55FF7692);
		}
	}

	public void setNewLabel(boolean isNew) {
		labelView.setVisibility(isNew ? View.VISIBLE : View.GONE);
	}

	/**
	 * These getters expose the checkbox, overlay and check image so the caller can toggle them
	 * directly.
	 */
	public CheckBox getCb_select() {
		return selectCheckBox;
	}
	public ImageView getIv_statu_bg() {
		return statusBgView;
	}
	public ImageView getIv_checkbox() {
		return checkboxView;
	}

}
