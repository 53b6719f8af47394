/*
 * Adapts DebouncedClickListener to an abstract click(View) method. Subclasses implement click and
 * receive only the taps the base lets through.
 */
package app.listener;

import android.view.View;

import app.ui.input.DebouncedClickListener;

/**
 * Click listener that drops repeated taps within one second.
 */
public abstract class ClickListener extends DebouncedClickListener {

    public ClickListener() {
        super();
    }

    @Override
    protected void onSafeClick(View view) {
        click(view);
    }

    public abstract void click(View v);
}
