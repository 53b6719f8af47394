/*
 * Shows a payment page in a web view, loading the URL from the launching intent and again whenever
 * a new intent arrives. onCreateDialog builds prompts for a missing payment app: id 0 loads a
 * download page in the same web view, and ids 1 to 7 open a market listing through
 * buildAppInstallDialog. Back sets a result with success "N" before finishing. visibleLoading
 * shows the loading overlay at once but hides it only after a delay.
 */
package com.ixvotor.android.harlequin.ui.setting.norratix.recharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableWebView;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.loading.LoadingIndicatorSurfaceView;

import app.util.DebugLog;
import base.BaseActivity;
import webclient.WebClientHelper;

import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class NorratixPaymentPGActivity extends BaseActivity {		
	
	private Handler handler = null;
	private ObservableWebView webView = null;
	private RelativeLayout loadingLayout = null;
	private LoadingIndicatorSurfaceView loadingIndicator = null;
	
	private String url;
	
	/**
	 * Keeps the id 0 dialog built by onCreateDialog; the per-app dialogs are returned without
	 * being stored here.
	 */
	private AlertDialog dialog;
	
	/**
	 * Looks up the app name and the market URL under the same type key in two tables;
	 * onCreateDialog passes only ids 1 to 7, which both tables contain. Install opens the market
	 * link and shows a toast if no activity can handle it. Cancel shows a toast and finishes this
	 * activity, which ends the payment.
	 */
	private AlertDialog buildAppInstallDialog(final int type) {
		
		final Hashtable<Integer, String> appNames = new Hashtable<Integer, String>();
		appNames.put(1, "현대 앱카드");
		appNames.put(3, "삼성 앱카드");
		appNames.put(4, "롯데 모바일결제");
		appNames.put(5, "롯데 앱카드");
		appNames.put(2, "신한 앱카드");
		appNames.put(6, "국민 앱카드");
		appNames.put(7, "하나SK 통합안심클릭");
		
		
		final Hashtable<Integer, String> marketUrls = new Hashtable<Integer, String>();
		marketUrls.put(1, "market://details?id=com.hyundaicard.appcard");
		marketUrls.put(3, "market://details?id=kr.co.samsungcard.mpocket");
		marketUrls.put(4, "market://details?id=com.lotte.lottesmartpay");
		marketUrls.put(5, "market://details?id=com.lcacApp");
		marketUrls.put(2, "market://details?id=com.shcard.smartpay");
		marketUrls.put(6, "market://details?id=com.kbcard.cxh.appcard");
		marketUrls.put(7, "market://details?id=com.ilk.visa3d");
		
		
		
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle("알림")
        .setMessage(appNames.get(type) + " 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")
        .setPositiveButton("설치", new DialogInterface.OnClickListener() {
            
        	public void onClick(DialogInterface dialog, int whichButton) {
        		
        		Uri uri = Uri.parse(marketUrls.get(type));
        		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        		try {
        			startActivity(intent);
        		} catch (ActivityNotFoundException anfe) {
        			Toast.makeText(NorratixPaymentPGActivity.this, appNames.get(type) + "설치 url이 올바르지 않습니다", Toast.LENGTH_SHORT).show();
        		}          
            }
        })
        .setNegativeButton("취소", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                                
	            Toast.makeText(NorratixPaymentPGActivity.this, "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
	            NorratixPaymentPGActivity.this.finish();
            }
        })
        .create();
		
		return dialog;
		
	}	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.debug("requestCode:"+requestCode+", resultCode:"+resultCode+", data:"+data);
	}

	@Override
	public void onBackPressed() {
		
		// Leaving the page by back is no payment: the top-up screen reads the balance again. The
		// result is set before super.onBackPressed so it is in place when the activity finishes.
		Intent intent = new Intent();
		intent.putExtra("success", "N");
		setResult(Activity.RESULT_OK, intent);
		
		super.onBackPressed();
		// The overlay is hidden and the close transition plays after the base back handling.
		this.loadingLayout.setVisibility(View.GONE);
		this.loadingIndicator.setVisibility(View.GONE);
		overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateWithLayout(savedInstanceState, R.layout.activity_norratix_buy_pg);		
		
		this.webView = (ObservableWebView)findViewById(R.id.wv_content);
		this.loadingLayout = (RelativeLayout)findViewById(R.id.rl_loading);
		this.loadingIndicator = (LoadingIndicatorSurfaceView)findViewById(R.id.v_loading);
		// The page URL comes from the "url" extra. onNewIntent replaces it, so url holds the most
		// recent request.
		this.url = getIntent().getStringExtra("url");
		
		this.handler = new Handler();
		// The web view is set up with a WebClientHelper bound to this activity before the first
		// page loads.
		initWebView(this.webView, new WebClientHelper(this));
		loadRequest(this.webView, this.url);				
		
		((HQApplication)getApplication()).sendPageAnalytics("Android_할리퀸_NorratixPaymentPGActivity_앱머니 충전(PG)");

	}
	

	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Id 0 is the mobile ISP install prompt, ids 1 to 7 share buildAppInstallDialog with the
		// id used as the app type, and any other id goes to the base class. Unlike the per-app
		// dialog, cancelling the id 0 prompt only shows a toast and leaves the page open.
		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle("알림")
	        .setMessage("모바일 ISP 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.")
	        .setPositiveButton("설치", new DialogInterface.OnClickListener() {
	            
	        	public void onClick(DialogInterface dialog, int whichButton) {
		            
	        		// Install loads the ISP download page inside this web view instead of opening
	        		// a market listing.
	        		loadRequest(webView, "http://mobile.vpay.co.kr/jsp/MISP/andown.jsp");		            
	            }
	        })
	        .setNegativeButton("취소", new DialogInterface.OnClickListener() {

	            public void onClick(DialogInterface dialog, int whichButton) {
	                                    
		            Toast.makeText(NorratixPaymentPGActivity.this, "(-1)결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
	            }
	        })
	        .create();
	        return dialog;
	        
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			return buildAppInstallDialog(id);
  				
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
		// A new intent replaces url and reloads the web view in the existing activity.
		this.url = intent.getStringExtra("url");
		loadRequest(this.webView, this.url);		
	}

	@Override
	protected void onResume() {		
		super.onResume();
	}

	/**
	 * Holds the pending hide of the overlay, so a later show or hide can cancel it.
	 */
	Timer loadingTimer = null;
	/**
	 * Showing is immediate and cancels any pending hide. Hiding waits 500 ms on a Timer thread,
	 * then changes the views on the UI thread, and each new hide replaces the previous timer.
	 * Example: a hide at 0 ms followed by a show at 200 ms cancels the timer, so the overlay stays
	 * visible.
	 */
	public void visibleLoading(boolean visible) {
		if(visible) {
			if(null!=loadingTimer) {
				loadingTimer.cancel();
				loadingTimer = null;
			}
			loadingLayout.setVisibility(View.VISIBLE);
			loadingIndicator.setVisibility(View.VISIBLE);			
		} else {
			if(null!=loadingTimer) {
				loadingTimer.cancel();
			}			
			loadingTimer = new Timer();
			loadingTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							loadingLayout.setVisibility(View.GONE);
							loadingIndicator.setVisibility(View.GONE);
						}
					});
				}
			}, 500L);
		}
	}
	
	/**
	 * Reloads whatever url holds at the moment it runs, so it picks up a URL set by onNewIntent.
	 */
	private final Runnable loadRunnable = new Runnable() 
	{
		public void run() 
		{				
			loadRequest(webView, url);				
		}
	};
	

}
