/*
 * Shows one row of a downloading volume in the library list: title, sub info, volume title, a
 * cover thumbnail, a percentage bar with a status line, and a cancel button. The constructor
 * inflates the row layout into itself and caches its child views. Setters then fill those views,
 * and the caller supplies handlers for tap, long press and cancel. The status text reads the bar's
 * current value, so setProgress should run before setDownloadingInfo. The long-press menu uses the
 * context and listener stored by addOnLongClickListener, and the thumbnail comes from a saved
 * cover file when one exists; otherwise it is fetched and then saved as that file.
 */
package app.mylibrary.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import app.util.AppUtils;

public class DownloadItemView extends FrameLayout {
	private View rootView = null;

	private ImageLoader imageLoader = null;

	private ImageView thumbImage = null;
	private TextView titleText = null;
	private TextView subInfoText = null;
	private TextView volTitleText = null;
	private TextView downloadingText = null;
	private Button cancelButton = null;
	private ProgressBar progressBar = null;
	private ImageView labelImage = null;


	/**
	 * Set by the constructor and replaced by addOnLongClickListener. The menu casts it to
	 * Activity, so it must be one when a long press happens.
	 */
	private Context context = null;
	private String[] longClickItems = null;

	public DownloadItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DownloadItemView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns this view itself, so rootView is this
		// FrameLayout and the lookups below search its newly added children.
		rootView = inflater.inflate(R.layout.item_list_mylib_prod_download, this, true);
		imageLoader = new BaseRequest().getImageLoader(this.getContext());
		thumbImage = (ImageView)rootView.findViewById(R.id.iv_thumb);
		titleText = (TextView)rootView.findViewById(R.id.tv_item_title);
		subInfoText = (TextView)rootView.findViewById(R.id.tv_item_subinfo);
		volTitleText = (TextView)rootView.findViewById(R.id.tv_vol_title);

		downloadingText = (TextView)rootView.findViewById(R.id.tv_downloading);
		cancelButton = (Button)rootView.findViewById(R.id.btn_downloading_cencel);
		progressBar = (ProgressBar)rootView.findViewById(R.id.pb_downloading);
		// Fixes the range at 0 to 100, so setProgress takes a percentage and the status text can
		// print it with a percent sign.
		progressBar.setMax(100);
		labelImage = (ImageView)rootView.findViewById(R.id.iv_label);

	}
	public void setItemType(ItemType type){
	}
	public void setItemTitle(CharSequence text){
		titleText.setText(text);
	}
	public void setItemSubInfo(CharSequence text){
		subInfoText.setText(text);
	}
	public void setVolTitle(String title, String volTitle) {
		String sVolInfo = title;
		// volTitle must not be null, because equals is called on it. Title "Book" with "Vol 2"
		// gives "Book - Vol 2"; with "" the text is just "Book".
		if(!volTitle.equals("")){
			sVolInfo += " - " + volTitle;
		}
		volTitleText.setText(sVolInfo);

	}
	public void addOnClickListener(final int kind, final String itemId, int position, final ItemViewClickListener listener)
	{
		setOnClickListener(new ClickListener(){
			@Override
			public void click(View v) {
				// A supplied listener takes over entirely and gets kind, id and position. Only
				// without one does the row navigate by itself: product kinds hide the keyboard and
				// open product detail, and every other kind opens author detail with that kind.
				if (listener != null) {
					listener.OnClickListener(v, kind, itemId, position);
				} else {
					if ( kind == CategoryType.KIND_PROD.getValue() ) {
						AppUtils.showHideKeyboard( getContext(), v, false );
						FragmentNavigator.getInstance().callMyLibraryProdDetailFragment(itemId);
					} else {
						FragmentNavigator.getInstance().callMyLibraryAuthorDetailFragment(kind, itemId);
					}
				}
			}});
	}

	/**
	 * 다운로드 취소버튼 클릭이벤트 추가
	 */
	public void setDelOnClickListener(String volume_id, OnClickListener onClickListener ) {
		// The volume id rides on the button's tag, so one shared handler can tell which row's
		// download to cancel by reading getTag.
		cancelButton.setTag(volume_id);
		cancelButton.setOnClickListener(onClickListener);
	}

	public void addOnLongClickListener(Context context, final int position, final ItemType type, final String title, final int subIndex, ItemLongClickListener longClickListener)
	{
		// Overwrites the constructor's context. showLongClickMenu uses this one both for resources
		// and for the dialog.
		this.context = context;
		this.longClickListener = longClickListener;

		setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				DownloadItemView.this.showLongClickMenu(type, position, title, subIndex);
				// Returning true marks the long press as consumed, so Android does not also fire
				// the row's click handler when the finger lifts.
				return true;
			}
		});
	}
	ItemLongClickListener longClickListener = null;

	/**
	 * 다운로드 중일경우 카운팅되는 다운로드 퍼센트
	 */
	public void setDownloadingInfo(boolean status) {
		if(status){
			// Shows the bar's current value; for example, progress 42 renders the downloading
			// label followed by 42% in the pink font. Passing false shows the waiting label
			// instead.
			downloadingText.setText(Html.fromHtml("다운로드 중..."+"<font color=#FF7692>"+progressBar.getProgress()+"%</font>"));
		}else{
			downloadingText.setText("대기");
		}
	}

	private void showLongClickMenu(ItemType type, final int position, String title, final int subIndex) {

		// Each item type maps to its own string array of menu labels. The array index becomes the
		// item id and later comes back as which.
		if(type == ItemType.ONE){
			longClickItems = context.getResources().getStringArray(R.array.arrays_longclick_one);
		} else if(type == ItemType.BUNDLE){
			longClickItems = context.getResources().getStringArray(R.array.arrays_longclick_bundle);
		} else if(type == ItemType.EXPIRATION){
			longClickItems = context.getResources().getStringArray(R.array.arrays_longclick_expiration);
		}

		SelectDialog.showDlg(context, title, null, false, true);
		for(int i=0; i<longClickItems.length; i++) {
			SelectDialog.addItem((Activity)context, null, longClickItems[i], i, false, new ItemClickListener() {
				@Override
				public void OnClickListener(View dlg, View child, int which, int id) {
					// Reports through the listener stored by addOnLongClickListener, passing the
					// row's position, type and sub index together with the chosen index.
					longClickListener.OnLongClickListener(position, type, subIndex, which);
				}
			}, -1);
			// Dividers go only between items, so three labels produce item, divider, item,
			// divider, item.
			if(i<longClickItems.length-1) SelectDialog.addDiv(context);
		}
	}

	public void setProgress(int value){

		// ProgressBar clamps the value to the 0..100 range set in the constructor. The status text
		// changes only on the next setDownloadingInfo call.
		progressBar.setProgress(value);
	}

	public void setThumb(String host, final String subdir)
	{
		// Host "h" and subdir "42" give "h/prod_img/comics/42/cover_large.jpg".
		final String url = String.format("%s/prod_img/comics/%s/cover_large.jpg", host, subdir);
		// A cover already saved under this subdir is decoded from disk, and no request is made.
		if ( ImageFiles.isFile(context, subdir, ImageType.COVER) ) {
			thumbImage.setImageBitmap(ImageFiles.getJpegtoBitmap(context, subdir, ImageType.COVER));
		} else {
			imageLoader.get(url, new ImageLoader.ImageListener() {
				
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Volley may first call this with isImmediate true and a null bitmap when the
					// image is not in memory. That first call clears the thumbnail and the null
					// check skips saving; a second call then brings the loaded bitmap. Any
					// exception raised while setting or saving is caught and dropped.
					if ( response != null ) {
						try {
							Bitmap bitmap = response.getBitmap();
							thumbImage.setImageBitmap(response.getBitmap());
							if ( bitmap != null ) {

								// Saving the cover here lets the next setThumb for this subdir
								// take the disk branch above.
								ImageFiles.saveBitmaptoJpeg(context, bitmap, subdir, ImageType.COVER);
							}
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
}
