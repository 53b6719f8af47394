/*
 * A row in an item's detail list. The constructor inflates the row layout into this frame and
 * keeps its child views, so callers can fill the text through setters and drive the download
 * button through the state methods. A tap goes either to a supplied ItemViewClickListener or to
 * the main activity's viewer for the row's subDir.
 */
package app.mylibrary.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import app.util.AppUtils;
import app.mylibrary.listener.ItemViewClickListener;

/**
 * 
 * what | MyLibrary detail view item
 * 
 *
 */
public class ProdDetailItemView extends FrameLayout {
	private View rootView = null;

	private LinearLayout itemBgLayout = null;
	private CheckBox selectCheckBox = null;
	private TextView titleView = null;
	private TextView expirationView = null;
	private Button downloadButton = null;
	private ImageView dividerView = null;

	private ImageView checkboxView = null;

	public ProdDetailItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProdDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// With attachToRoot true, inflate returns this view itself, so the lookups below search
		// the layout attached under this frame.
		rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_list_mylib_prod_detail, this, true);

		itemBgLayout = (LinearLayout) rootView.findViewById(R.id.ll_item_bg);
		selectCheckBox = (CheckBox) rootView.findViewById(R.id.cb_select);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		expirationView = (TextView) rootView.findViewById(R.id.tv_expiration);
		downloadButton = (Button) rootView.findViewById(R.id.btn_download);
		dividerView = (ImageView) rootView.findViewById(R.id.iv_divider);
		checkboxView = (ImageView) rootView.findViewById(R.id.iv_checkbox);
	}

	/**
	 * subDir must not be null, because equals is called on it. An empty string removes the click
	 * handler, so the row ignores taps. Otherwise a tap passes -1 as the kind to the listener or,
	 * when there is no listener, opens the viewer for subDir.
	 */
	public void addOnClickListener(final String subDir, final int position, final ItemViewClickListener listener) {
		if (subDir.equals("")) {
			setOnClickListener(null);
		} else {
			setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.OnClickListener(v, -1, subDir, position);
					} else {
						HQApplication.getMainActivity().callViewerActivity(subDir);
					}
				}
			});
		}
	}

	public void setDividerVisibility(int v) {
		dividerView.setVisibility(v);
	}

	public void setTitle(CharSequence text) {
		titleView.setText(text);
	}

	public void setExpiration(CharSequence text) {
		expirationView.setText(text);
	}

	/**
	 * The expired flag wins over the read flag. An expired row is grey, loses its download button
	 * and is disabled whatever isReaded says. Only a live row uses isReaded, to choose the light
	 * background when read and the white one when unread.
	 */
	public void setUseTimeExpAndReaded(Context ctx, boolean isExp, boolean isReaded) {
		if (isExp) {
			titleView.setTextColor(AppUtils.getColorRes(ctx, R.color.color_B4B5B7));
			expirationView.setTextColor(AppUtils.getColorRes(ctx, R.color.color_B4B5B7));
			itemBgLayout.setBackgroundResource(R.color.color_F8F8F8);
			downloadButton.setVisibility(View.GONE);
			setEnabled(false);
		} else {
			titleView.setTextColor(AppUtils.getColorRes(ctx, R.color.textBase));
			expirationView.setTextColor(AppUtils.getColorRes(ctx, R.color.textBaset4t5t6));
			if (isReaded) {
				itemBgLayout.setBackgroundResource(R.color.color_F8F8F8);
			} else {
				itemBgLayout.setBackgroundResource(R.color.color_FFFFFF);
			}
			downloadButton.setVisibility(View.VISIBLE);
			setEnabled(true);
		}

	}

	public void DownloadComplete(boolean complete) {
		// true removes the button without keeping its space, and false shows it again.
		downloadButton.setVisibility(complete ? GONE : VISIBLE);
	}

	/**
	 * While a download runs, the button is disabled and marked selected, and the scale animation
	 * is attached. false clears the animation. An exception while loading the animation is
	 * swallowed.
	 */
	public void Downloading(boolean down) {
		downloadButton.setEnabled(!down);
		downloadButton.setSelected(down);
		try {
			if (down) {
				Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.button_scale);
				downloadButton.setAnimation(animation);
			} else {
				downloadButton.clearAnimation();
			}
		} catch (Exception ex) {

		}
	}

	public void DownloadingWait(boolean down) {
		// Only true changes anything: it disables and deselects the button, while
		// Downloading(true) leaves it selected. false leaves the button as it was.
		if (down) {
			downloadButton.setEnabled(!down);
			downloadButton.setSelected(!down);
		}
	}

	/**
	 * These getters hand the button, checkbox and check image to the caller, which changes them
	 * directly.
	 */
	public Button getBtn_download() {
		return downloadButton;
	}

	public CheckBox getCb_select() {
		return selectCheckBox;
	}
	public ImageView getIv_checkbox() {
		return checkboxView;
	}

}
