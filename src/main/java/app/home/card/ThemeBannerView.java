/*
 * Builds a vertical stack of image banners, one per ItemData, each loaded asynchronously through a
 * Volley ImageLoader obtained at construction. setBannerList replaces all children, spaces every
 * item except the last, and once an image loads fills its background with the bitmap's top-left
 * pixel color. Tapping a banner reads the ItemData from the image's tag and opens the theme
 * product screen with type T.
 */
package app.home.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotor.android.harlequin.R;

import java.util.ArrayList;

import app.fragment.nav.FragmentNavigator;
import app.model.ItemData;
import app.network.BaseRequest;
import app.util.AppUtils;

/**
 * 이용권 베너 뷰
 */
public class ThemeBannerView extends LinearLayout {

    private LayoutInflater inflater = null;		// 인플레이터
    private Context context = null;
    private ImageLoader imageLoader = null;

    public ThemeBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 레이아웃 파라미터 등록
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        // The loader is fetched once here and reused for every banner request in setBannerList.
        BaseRequest request = new BaseRequest();
        imageLoader = request.getImageLoader(context);

        // 하단 여백을 줌
        int base_vertical_padding = getResources().getDimensionPixelOffset(R.dimen.recommend_vertical_padding);
        // This bottom padding separates the whole stack from what follows; the gaps between items
        // are set separately in setBannerList.
        this.setPadding(0, 0, 0, base_vertical_padding);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 이용권 배너 리스트 등록
     * @param list 배너 정보 리스트
     */
    public void setBannerList(ArrayList<ItemData> list) {
        removeAllViews();

        // 리스트 간 간격 정보 등록
        int padding = getResources().getDimensionPixelOffset(R.dimen.recommend_theme_banner_padding);

        for (int i = 0; i < list.size(); i++) {
            View v = inflater.inflate(R.layout.card_recommend_theme_banner, null);

            // Only items before the last get bottom padding: with three banners, indices 0 and 1
            // are padded and index 2 is not, so the stack ends on its own padding.
            if (i < list.size() - 1) {
                // 아이템 간 간격 설정
                v.setPadding(0, 0, 0, padding);
            }

            final ImageView imageView = (ImageView) v.findViewById(R.id.iv_banner);

            imageLoader.get(list.get(i).getImage(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley may call onResponse once right away with a null bitmap on a cache
                    // miss and again when the image arrives, so both null checks are needed before
                    // touching the view.
                    if (response != null) {
                        try {
                            Bitmap bitmap = response.getBitmap();
                            if (bitmap != null) {
                                // Tablets fit the whole image inside the view, while phones crop
                                // it to fill the view.
                                if(AppUtils.isTablet(context))
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                else
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // The top-left pixel fills any area the image does not cover;
                                // rebuilding it with Color.rgb drops its alpha, so a pixel
                                // 0x80FF0000 becomes opaque red.
                                int bgColor = bitmap.getPixel(0, 0);
                                imageView.setBackgroundColor(Color.rgb(Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor)));
                                imageView.setImageBitmap(bitmap);
                            }
                        } catch (Exception e) {
                            // 이미지 처리 중 오류는 무시
                        }
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });

            imageView.setTag(list.get(i));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemData tag = (ItemData) v.getTag();
                    String id = tag.getId();
                    FragmentNavigator.getInstance().callThemeprodFragment(id, "T");
                }
            });
            addView(v);
        }
    }
}
