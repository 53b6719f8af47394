/*
 * Shows products in a RecyclerView grid with two columns on tablets and one otherwise, plus
 * optional pull-to-refresh. Subclasses call initView with a layout ID while creating their view;
 * it inflates and wires everything once, then returns the kept rootView on later calls. onRefresh,
 * called by the base class after view creation, places the main activity's top-up button from the
 * list's scroll offset and makes the button scroll the list back to the start. Adapter edit clicks
 * go to whatever listener is set when the click happens.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.item.ProductItem;
import app.store.ProductRepository;
import app.ui.product.ProductListAdapter;
import app.util.AppUtils;
import app.util.ScreenSize;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.MainActivity;
import com.ixvotor.android.harlequin.R;

import java.util.ArrayList;

public class ProductGridFragment extends BaseFragment {

    protected ObservableRecyclerView recyclerView = null;
    protected GridLayoutManager layoutManager = null;
    protected ProductListAdapter adapter = null;
    protected ProductRepository dataSource = null;
    protected ArrayList<ProductItem> productList = null;
    protected SwipeRefreshLayout swipeRefreshLayout = null;
    /**
     * Cleared when the top-up button is tapped; nothing in this class sets it back to true.
     */
    protected boolean isTopUpEnabled = true;

    private ScreenSize loadingView = null;

    private OnClickListener editSelectListener = null;

    public OnClickListener getEdit_select_listener() {
        return editSelectListener;
    }

    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutID) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Setup runs only on the first call; later calls return the same rootView with its
        // existing list and adapter.
        if (rootView == null) {

            rootView = inflater.inflate(layoutID, container, false);

            productList = new ArrayList<>();
            dataSource = new ProductRepository();

            // The layout must contain lv_prod, because it is used without a null check.
            recyclerView = rootView.findViewById(R.id.lv_prod);
            recyclerView.setHasFixedSize(true);

            if(AppUtils.isTablet(getContext())){
                layoutManager = new GridLayoutManager(getContext(), 2);
            }else{
                layoutManager = new GridLayoutManager(getContext(), 1);
            }

            adapter = new ProductListAdapter(getContext(), productList, null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so one set after initView still works;
                    // clicks do nothing while it is null.
                    if(getEdit_select_listener() != null)
                        getEdit_select_listener().onClick(view);
                }
            });

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // 아래로 당기는 새로고침
            swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
            // Pull-to-refresh is optional; layouts without swipe_refresh_layout skip it, and
            // swipeRefreshStop then does nothing.
            if(swipeRefreshLayout != null) {
                swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.home_tab_background_color_selected);
                swipeRefreshLayout.setColorSchemeResources(R.color.mainColor);
            }

            loadingView = new ScreenSize(getContext());
        }
        return rootView;
    }

    public void setEdit_select_listener(OnClickListener editSelectListener) {
        this.editSelectListener = editSelectListener;
    }

    @Override
    public void onRefresh(boolean isShow, boolean isRefresh) {

        MainActivity main = HQApplication.getMainActivity();

        int top;
        // The offset is the current scroll plus top padding, so scrollY 300 with padding 16 gives
        // 316; an empty or absent list gives 0.
        if(recyclerView != null && recyclerView.getChildCount() > 0)
            top = recyclerView.getCurrentScrollY() + recyclerView.getPaddingTop();
        else
            top = 0;
        main.showTopUpButtonPos(top);

        // Each call replaces the button's listener, so the most recently refreshed fragment
        // controls it.
        HQApplication.getMainActivity().getTopUpButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isTopUpEnabled = false;
                // Far from the top (for example, first visible item 25) the list jumps at once;
                // when item 0 is already visible it scrolls smoothly.
                if (layoutManager.findFirstVisibleItemPosition() != 0)
                    recyclerView.scrollToPosition(0);
                else recyclerView.smoothScrollToPosition(0);
            }
        });

    }

    /**
     * SwipeRefreshLayout 새로고침을 종료한다.
     */
    public void swipeRefreshStop() {
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }
}
