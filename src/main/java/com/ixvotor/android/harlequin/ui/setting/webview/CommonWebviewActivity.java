/*
 * Shows one of several server-hosted pages in a WebView, chosen by the integer "WCT" intent extra
 * matched against WebviewContentsType values. onCreate binds the views, then initContent sets the
 * title and builds the URL, and bindClickListeners wires the buttons. onResume hands the stored
 * URL to loadRequest, so the page loads after creation and again on every return to the activity.
 * The inquiry list variant also shows a link that opens InquiryActivity.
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
import app.webview.HqWebClient;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.loading.LoadingIndicatorSurfaceView;
import com.ixvotor.android.harlequin.ui.setting.membership.InquiryActivity;

/**
 * 문의내역, 서비스이용약관, 개인정보처리방침, 공지사항, 청소년 보호정책
 */
public class CommonWebviewActivity extends BaseActivity
{
    ImageButton backButton = null;
    private WebView webView = null;
    private TextView titleView = null;
    private TextView inquiryView = null;
    private RelativeLayout loadingLayout = null;
    private LoadingIndicatorSurfaceView loadingIndicator = null;

    /**
     * Target address built by initContent; it stays empty when the WCT value matches no branch,
     * and that empty value is what onResume then passes on.
     */
    String url = "";

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_common_webview);

        backButton = (ImageButton) findViewById(R.id.ibtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        inquiryView = (TextView) findViewById(R.id.tv_inquiry);
        webView = (WebView) findViewById(R.id.wv_content);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);
        loadingIndicator = (LoadingIndicatorSurfaceView) findViewById(R.id.v_loading);

        // initContent must run before bindClickListeners, because the inquiry link's visibility it
        // sets decides whether a click listener is attached.
        initContent();
        bindClickListeners();
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so coming back from InquiryActivity reloads
        // the page.
        loadRequest(webView, url);
        
    }

    private void initContent() {
        // A missing extra defaults to 0, which is NOTICE, so the notice page is shown.
        int type = getIntent().getIntExtra("WCT", 0);
        String notiIndex = getIntent().getStringExtra("NOTI_INDEX");    // 공지사항 디테일을 위한 인덱스 값
        String serviceCategory = getIntent().getStringExtra("S_CATEGORY");    // 자주묻는 질문 카테고리 값

        // 웹뷰 클라이언트 구현
        initWebView(webView, new HqWebClient(this.loadingLayout, this.loadingIndicator, this.inquiryView, this));

        if(type == WebviewContentsType.NOTICE.getValue()) { // 공지사항
            this.titleView.setText("공지사항");

            // For example, index "15" gives URL_NOTICE + "15"; without an index the base notice
            // address is opened.
            if(notiIndex != null) this.url = ApiUrls.URL_NOTICE + notiIndex;
            else this.url = ApiUrls.URL_NOTICE;
        }
        else if(type == WebviewContentsType.FAQ.getValue()) { // 자주 묻는 질문
            this.titleView.setText("자주 묻는 질문");

            // A null or empty category falls back to category "001".
            if(serviceCategory != null && !serviceCategory.isEmpty()) this.url = ApiUrls.URL_FAQ + serviceCategory;
            else this.url = ApiUrls.URL_FAQ + "001";
        }
        else if(type == WebviewContentsType.INQUIRY.getValue()) { // 문의 내역
            this.inquiryView.setVisibility(View.VISIBLE);

            this.titleView.setText("1:1 문의내역");
            // The inquiry list is per user: the current user's id is appended to the base address.
            this.url = ApiUrls.URL_INQUIRY + HQApplication.getCurrentUser().getUserId();

        }
        else if(type == WebviewContentsType.AGREEMENT.getValue()) { // 서비스 이용약관
            this.titleView.setText("이용약관");
            this.url = ApiUrls.URL_AGREEMENT;
        }
        else if(type == WebviewContentsType.PERSONAL_INFO.getValue()) { // 개인정보 처리방침
            this.titleView.setText("개인정보처리방침");
            this.url = ApiUrls.URL_PERSONAL_INFO;
        }
        else if(type == WebviewContentsType.YOUTH.getValue()) { // 청소년 보호 정책
            this.titleView.setText("청소년 보호정책");
            this.url = ApiUrls.URL_YOUTH;
        }
        else if(type == WebviewContentsType.NORRATIX.getValue()) { // 앱머니 이용약관
            this.titleView.setText("앱머니 이용약관");
            this.url = ApiUrls.URL_NORRATIX;
        }
        else if(type == WebviewContentsType.PERSONAL_INFO_JOIN.getValue()) { // 개인정보 수집 및 이용
            this.titleView.setText("개인정보 수집 및 이용");
            this.url = ApiUrls.URL_PERSONAL_INFO_JOIN;
        }
        else if(type == WebviewContentsType.MARKETING_USER_INFO_RECEIVE.getValue()) { // 마케팅 활용 동의
            this.titleView.setText("마케팅 활용 동의");
            this.url = ApiUrls.URL_MARKETING_EMAIL_RECEIVE;
        }
        else if(type == WebviewContentsType.PERSONAL_USE_DETAILS.getValue()) { // 개인정보 이용내역
            this.titleView.setText("개인정보이용내역");
            this.url = ApiUrls.URL_PERSONAL_USE_DETAIL;
        }
    }

    private void bindClickListeners() {

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onBackPressed(); }
        });

        // Only the INQUIRY type made the link visible in initContent, so other types get no
        // listener on it.
        if(this.inquiryView.getVisibility() == View.VISIBLE) {
            this.inquiryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CommonWebviewActivity.this, InquiryActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
                }
            });
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    /**
     * Exposes the title view to other code holding this activity.
     */
    public TextView getTv_title() {
        return this.titleView;
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is reported for every back exit, and the closing animation is set right after
        // finish so it applies to this exit.
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);
    }
}
