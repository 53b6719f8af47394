/*
 * Opens the server's identity verification page in a WebView, as the PHONE_CTF or IPIN kind
 * depending on the "WCT" intent extra. onCreate binds the views and runs initContent, which
 * installs a CertifyJoinWebClient, registers this activity with the main activity and builds the
 * URL. onResume then passes that URL to loadRequest each time the activity comes to the front.
 */
package com.ixvotor.android.harlequin.ui.setting.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseActivity;

import app.endpoints.ApiUrls;
import app.util.DebugLog;
import app.webview.CertifyJoinWebClient;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.loading.LoadingIndicatorSurfaceView;

/**
 * 본인인증
 */
public class OwnCertificationWebviewActivity extends BaseActivity {

	ImageButton backButton = null;
	private WebView webView = null;
	private TextView titleView = null;
	private RelativeLayout loadingLayout = null;
	private LoadingIndicatorSurfaceView loadingIndicator = null;

	String url = "";

	@Override
	@SuppressLint("MissingSuperCall")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateWithLayout(savedInstanceState, R.layout.activity_owncertification_webview);

		this.backButton = (ImageButton) findViewById(R.id.ibtn_back);
		this.titleView = (TextView) findViewById(R.id.tv_title);
		this.webView = (WebView) findViewById(R.id.wv_content);
		this.loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
		this.loadingIndicator = (LoadingIndicatorSurfaceView) findViewById(R.id.v_loading);

		initContent();
		bindClickListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();

		loadRequest(webView, url);
	}

	private void initContent() {
		int type = getIntent().getIntExtra("WCT", 0);
		DebugLog.debug("type:" + type);
		
		// 웹뷰 클라이언트 구현
		initWebView(webView, new CertifyJoinWebClient(this.loadingLayout, this.loadingIndicator, this));

		// Hands this activity to the main activity through setFinishActivity; this step is skipped
		// when no main activity is registered.
		if(HQApplication.getMainActivity() != null)
			HQApplication.getMainActivity().setFinishActivity(this);
		
		// Any other WCT value, including the default 0, leaves url empty and the title unchanged.
		if(type == WebviewContentsType.PHONE_CTF.getValue()) { // 휴대폰 본인인증
			this.titleView.setText("본인인증");
			
			// Both kinds append type=J; only the kind parameter differs, PHONE here and IPIN
			// below.
			this.url = ApiUrls.URL_OWN_CERTIF + "?kind=PHONE&type=J";
			
		}
		else if(type == WebviewContentsType.IPIN.getValue()) { // 아이핀 본인인증
			this.titleView.setText("본인인증");
			
			this.url = ApiUrls.URL_OWN_CERTIF + "?kind=IPIN&type=J";
		}
	}

	private void bindClickListeners() {
		
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { onBackPressed(); }
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { }

	public TextView getTv_title() {
		return this.titleView;
	}

	@Override
	public void onBackPressed() {
		// Unlike the general web view activity, no result code is set before leaving; the base
		// back handling runs, then the closing animation is applied.
		super.onBackPressed();
		overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);
	}
}
