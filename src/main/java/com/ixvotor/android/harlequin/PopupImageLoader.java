/*
 * A Runnable that starts the image request for the splash activity's popup URL. It hands the
 * request an ImageResponseListener, which uses the server version and important flag stored here
 * to continue the splash flow once the image arrives or fails.
 */
package com.ixvotor.android.harlequin;

import app.network.BaseRequest;

/**
 * 팝업이미지를 불러오고 바로 디스크에 저장해두는 Runnable
 */
class PopupImageLoader implements Runnable {
    final SplashActivity splashActivity;
    final String serverVersion;
    final boolean important;

    PopupImageLoader(SplashActivity splashActivity, String serverVersion, boolean important) {
        this.splashActivity = splashActivity;
        this.serverVersion = serverVersion;
        this.important = important;
    }

    @Override
    public void run() {
        /** 이벤트 팝업 이미지 로드 */

        new BaseRequest().getImageLoader(splashActivity.getBaseContext()).get(splashActivity.popupInfo.getImage_url(), new ImageResponseListener(this));
    }

}
