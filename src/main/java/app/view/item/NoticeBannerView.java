/*
 * A compound LinearLayout inflates a text-banner layout into itself and shows one EventItem as an
 * icon, a kind label and a title. setData picks the icon from the item's type code and stores the
 * item as the tag of the clickable base view. On a click, codes "E" and "T" open the theme product
 * fragment through FragmentNavigator, and "N" starts CommonWebviewActivity with notice extras.
 * setVisibleDiv only toggles the divider.
 */
package app.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.ui.setting.webview.CommonWebviewActivity;
import com.ixvotor.android.harlequin.ui.setting.webview.WebviewContentsType;

import app.fragment.nav.FragmentNavigator;
import app.item.ProductDetail.EventItem;
import app.util.DebugLog;

public class NoticeBannerView extends LinearLayout
{
	private View root_view = null;
	private ImageView iv_div = null;
	private ImageView iv_icon = null;
	private TextView tv_kind = null;
	private TextView tv_title = null;
	private LinearLayout ll_base = null;
	/**
	 * Kept so the click handler can start an activity and cast it for the transition.
	 */
	private Context context = null;
	
	/**
	 * Only the XML-inflation constructors exist, so this view is meant to be declared in layouts.
	 */
	public NoticeBannerView(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public NoticeBannerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's children become children of this view.
		root_view = inflater.inflate(R.layout.item_detail_text_banner, this, true);
		
		this.context = context;
		
		iv_div = (ImageView)root_view.findViewById(R.id.iv_div);
		iv_icon = (ImageView)root_view.findViewById(R.id.iv_icon);
		tv_kind = (TextView)root_view.findViewById(R.id.tv_kind);
		tv_title = (TextView)root_view.findViewById(R.id.tv_title);
		ll_base = (LinearLayout)root_view.findViewById(R.id.ll_base);
	}

	
	public void setData(EventItem data)
	{
		// Unknown type codes and "E" keep this default icon, since the "E" branch is empty.
		int res = R.drawable.img_keypage_notice01;
		if (data.getType().equals("T"))
			res = R.drawable.img_keypage_notice02;
		else if (data.getType().equals("E"))
		{
			
		}
		else if (data.getType().equals("N"))
		{
			res = R.drawable.img_keypage_notice03;
		}

		iv_icon.setBackgroundResource(res);
		
		tv_kind.setText(data.getType_title());
		tv_title.setText(data.getEvent_title());
		
		// The item travels as the view's tag, and the click handler reads it back from the clicked
		// view.
		ll_base.setTag(data);
		ll_base.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EventItem data = (EventItem)v.getTag();
				DebugLog.d("item id:" + data.getEid() + ", type:" + data.getType());
								
				String apt_type = data.getType();
				String apt_idx = data.getEid();
				
				// Both "E" and "T" go to the same fragment, which receives the type so it can tell
				// them apart. Any other code does nothing on click.
				if (apt_type.equals("E") || apt_type.equals("T"))
				{
					FragmentNavigator navi = FragmentNavigator.getInstance();
					navi.callThemeprodFragment(apt_idx, apt_type);
				}
				else if (apt_type.equals("N"))
				{ 
					// WCT selects the notice content type, and NOTI_INDEX carries the event id.
					Intent intent = new Intent(context, CommonWebviewActivity.class);
					intent.putExtra("WCT", WebviewContentsType.NOTICE.getValue());
					intent.putExtra("NOTI_INDEX", apt_idx);

                    // The cast on the next line requires an Activity context, so the view must be
                    // inflated from an Activity.
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
				}
			}
		});
	}
	
	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setVisibleDiv(int on)
	{
		iv_div.setVisibility(on);
	}
}
