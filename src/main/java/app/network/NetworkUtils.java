/*
 * Classifies the active connection as NONE, WIFI or MOBILE and uses that to gate network actions.
 * NetworkCheck returns true only when a connection exists, the mobile-data notice does not apply,
 * and the main activity is not in server check. Every other case shows a YesNoDlg and returns
 * false. In the mobile case, the caller continues through the listener rather than through the
 * return value.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import app.prefs.SharedPreferenceManager;

public class NetworkUtils {
	public static final int NONE = 0;
	public static final int WIFI = 1;
	public static final int MOBILE = 2;

	/**
	 * 네트워크 체크
	 */
	public static boolean NetworkCheck(Context ctx, boolean isCheckNetwork, final View.OnClickListener listener) {
		// The checks run in order: no network, then the mobile notice, then server check. The
		// first one that matches decides the dialog.
		boolean result = false;
		int state = NetworkUtils.networkState(ctx);
		if( state == NetworkUtils.NONE ) { // 네트워크 연결 안됨이면 메세지 표시
			// 현재 네트워크에 연결되어 있지 않습니다. 경고
			YesNoDlg.showDlg(ctx, "네트워크 오류", "네트워크에 연결할 수 없습니다.\n네트워크 연결상태를 확인하세요.", false, null, null);
			YesNoDlg.setNoBtnVisible(View.GONE);
			YesNoDlg.setYesBtnText("확인");
		} else if( state == NetworkUtils.MOBILE && SharedPreferenceManager.getInstance(ctx).isMobileNetworkNotify()) {
			// 모바일 네트워크 사용
			if(isCheckNetwork){
				YesNoDlg.showDlg(ctx, "다운로드 안내",
						"데이터 요금이 과다 청구될 수 있어\n무선랜(Wi-Fi)사용을 권합니다.\n\n계속 다운로드 하시겠습니까?\n(무선데이터망 이용 알림은\n[설정] 메뉴에서 변경 가능합니다.)",
						true, null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								YesNoDlg.Dismiss();
								listener.onClick(v);
							}
						});
				YesNoDlg.setYesBtnText("다운로드");
				YesNoDlg.setNoBtnText("취소");
			} else {
				YesNoDlg.showDlg(ctx, "모바일 네트워크 사용 알림", "무선데이터망에서 다운로드 시 데이터 요금이 과다 청구될 수 있으니 무선랜 (Wi-Fi)사용을 권합니다.\n계속 이용 하시겠습니까?\n(무선데이터망 이용 알림 팝업 설정은 \u2018설정\u2019 메뉴에서 변경할 수 있습니다.)", true, null, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						YesNoDlg.Dismiss();
						listener.onClick(v);
					}
				});
				YesNoDlg.setYesBtnText("네");
				YesNoDlg.setNoBtnText("아니요");
			}
		} else if(null != HQApplication.getMainActivity() && HQApplication.getMainActivity().isServerCheck()){
			//서버점검 중일때
			YesNoDlg.showDlg(ctx, "서버점검 알림", "서버점검 중 입니다.\n일부 기능만 이용 가능합니다.", false, null, null);
			YesNoDlg.setNoBtnVisible(View.GONE);
			YesNoDlg.setYesBtnText("확인");
		} else {
			// 네트워크가 연결되어있으면 true return
			result = true;
		}

		return result;
	}


	
	/**
	 * A null context gives NONE. WiMAX counts as WIFI. Any other type, such as Ethernet, or a
	 * network that is neither connected nor connecting also gives NONE. A link that is still
	 * connecting already counts as available.
	 */
	public static int networkState(Context context) {
		if (context == null) {
			return NONE;
		}

		ConnectivityManager connMgr = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		
		int result = NONE;
		
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnectedOrConnecting()) {
				result = WIFI;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.isConnectedOrConnecting()) {
				result = MOBILE;
			} else if (info.getType() == ConnectivityManager.TYPE_WIMAX && info.isConnectedOrConnecting()) {
				result = WIFI;
			} 
		}
		return result;
	}
}
