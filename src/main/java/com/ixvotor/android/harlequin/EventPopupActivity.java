/*
 * Shows an event popup described by an EventPopupData parcel and sends a tap on its image to the
 * matching in-app screen. onCreate binds the views and then calls initFromIntent, which reads the
 * parcel, sets up the hide button and shows the image from a cached file or from its URL.
 * setClickListeners runs after that because handleEventClick reads eventData. Every way out writes
 * the event popup date to shared preferences: today's date for the hide button, an empty string
 * otherwise.
 */
package com.ixvotor.android.harlequin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.ui.mylibrary.utils.ImageType;
import com.ixvotor.android.harlequin.ui.setting.norratix.recharge.NorratixPaymentActivity;
import com.ixvotor.android.harlequin.ui.setting.webview.CommonWebviewActivity;
import com.ixvotor.android.harlequin.ui.setting.webview.WebviewContentsType;

import event.EventPopupData;

import app.util.AppUtils;
import app.util.DebugLog;
import app.fragment.nav.FragmentNavigator;
import app.prefs.SharedPreferenceManager;
import app.imagestore.ImageFiles;
import app.network.BaseRequest;

public class EventPopupActivity extends Activity
{
	ImageView bgImageView = null;
	Button todayHideButton = null;
	Button closeButton = null;
	
	EventPopupData eventData = null;

	private ImageLoader imageLoader = null;
	
	/**
	 * ImageFiles uses this key with ImageType.COVER to find, decode and then delete the cached
	 * event image.
	 */
	public static final String EVNET_IMG_ID = "evnet_img";
		
	/**
	 * Dispatches on the one-letter type. E and T open the theme product fragment with the id and
	 * type, D and J open the detail fragment, and N opens the notice web view with the id as the
	 * notice index. P opens the payment screen when the user is logged in and a login dialog
	 * otherwise. Any other type does nothing and the popup stays open. Each branch leaves through
	 * onBackPressed, which also clears the stored date.
	 */
	private void handleEventClick()
	{
		String type = eventData.getType();
		String id = eventData.getId();

		if ( type.equals("E") || type.equals("T") )
		{
			FragmentNavigator.getInstance().callThemeprodFragment( id, type );
			onBackPressed();
		}
		else if ( type.equals("D") )
		{
			FragmentNavigator.getInstance().callDetailFragment( id );
			onBackPressed();
		}
		else if ( type.equals("N") )
		{
			Intent intent = new Intent(this, CommonWebviewActivity.class);
			intent.putExtra("WCT", WebviewContentsType.NOTICE.getValue());
			intent.putExtra("NOTI_INDEX", id);
			startActivity(intent);
			overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
			onBackPressed();
		}
		else if ( type.equals("J") )
		{
			FragmentNavigator.getInstance().callDetailFragment( id );
			onBackPressed();
		}
		else if ( type.equals("P") )
		{
			// When the user is logged out, the popup stays open until the dialog's yes button
			// dismisses the dialog and calls onBackPressed.
			if ( !HQApplication.getCurrentUser().isLogin() )
			{
				YesNoDlg.showDlg(EventPopupActivity.this, "알림", "이벤트 참여를 위해서는\n로그인이 필요합니다.",false,null, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						YesNoDlg.Dismiss();
						onBackPressed();
					}
				});
				YesNoDlg.setYesBtnText("확인");
				YesNoDlg.setNoBtnVisible(View.GONE);
			}
	
			else
			{				
				Intent i = new Intent(this, NorratixPaymentActivity.class);
				startActivity(i);
			
				overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
				onBackPressed();
			}
		}
	}

	/**
	 * Calls finish directly instead of onBackPressed, so the popup date the caller just stored is
	 * not replaced by an empty string.
	 */
	private void closeWithFade()
	{
		finish();
		super.overridePendingTransition(R.anim.fade_in_translate, R.anim.fade_out_translate);		
	}
	
	private void setClickListeners()
	{
		bgImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The date is cleared before navigating, and handleEventClick clears it again
				// through onBackPressed.
				SharedPreferenceManager.getInstance(getBaseContext()).putEventPopDate("");
				handleEventClick();
			}
		});
		
		todayHideButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Today's date is stored, and closeWithFade skips onBackPressed, which would
				// otherwise overwrite it with an empty string.
				SharedPreferenceManager.getInstance(getBaseContext()).putEventPopDate(AppUtils.getTodayDate());
				closeWithFade();
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SharedPreferenceManager.getInstance(getBaseContext()).putEventPopDate("");
				closeWithFade();
			}
		});
	}
	
	private void initFromIntent()
	{
		overridePendingTransition(R.anim.fade_in_translate, R.anim.fade_out_translate);

		// On tablets, landscape uses CENTER_INSIDE so the whole image shows, and portrait uses
		// CENTER_CROP so the image fills the view. Phones keep the layout's scale type.
		// onConfigurationChanged repeats this choice after rotation.
		if (AppUtils.isTablet(getBaseContext()))
		{
			if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				bgImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			else
			{
				bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);	
			}
		}
		
		Intent intent = getIntent();
		if ( intent != null )
		{
			eventData = intent.getParcelableExtra("EVENT_POP");
			// The hide button is hidden when no_more_read is false. Otherwise no_more_read_day
			// picks its label: 0 means never show again, 1 means today, 7 means seven days, and
			// any other value falls back to the today label.
			if ( !eventData.isNo_more_read() )
				todayHideButton.setVisibility(View.GONE);
			else
			{
				int readDay = eventData.getNo_more_read_day();
				
				if ( readDay == 0 )
					todayHideButton.setText("더 이상 보지 않기");
				else if ( readDay == 1 )
					todayHideButton.setText("오늘 다시보지 않기");
				else if ( readDay == 7 )
					todayHideButton.setText("7일간 보지 않기");
				else
					todayHideButton.setText("오늘 다시보지 않기");
			}
			
			String imgURL = eventData.getImage_url();

			// The loader is fetched every time, but it is used only when no cached image file
			// exists.
			BaseRequest baseRequest = new BaseRequest();
			imageLoader = baseRequest.getImageLoader( getBaseContext() );
			
			// A cached file takes priority. If it exists but decodes to null, the view stays
			// without an image and the URL is not fetched.
			boolean isImg = ImageFiles.isFile(getBaseContext(), EVNET_IMG_ID, ImageType.COVER);
			if (isImg)
			{
				Bitmap mapBitmap =  ImageFiles.getJpegtoBitmap(getBaseContext(), EVNET_IMG_ID, ImageType.COVER);
				if (mapBitmap != null)
				{
					bgImageView.setImageBitmap( mapBitmap );	
				}
			}
			else
			{
				// imgURL의 이미지를 로딩해서 이미지 셋팅.
				ImageLoader.ImageListener listener = new ImageLoader.ImageListener()
				{
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean arg1)
					{
						// Volley can call this first with an immediate container whose bitmap is
						// null, so the null checks skip that call and wait for the loaded one.
						try
						{
							if ( response != null )
							{
								Bitmap bitmap = response.getBitmap();
								if ( bitmap != null )
								{
									bgImageView.setImageBitmap( bitmap );
								}
							}
						}
						catch (Exception e)
						{}
					}
					
					// Load errors are ignored, and the background stays empty.
					@Override
					public void onErrorResponse(VolleyError error)
					{
						
					}
				};
				
				imageLoader.get( imgURL, listener );
			}		
		}
		// This runs after any cached decode, so the file is used only once; the next popup has to
		// load from its URL unless the file is written again.
		ImageFiles.deleteFile( getBaseContext(), EVNET_IMG_ID, ImageType.COVER );
	}
	
	@Override
	public void onBackPressed()
	{
		// Every back press clears the stored date, including the ones triggered from
		// handleEventClick.
		SharedPreferenceManager.getInstance(getBaseContext()).putEventPopDate("");
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in_translate, R.anim.fade_out_translate);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Repeats the tablet scale type choice from initFromIntent using the new orientation.
		super.onConfigurationChanged(newConfig);
		DebugLog.d( "newConfig:" + newConfig.orientation );
		
		if (AppUtils.isTablet(getBaseContext()) )
		{
			if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				bgImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			else
			{
				bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);		
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_event_popup);
		
		// An IllegalStateException from the orientation request is swallowed, so the popup still
		// opens with its default orientation.
		try
		{		
			if (AppUtils.isTablet(getBaseContext()))
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
			}
		}
		catch ( IllegalStateException ex )
		{
			
		}
		
		// With a translucent status bar, the event image can draw behind the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		bgImageView = (ImageView)findViewById(R.id.iv_event_bg);
		todayHideButton = (Button)findViewById(R.id.btn_invisible_today);
		closeButton = (Button)findViewById(R.id.btn_close);
		
		// The views must be bound before this call, because initFromIntent sets their scale type,
		// visibility and text.
		initFromIntent();
		setClickListeners();
		( (HQApplication)getApplication() ).sendPageAnalytics("Android_북스토리_EventPopupActivity_이벤트 팝업");
		
	}
}
