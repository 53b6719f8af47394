/*
 * An auto-complete text field that shows a clear icon at its right edge while it holds text, and
 * empties itself when that icon is tapped. init picks the icon, hides it, and registers the view
 * itself as its own touch listener, focus listener and (through a TextChangeWatcher) text-change
 * callback. Focus changes, and text changes made while focused, call updateClearIcon, which swaps
 * the right compound drawable only when its visibility must change. Releasing a touch to the right
 * of the icon's left edge clears the text and notifies the ClearListener. The back key, seen
 * before the IME, notifies the BackKeyListener.
 */
package com.ixvotor.android.harlequin.customui.textedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.ixvotor.android.harlequin.R;

@SuppressLint("AppCompatCustomView")
public class ClearableEditText extends AutoCompleteTextView implements View.OnTouchListener, View.OnFocusChangeListener, TextChangeWatcher.TextChangeCallback  {

	//유저가 정의하는 CALLBACKS
	public interface ClearListener {
		void didClearText();
	}
	private ClearListener clearListener;

	public interface BackKeyListener {
		void onBackKeyListener();
	}
	private BackKeyListener backKeyListener;

	private Drawable clearIcon;
	private OnTouchListener userTouchListener;
	private OnFocusChangeListener userFocusListener;

	public ClearableEditText(final Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {

		//X 버튼 기본값
		clearIcon = getCompoundDrawables()[2];

		//X 버튼 이미지 설정
		if(clearIcon == null)
			clearIcon = getResources().getDrawable(R.drawable.btn_setting_cancel);
		// setCompoundDrawables draws with the drawable's existing bounds, so without these bounds
		// a fallback icon would have zero size.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

		// Starts hidden, even if the layout supplied a right drawable; it reappears only once text
		// is present.
		updateClearIcon(false);
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(new TextChangeWatcher(this, this));
	}

	/**
	 * True for null and for zero length, so isNotEmpty is false for both.
	 */
	public static boolean isEmpty(CharSequence string) {
		if (string == null || string.length() == 0)
			return true;
		return false;
	}

	public static boolean isNotEmpty(CharSequence string) {
		return !isEmpty(string);
	}


	protected void updateClearIcon(boolean t) {
		// Returns early when the wanted state already matches whether a right drawable is set, so
		// repeated calls cause no redraw.
		if(t == (getCompoundDrawables()[2] != null))
			return;

		Drawable x = t ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			updateClearIcon(isNotEmpty(getText()));
		else
			updateClearIcon(isNotEmpty(getText()));

		if (userFocusListener != null)
			userFocusListener.onFocusChange(v, hasFocus);
	}

	//BACK버튼 이벤트
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(backKeyListener != null){
				backKeyListener.onBackKeyListener();
			}
		}
		// Always passes the event on, so normal back handling such as closing the keyboard still
		// happens after the listener runs.
		return super.onKeyPreIme(keyCode, event);
	}

	public void onTextChanged(EditText et, String text) {
		// Edits made while unfocused leave the icon as it is; setText("") from onTouch hides it
		// here while focused.
		if (isFocused())
			updateClearIcon(isNotEmpty(text));

	}

	public boolean onTouch(View v, MotionEvent event) {
		//edittext에 있는 x
		if (getCompoundDrawables()[2] != null) {
			float width = getWidth();
			float padding = getPaddingRight();
			float drawable = clearIcon.getIntrinsicWidth();
			// Example: width 400, right padding 20 and icon width 48 give 332, so only touches
			// with x above 332 hit the icon.
			float absoluteChange = width - padding - drawable;
			boolean bool = event.getX() > absoluteChange;

			// Only ACTION_UP clears, so a press or drag inside the zone does nothing until the
			// finger lifts.
			if (bool && event.getAction() == MotionEvent.ACTION_UP) {
				setText("");
				if (clearListener != null)
					clearListener.didClearText();
			}
		}

		if (userTouchListener != null)
			return userTouchListener.onTouch(v, event);
		// Returning false leaves the touch unconsumed, so normal cursor and focus handling still
		// runs.
		return false;
	}

	//clearLisnter 등록
	public void setListener(ClearListener listener) {
		this.clearListener = listener;
	}

	//backKeyListener 등록
	public void setOnBackKeyListener(BackKeyListener listener) {
		this.backKeyListener = listener;
	}
}
