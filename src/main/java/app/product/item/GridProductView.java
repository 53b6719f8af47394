/*
 * Shows one product as a grid cell. The constructor inflates item_grid_prod into this frame and
 * caches its child views, and the setters then fill in the thumbnail, title, author, ranking badge
 * and timeline label. setRanking and setUpdate only change image backgrounds, while whether those
 * images are visible comes from setItemType. Once addOnClickListener has been called, a click on
 * the cell opens the product detail screen through FragmentNavigator.
 */
package app.product.item;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixvotor.android.harlequin.R;

import app.fragment.nav.FragmentNavigator;
import app.listener.ClickListener;
import app.util.AppUtils;
import app.network.BaseRequest;

public class GridProductView extends FrameLayout {
	private View rootView = null;		// XML Layout inflate view 를 저장할 객체
	
	private LinearLayout infoLayout = null;
	private NetworkImageView thumbView = null;				// 썸네일 이미지
	private ImageView labelView = null;			// Label
	private ImageView rankingView = null;				// 랭킹
	private TextView titleView = null;					// 작품명
	private TextView authorView = null;
	
	private ImageLoader imageLoader = null;

	public GridProductView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GridProductView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(params);
		
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // With this view as root and attachToRoot true, inflate returns this view itself, so the
	    // lookups below search the children just inflated into it.
	    rootView = inflater.inflate(R.layout.item_grid_prod, this, true);
	    
		infoLayout = (LinearLayout)rootView.findViewById(R.id.ll_info);
	    thumbView = (NetworkImageView)rootView.findViewById(R.id.iv_thumb);
	    labelView = (ImageView)rootView.findViewById(R.id.iv_label);
	    rankingView = (ImageView)rootView.findViewById(R.id.iv_ranking);
	    titleView = (TextView)rootView.findViewById(R.id.tv_title);
	    authorView = (TextView)rootView.findViewById(R.id.tv_author);
		
		// Volley loader that setThumb hands to the NetworkImageView so it can fetch the URL.
		imageLoader = new BaseRequest().getImageLoader(getContext());
	}
	
	public void addOnClickListener(final String productId) {
		setOnClickListener(new ClickListener() {
			@Override
			public void click(View v) {
				FragmentNavigator.getInstance().callDetailFragment(productId);
			}
		});
	}

	public void setAuthor(String text){
		authorView.setText(text);
	}
	
	public void setItemType(int itemType) {
		// Every call first restores the default look (no background, no label or ranking, one-line
		// minimum title, author shown), so a reused cell keeps nothing from an earlier type. Only
		// then does the branch for type 1, 2, 3 or 4 add its change, and any other value keeps the
		// defaults.
		infoLayout.setBackgroundColor(Color.TRANSPARENT);
		labelView.setVisibility(View.GONE);
		rankingView.setVisibility(View.GONE);
		titleView.setMinLines(1);
		authorView.setVisibility(View.VISIBLE);
		
		if(itemType == 1){
			rankingView.setVisibility(View.VISIBLE);
		} else if(itemType == 3){
			labelView.setVisibility(View.VISIBLE);
		} else if(itemType == 2){
			infoLayout.setBackgroundResource(R.drawable.bg_main_list_cover);
		} else if(itemType == 4){
			// Type 4 lets the info block grow with its content and swaps the author line for a
			// title of at least two lines.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)infoLayout.getLayoutParams();
			params.height = LayoutParams.WRAP_CONTENT;
			
			infoLayout.setLayoutParams(params);
			titleView.setMinLines(2);
			authorView.setVisibility(View.GONE);
		}
	}
	
	public void setRanking(int typeRank, int position){
		if(typeRank == 1){
			// Position is zero-based here, so position 0 asks for img_main_rank02_01.
			// getIdentifier gives 0 when no drawable has that name, and a 0 resource clears the
			// background.
			String drawable = String.format("img_main_rank02_%02d", (position + 1));
			
			int resId = getResources().getIdentifier(drawable, "drawable", getContext().getPackageName());
	        rankingView.setBackgroundResource(resId);
		}
	}
	
	public void setThumb(String apiHost, String oid){
		// For host h and oid 123 the URL is h/prod_img/comics/123/main_large.jpg.
		String imageUrl = String.format("%s/prod_img/comics/%s/main_large.jpg", apiHost, oid);
		thumbView.setImageUrl(imageUrl, imageLoader);
	}
	
	public void setTitle(String text){
		titleView.setText(text);
	}
	public void setUpdate(int codeUpdate, String dateUpdate){
		if(codeUpdate == 3){
			// Only update code 3 changes the label. The day difference from AppUtils.Dday is made
			// positive and zero-padded, so a result of -3 picks img_main_timeline03.
			String drawable = String.format("img_main_timeline%02d", Math.abs(AppUtils.Dday(dateUpdate)));
			
			int resId = getResources().getIdentifier(drawable, "drawable", getContext().getPackageName());
	        labelView.setBackgroundResource(resId);
		}
	}
}
