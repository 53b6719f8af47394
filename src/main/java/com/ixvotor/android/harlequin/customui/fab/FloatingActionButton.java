/*
 * Builds a speed-dial control from a layout holding a main button, a menu container and a close
 * button. The main button toggles the menu, with menuOpen tracking whether it shows. Rows are
 * rebuilt from the adapter whenever setMenuAdapter or rebuildSpeedDialMenu runs, and a row tap
 * closes the menu before the adapter hears of it. The close button only forwards to the
 * OnCloseListener; its visibility is left to callers through getBtn_close, and move shifts this
 * button and an optional top-up button together.
 */
package com.ixvotor.android.harlequin.customui.fab;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixvotor.android.harlequin.R;

/**
 * Speed-dial button: the main button opens a menu built from a BaseMenuAdapter. A separate close
 * button, shown by the select modes, reports OnClose.
 */
public class FloatingActionButton extends FrameLayout {

    public interface OnCloseListener {
        void OnClose();
    }

    private LinearLayout menuLayout;
    private View mainButton;
    private View closeButton;
    private RelativeLayout topUpButton = null;
    private BaseMenuAdapter menuAdapter = null;
    private OnCloseListener closeListener = null;
    /**
     * Kept in step with menuLayout's visibility; only the main button's handler and
     * closeSpeedDialMenu change it.
     */
    private boolean menuOpen = false;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.fab_speed_dial, this, true);
        menuLayout = (LinearLayout) findViewById(R.id.ll_fab_menu);
        mainButton = findViewById(R.id.btn_fab_main);
        closeButton = findViewById(R.id.btn_fab_close);

        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuOpen) {
                    closeSpeedDialMenu();
                } else {
                    menuLayout.setVisibility(View.VISIBLE);
                    menuOpen = true;
                }
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callCloseBtn();
            }
        });
    }

    public void setTopUpButton(RelativeLayout topUpButton) {
        this.topUpButton = topUpButton;
    }

    public int getFabHeight() {
        MarginLayoutParams params = (MarginLayoutParams) mainButton.getLayoutParams();
        // Uses the declared layout height rather than the measured one, so it has a value before
        // layout; a height of 150 and a bottom margin of 30 give 180.
        return params.height + params.bottomMargin;
    }

    /**
     * Lifts the button, its menu and the top-up button bottomPx above the bottom edge.
     */
    public void move(int bottomPx) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomPx);
        if (topUpButton != null) {
            // Keeps the top-up button above the FAB: with bottomPx 100 and a FAB height of 180,
            // its bottom padding becomes 280.
            topUpButton.setPadding(topUpButton.getPaddingLeft(), topUpButton.getPaddingTop(), topUpButton.getPaddingRight(), getFabHeight() + bottomPx);
        }
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    public void closeSpeedDialMenu() {
        menuLayout.setVisibility(View.GONE);
        menuOpen = false;
    }

    public boolean isShowBtnClose() {
        return closeButton.getVisibility() == View.VISIBLE;
    }

    public void callCloseBtn() {
        if (closeListener != null) {
            closeListener.OnClose();
        }
    }

    public View getBtn_close() {
        return closeButton;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setMenuAdapter(BaseMenuAdapter adapter) {
        menuAdapter = adapter;
        rebuildSpeedDialMenu(false);
    }

    /**
     * Casts to fabAdapter, so any other kind of BaseMenuAdapter throws ClassCastException here;
     * with no adapter set it returns null.
     */
    public fabAdapter getAdapter() {
        return (fabAdapter) menuAdapter;
    }

    /**
     * Resets the item's sub-menu choice to the first row, label included.
     */
    public void initSubItemIndex(BaseMenuAdapter adapter, int fabMenuItemId) {
        ((fabAdapter) adapter).setSubItemIndex(fabMenuItemId, 0);
        ((fabAdapter) adapter).RefreshMenuTitle(fabMenuItemId);
    }

    /**
     * Builds the menu rows again from the adapter (labels may have changed); close also closes
     * the menu.
     */
    public void rebuildSpeedDialMenu(boolean close) {
        if (close) {
            closeSpeedDialMenu();
        }
        // Rows are always cleared first, so a null adapter leaves an empty menu and repeated calls
        // never duplicate rows.
        menuLayout.removeAllViews();
        if (menuAdapter == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < menuAdapter.getItemCount(); i++) {
            // A divider goes before every row except the first, so three rows get two dividers.
            if (i > 0 && menuAdapter.isDividerVisible()) {
                View divider = new View(getContext());
                divider.setBackgroundResource(R.color.fab_menu_divider);
                menuLayout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }

            // createItemInfo runs again for every row on every rebuild, which is how changed
            // labels reach the menu.
            BaseMenuAdapter.ItemInfo info = menuAdapter.createItemInfo(getContext(), i);
            View row = inflater.inflate(R.layout.item_fab_menu, menuLayout, false);
            ((TextView) row.findViewById(R.id.tv_fab_label)).setText(info.labelString);

            StateListDrawable icon = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, and the empty set matches
            // everything, so the pressed icon must be added before the default one.
            icon.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(getContext(), info.iconDrawablePressId));
            icon.addState(new int[]{}, ContextCompat.getDrawable(getContext(), info.iconDrawableId));
            ((ImageView) row.findViewById(R.id.iv_fab_icon)).setImageDrawable(icon);

            if (menuAdapter.isClickable()) {
                // A final copy gives each listener its own row index, since i keeps changing.
                final int position = i;
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // menuOpen is already false by the time onItemClick runs.
                        closeSpeedDialMenu();
                        menuAdapter.onItemClick(position);
                    }
                });
            }
            menuLayout.addView(row);
        }
    }
}
