/*
 * A clickable framed button that inflates a subclass-supplied layout holding an icon and a title,
 * then styles them from XML attributes. It keeps three looks (normal, pressed and selected), each
 * with its own text color, background color or drawable, and icon drawable. A touch listener swaps
 * to the pressed look on down and back to normal on up, cancel or outside. setSelected applies the
 * selected look and restores normal on deselect. A value of -1 in a resource field means it is not
 * set, so the color fallback is used or the icon is left as it is.
 */
package app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import com.ixvotor.android.harlequin.R;

public class ImageTitleButton extends FrameLayout {

	/**
	 * Holds the inflated layout root; since inflate attaches to this view, it is this button
	 * itself, so background changes cover the whole button.
	 */
	private View rootView = null;
	protected ImageView image;
	private TextView titleView;
	/**
	 * Text colors for the three looks; the constructor fills them with a fallback chain, press
	 * defaulting to normal and selected defaulting to press.
	 */
	private int normalTextColor = 0;
	private int pressTextColor = 0;
	private int selectedTextColor = 0;

	private int normalBackgroundColor = 0;
	private int pressBackgroundColor = 0;
	private int selectedBackgroundColor = 0;
	/**
	 * Background drawable ids; -1 means the matching color field is used instead.
	 */
	private int normalBackgroundRes = -1;
	private int pressBackgroundRes = 0;
	private int selectedBackgroundRes = -1;

	/**
	 * Icon drawable ids, -1 when unset; the touch listener and setSelected read these fields,
	 * which the setResImage_ methods fill in.
	 */
	private int normalImageRes = -1;
	private int pressImageRes = -1;
	private int selectedImageRes = -1;
	private String title = "";
	private Context context;

	/**
	 * resRootViewId must name a layout containing iv_image and tv_title, and the image's layout
	 * params must be margin params, or the lookups and the cast below fail.
	 */
	protected ImageTitleButton(Context context, AttributeSet attrs, int defStyleAttr, int resRootViewId) {
		super(context, attrs, defStyleAttr);
		this.context = context;

		setClickable(true);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(resRootViewId, this, true);
		image = (ImageView) rootView.findViewById(R.id.iv_image);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);

		// Attributes resolve from the XML, then from the given default style attribute; no default
		// style resource is used.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageButton, defStyleAttr, 0);

		// attribute indexes within the ImageButton styleable
		String title = typedArray.getString(17);
		int titlestyle = typedArray.getInt(24, Typeface.NORMAL);
		// The default is the TextView's current size in pixels, matching the pixel unit used when
		// it is applied.
		float titlesize = typedArray.getDimension(23, titleView.getTextSize());

		normalTextColor = typedArray.getColor(18, Color.BLACK);
		// Example: if only the normal color is red, press and selected both resolve to red; with
		// nothing set, all three are black.
		pressTextColor = typedArray.getColor(19, normalTextColor);
		selectedTextColor = typedArray.getColor(20, pressTextColor);

		// These margins are applied as horizontal padding of the title, not as layout margins.
		int leftMargin = typedArray.getDimensionPixelSize(21, 0);
		int rightMargin = typedArray.getDimensionPixelSize(22, 0);

		normalBackgroundColor = typedArray.getColor(0, Color.TRANSPARENT);
		pressBackgroundColor = typedArray.getColor(1, Color.TRANSPARENT);
		selectedBackgroundColor = typedArray.getColor(4, Color.TRANSPARENT);
		normalBackgroundRes = typedArray.getResourceId(3, -1);
		pressBackgroundRes = typedArray.getResourceId(2, -1);
		selectedBackgroundRes = typedArray.getResourceId(5, -1);

		int normalImageRes = typedArray.getResourceId(10, -1);
		int pressImageRes = typedArray.getResourceId(14, -1);
		int selectedImageRes = typedArray.getResourceId(15, -1);
		int iconWidth = typedArray.getDimensionPixelSize(16, 0);
		int iconHeight = typedArray.getDimensionPixelSize(11, 0);
		int iconLeftMargin = typedArray.getDimensionPixelSize(12, 0);
		int iconRightMargin = typedArray.getDimensionPixelSize(13, 0);
		// Recycled once all values are read; the array must not be used after this.
		typedArray.recycle();

		// When both are given for the normal background, the drawable wins over the color.
		if(normalBackgroundRes == -1){
			rootView.setBackgroundColor(normalBackgroundColor);
		}else{
			rootView.setBackgroundResource(normalBackgroundRes);
		}
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titlesize);
		titleView.setTextColor(normalTextColor);
		titleView.setTypeface(titleView.getTypeface(), titlestyle);
		titleView.setPadding(leftMargin, 0, rightMargin, 0);
		MarginLayoutParams imageMargin = (MarginLayoutParams) image.getLayoutParams();
		imageMargin.width = iconWidth;
		imageMargin.height = iconHeight;
		imageMargin.leftMargin = iconLeftMargin;
		imageMargin.rightMargin = iconRightMargin;
		image.setLayoutParams(imageMargin);
		// The setters store the ids in the fields the listener reads; only the normal icon is
		// drawn now.
		setResImage_nor(normalImageRes);
		setResImage_press(pressImageRes);
		setResImage_selected(selectedImageRes);

		// Without a normal icon the image is hidden; setSelected shows it again only if a selected
		// icon exists.
		if( normalImageRes == -1 ){
			image.setVisibility(View.GONE);
		}

		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While selected, a touch leaves the selected look in place.
				if(isSelected()){
					return false;
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (ImageTitleButton.this.pressImageRes != -1) {
						image.setBackgroundResource(ImageTitleButton.this.pressImageRes);
					}
					titleView.setTextColor(pressTextColor);
					if(pressBackgroundRes != -1){
						rootView.setBackgroundResource(pressBackgroundRes);
					}else{
						rootView.setBackgroundColor(pressBackgroundColor);
					}
					
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					if (ImageTitleButton.this.normalImageRes != -1) {
						image.setBackgroundResource(ImageTitleButton.this.normalImageRes);
					}
					titleView.setTextColor(normalTextColor);
					if(normalBackgroundRes != -1){
						rootView.setBackgroundResource(normalBackgroundRes);
					}else{
						rootView.setBackgroundColor(normalBackgroundColor);
					}
				}
				// Returning false never consumes the event, so the view's own click handling still
				// runs.
				return false;
			}
		});
	}

	public int getResImage_nor() {
		return normalImageRes;
	}

	public int getResImage_press() {
		return pressImageRes;
	}

	public String getTitle() {
		return titleView.getText().toString();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	public void setResImage_nor(final int resImage) {
		this.normalImageRes = resImage;
		// An unset id leaves the previously drawn icon as it is.
		if (normalImageRes != -1) {
			image.setBackgroundResource(normalImageRes);
		}
	}

	public void setResImage_press(final int resImage) {
		this.pressImageRes = resImage;
	}

	public void setResImage_selected(final int resImage) {
		this.selectedImageRes = resImage;
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// The press icon is drawn first, then replaced by the selected icon when one is set.
		if(selected){
			if(pressImageRes != -1){
				image.setBackgroundResource(pressImageRes);
			}
			if(selectedImageRes != -1){
				image.setVisibility(View.VISIBLE);
				image.setBackgroundResource(selectedImageRes);
			}
			titleView.setTextColor(selectedTextColor);
			titleView.setPaintFlags(titleView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
			if(selectedBackgroundRes == -1 ){
				// A zero color, which is the transparent default, leaves the current background
				// unchanged rather than clearing it.
				if(selectedBackgroundColor != 0 ){
					rootView.setBackgroundColor(selectedBackgroundColor);
				}
			}else{
				rootView.setBackgroundResource(selectedBackgroundRes);
			}
		}else{
			if (normalImageRes != -1) {
				image.setBackgroundResource(normalImageRes);
			}
			titleView.setTextColor(normalTextColor);
			// Clears only the fake-bold flag added on selection, keeping the other paint flags.
			titleView.setPaintFlags(titleView.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
			if(normalBackgroundRes == -1){
				rootView.setBackgroundColor(normalBackgroundColor);
			}else{
				rootView.setBackgroundResource(normalBackgroundRes);
			}
		}
	}

	public void setTitle(final String title) {
		// getTitle reads back the displayed text, not this field.
		this.title = title;
		titleView.setText(title);
	}

	public void setTitleColor(String title) {

		// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
		// a string it cannot parse.
		titleView.setTextColor(Color.parseColor(title));
	}

	public void setTitleGravity(int gravity) {

		titleView.setGravity(gravity);
	}
	public void setTitleColor(int title) {

		titleView.setTextColor(title);
	}
}
