/*
 * Supplies banner pages to a ViewPager by building one NetworkImageView for each requested
 * position from the shared BannerCard list, with its image loaded through Volley's ImageLoader.
 * The pager calls instantiateItem to add a page to its container and destroyItem to remove it. The
 * page view is also the key object, so isViewFromObject only has to compare identity.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import app.home.card2.BannerCard;
import app.network.BaseRequest;

/**
 * One page per banner: its image on its background colour. Pages set no listeners, so touches go
 * on to the pager, which handles the tap.
 */
public class BannerListAdapter extends PagerAdapter {

    private ArrayList<BannerCard> bannerList = null;
    private Context context = null;
    private ImageLoader imageLoader = null;

    public BannerListAdapter(ArrayList<BannerCard> bannerList, Context context) {
        // Kept by reference; the card refills this list in place.
        this.bannerList = bannerList;
        this.context = context;
        // A single ImageLoader is built once from BaseRequest, and every page's image request goes
        // through it.
        imageLoader = new BaseRequest().getImageLoader(context);
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BannerCard banner = bannerList.get(position);

        NetworkImageView imageView = new NetworkImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null or empty colour leaves the background unset. A non-empty value must be a form
        // Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
        if (!TextUtils.isEmpty(banner.getBg_color())) {
            imageView.setBackgroundColor(Color.parseColor(banner.getBg_color()));
        }
        imageView.setImageUrl(banner.getImage(), imageLoader);

        // PagerAdapter requires the page to be added to the container here, and the returned view
        // is the object destroyItem later removes.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
