/*
 * Base for home child grids that scroll under HomeFragment's sliding header. setupContent builds
 * the grid, adds a layout to the home action bar, and offsets the swipe-refresh spinner by the
 * list's top padding. It forwards scroll positions to HomeFragment and places the main activity's
 * top-up button. attachToHome lines the list up with the header through a posted UI task. While
 * isTopUpEnabled is true, header updates are muted until the next touch.
 */
package home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.base.ProductGridFragment;

import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.tab.TabMain;

import java.util.Timer;
import java.util.TimerTask;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

public class HomeScrollFragment extends ProductGridFragment {
    protected HomeFragment homeFragment = null;

    protected FrameLayout contentView = null;
    /**
     * Top padding of the list, added to scroll positions so they match the scale of HomeFragment's
     * baseline.
     */
    protected int paddingTop = 0;
    /**
     * Header offset when this fragment last synced or detached; the difference from the current
     * offset decides how far the list catches up.
     */
    protected float savedHeaderTranslationY = 0;

    protected View setupContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                                int gridNumberWhenPortrait, int contentViewId) {
        // Runs before the lines that read recyclerView and swipeRefreshLayout.
        super.initView(inflater, container, savedInstanceState, gridNumberWhenPortrait);

        contentView = (FrameLayout) inflater.inflate(contentViewId, container, false);

        int swipeRefreshViewOffset = getActivity().getResources().getDimensionPixelOffset(R.dimen.swiperefresh_base_padding);

        paddingTop = recyclerView.getPaddingTop();
        // With paddingTop 200 and a base padding of 40, the spinner moves from 160 to 240.
        swipeRefreshLayout.setProgressViewOffset(true, paddingTop - swipeRefreshViewOffset, paddingTop + swipeRefreshViewOffset);

        recyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onDownMotionEvent() {
                // A touch re-enables header tracking, so scrolls made by the user move the header
                // again.
                isTopUpEnabled = false;
            }

            @Override
            public void onScrollChanged(int delta, boolean fromUser, boolean fromTouch) {
                if (!isTopUpEnabled) {
                    // Passes position plus padding, the same scale that setScrollY receives.
                    homeFragment.onScrollChanged(delta + paddingTop, fromUser, fromTouch);
                }
                int offset = 0;
                if (recyclerView != null) {
                    offset = recyclerView.getCurrentScrollY() + recyclerView.getPaddingTop();
                }
                HQApplication.getMainActivity().showTopUpButtonPos(offset);
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                isTopUpEnabled = false;
            }
        });

        attachToHome();

        return rootView;
    }

    protected View attachToHome() {
        homeFragment = (HomeFragment) getFragmentManager().findFragmentByTag(TabMain.TAB_INDEX.HOME.toString());

        homeFragment.getActionBar().setVisibility(View.VISIBLE);
        homeFragment.setActionBar(contentView);

        // A zero-delay Timer runs the task on a background thread, which posts the work to the UI
        // thread where views may be changed.
        Timer timer = new Timer();
        TimerTask maintainSyncTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set before scrollBy so the scroll callback it causes does not feed
                            // back into the header.
                            isTopUpEnabled = true;

                            // If the header is now at 100 and was at 40 when last seen, the list
                            // scrolls down by 60.
                            int scrollBy = (int) (homeFragment.getHeaderTranslationY() - savedHeaderTranslationY);
                            recyclerView.scrollBy(0, scrollBy);
                            savedHeaderTranslationY = homeFragment.getHeaderTranslationY();

                            // Resets HomeFragment's baseline to the list's new position.
                            homeFragment.setScrollY(recyclerView.getCurrentScrollY() + paddingTop);
                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        };

        timer.schedule(maintainSyncTask, 0);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Remembered so the next attach scrolls only by header movement that happens after this
        // point.
        savedHeaderTranslationY = homeFragment.getHeaderTranslationY();
    }
}
