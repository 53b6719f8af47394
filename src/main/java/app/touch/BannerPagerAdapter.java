/*
 * Presents the banner pages as an endless strip by reporting Integer.MAX_VALUE pages and mapping
 * each position onto the wrapped BannerListAdapter with a modulo. Pages are built and matched by
 * the wrapped adapter, so both adapters deal in the same page objects.
 */
package app.touch;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import adapter.BannerListAdapter;

/**
 * Endless wrapper for InfiniteViewPager: positions are taken modulo the real count. With no
 * banners the count is 0, so the pager never divides by it.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private BannerListAdapter adapter = null;

    public BannerPagerAdapter(BannerListAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 banners, position 7 maps to 7 % 3 = banner 1.
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }
}
