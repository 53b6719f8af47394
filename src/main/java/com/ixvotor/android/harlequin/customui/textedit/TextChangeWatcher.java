/*
 * Adapts TextWatcher to a single callback that receives the watched EditText and the whole new
 * text as a String. Only the on-change phase is forwarded; the before and after phases do nothing.
 */
package com.ixvotor.android.harlequin.customui.textedit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextChangeWatcher implements TextWatcher {

	public interface TextChangeCallback {
		void onTextChanged(EditText editText, String text);
	}

	private final EditText editText;
	private final TextChangeCallback callback;

	public TextChangeWatcher(EditText editText, TextChangeCallback callback) {
		this.editText = editText;
		this.callback = callback;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// s is the full current text, converted to a String on every edit.
		callback.onTextChanged(editText, s.toString());
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* Do Nothing */ }

	public void afterTextChanged(Editable editable) { /* Do Nothing */ }
}
