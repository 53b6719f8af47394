/*
 * Lets the user choose between two identity verification methods, each opening
 * OwnCertificationWebviewActivity for a result with a WebviewContentsType value. When that
 * activity returns RESULT_OK, onActivityResult reads the result, isBonus, bonus_money and msg
 * extras. It stores any bonus amount in shared preferences and shows a one-button dialog for
 * success with bonus, plain success or failure. Confirming a success dialog asks the main activity
 * to finish screens, while pressing back asks it to refresh its tab.
 */
package com.ixvotor.android.harlequin.ui.setting.membership;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.ui.setting.webview.OwnCertificationWebviewActivity;
import com.ixvotor.android.harlequin.ui.setting.webview.WebviewContentsType;

import base.BaseActivity;
import app.prefs.SharedPreferenceManager;
import app.util.DebugLog;

public class OwnCertificationActivity extends BaseActivity{

	/**
	 * Request code matched in onActivityResult; results carrying any other code are ignored.
	 */
	public static int REQUESTCODE_OWN_CEF = 10000;
	
	private TextView notiText = null;
	private Button phoneAuthButton = null;
	private Button ipinAuthButton = null;
	
	private void startCertification(int certiType)
	{
		Intent intent = new Intent(this, OwnCertificationWebviewActivity.class);
		// The int from WebviewContentsType.getValue() travels under the "WCT" key.
		intent.putExtra("WCT", certiType);
		startActivityForResult(intent, REQUESTCODE_OWN_CEF);
		overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
	}
	
	private void setListeners()
	{
		phoneAuthButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startCertification(WebviewContentsType.PHONE_CTF.getValue());
			}
		});
		
		
		ipinAuthButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startCertification(WebviewContentsType.IPIN.getValue());
			}
		});

	}
	
	private void setupViews()
	{
		// Registers this screen with the main activity, which the success dialogs later ask to
		// finish screens via callFinishActivity.
		if(HQApplication.getMainActivity() != null)
			HQApplication.getMainActivity().setFinishActivity(this);
		
		notiText.setText(Html.fromHtml("본인인증은 최초 1회만 진행합니다."));
	}
	
	
	@SuppressLint("MissingSuperCall")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateWithLayout(savedInstanceState, R.layout.activity_own_certification);
		
		notiText = (TextView) findViewById(R.id.tv_noti_text);
		phoneAuthButton = (Button) findViewById(R.id.btn_phone_auth);
		ipinAuthButton = (Button) findViewById(R.id.btn_ipin_auth);
		
		setupViews();
		setListeners();
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
     
    	DebugLog.d("requestCode:" + requestCode + ", resultCode:" + resultCode);
        // Only RESULT_OK for this request code is handled; cancelled results do nothing.
        if (requestCode == REQUESTCODE_OWN_CEF && resultCode == Activity.RESULT_OK) {
        	
        	String result = data.getStringExtra("result");
 			String isBonus = data.getStringExtra("isBonus");
 			String bonus = data.getStringExtra("bonus_money");
 			String noti = data.getStringExtra("msg");
 			
 			
 			// A non-empty bonus_money string is parsed with Integer.valueOf and stored through
 			// putMyNorraTix, so "1000" stores 1000.
 			if(bonus != null && ! bonus.isEmpty())
 				SharedPreferenceManager.getInstance(this).putMyNorraTix(Integer.valueOf(bonus));
 			
 			// A result of "Y" means verified. isBonus "Y" then shows the fixed gift message;
 			// otherwise the dialog shows the msg text sent back by the web view.
 			if(result.equals("Y"))
 			{
 				if(isBonus.equals("Y"))
 				{
 					// The settings fragment is refreshed only in the bonus branch.
 					if(HQApplication.getMainActivity() != null)
 						HQApplication.getMainActivity().callFragSettingRefresh();
 					
 					YesNoDlg.showDlg(	this,
 							false,
 							"본인 인증 완료!",
 							Html.fromHtml("가입축하 선물로 <font color=#ff7692><b>앱머니<br>1,000원이 지급</b></font>되었습니다<br><br>※‘설정 > 앱머니 이용내역’에서<br> 확인 가능하며, <font color=#ff7692>사용기한은<br> 지급일로부터 7일</font>입니다.<br><br> <font color=#ff0000>(7일 이내 미사용 시 자동 소멸)</font>"), 
 							false, null, new View.OnClickListener(){

 								@Override
 								public void onClick(View arg0) {
 									
 									YesNoDlg.Dismiss();
 									
 									if(HQApplication.getMainActivity() != null)
 										HQApplication.getMainActivity().callFinishActivity();
 								}
 							});
 					// Called after showDlg to reduce the dialog to a single confirm button: No is
 					// hidden and Yes is relabelled.
 					YesNoDlg.setNoBtnVisible(View.GONE);
 					YesNoDlg.setYesBtnText("확인");
 				}else{
 					YesNoDlg.showDlg(	this,
 							false,
 							"본인 인증 완료!",
							noti,
 							false, null, new View.OnClickListener(){

 								@Override
 								public void onClick(View arg0) {
 									
 									YesNoDlg.Dismiss();
 									
 									if(HQApplication.getMainActivity() != null)
 										HQApplication.getMainActivity().callFinishActivity();
 								}
 							});
 					YesNoDlg.setNoBtnVisible(View.GONE);
 					YesNoDlg.setYesBtnText("확인");
 				}
 				
 			}else{
 				// The failure dialog only dismisses itself, leaving the user on this screen to
 				// pick a method again.
 				YesNoDlg.showDlg(this, 
 						"본인 인증 실패!",
 						Html.fromHtml("본인 인증이<br>실패하였습니다."), 
 						false, null, new View.OnClickListener(){

 							@Override
 							public void onClick(View arg0) {
 								
 								YesNoDlg.Dismiss();
 								
 							}
 						});
 				YesNoDlg.setNoBtnVisible(View.GONE);
 				YesNoDlg.setYesBtnText("확인");
 			}
        	
        }
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fragment_close_alpha, R.anim.fragment_close_translate);
		
		// After closing, this also asks the main activity, if present, to refresh its tab.
		if(HQApplication.getMainActivity() != null)
			HQApplication.getMainActivity().MainTabCallRefresh();
	}

}
