/*
 * A transparent activity with no title that is opened from a push notification and finishes right
 * after it has routed the push. It reads pushKey and customPayload from the intent and splits the
 * payload into an action plus key=value parameters. When the main activity is alive and not
 * finishing, it reports the push key with PushKeyRequest and asks the main activity to run the
 * action. Otherwise it launches SplashActivity, passing the extras along. Both onCreate and
 * onNewIntent route through the same handling.
 */
package com.ixvotor.android.harlequin.fcm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.SplashActivity;

import java.util.HashMap;

import app.util.DebugLog;

import api.request.PushKeyRequest;

public class PushActivity extends Activity {

    /** push 액션에 따른 화면이동 처리에 대한 activity 내부 이벤트 처리 **/

    private void processPushIntent(Intent intent) {

        String pushKey = "", custompayload = "", action = "";
        HashMap<String, String> paramHash = new HashMap<>();

        if (intent != null) {

            pushKey = intent.getStringExtra("pushKey");
            custompayload = intent.getStringExtra("customPayload");

            DebugLog.debug("custompayload:"+custompayload);

            if(custompayload != null && !custompayload.isEmpty()) {
                // Example: "act=openURL&url=x" splits into ["act=openURL", "url=x"], giving action
                // "openURL".
                String[] params = custompayload.split("&");

                // custompayload 예) act=openURL&url=...
                // param의 첫번째 데이터는 action
                action = params[0].replace("act=", "");
                if(action == null) {
                    return;
                }

                //각 param을 key=value 로 저장
                for(String s:params) {
                    // Parameters without "=" are skipped.
                    if(s.indexOf("=") != -1) {
                        String[] data = s.split("=", 2);
                        // "key=" maps to an empty value; a value containing "=" is kept
                        // whole, and a repeated key keeps its last value.
                        paramHash.put(data[0], data.length > 1 ? data[1] : "");
                    }
                }
            }
        }

        // A main activity that exists but is finishing counts as gone, which sends the push down
        // the splash path.
        boolean mainActivityAlive = (HQApplication.getMainActivity() != null && !HQApplication.getMainActivity().isFinishing());
        if(mainActivityAlive) {
            // The push key is reported only when it is non-null and non-empty; the action runs
            // either way.
            if(pushKey != null && !pushKey.isEmpty()) {
                //PUSH KEY 전송
                PushKeyRequest request = new PushKeyRequest(this, null);
                request.setPushKey(pushKey);
                request.request();
            }

            //화면 이동 처리
            if(HQApplication.getMainActivity() != null) {
                HQApplication.getMainActivity().callPushAction(action, paramHash);
            }
        }
        else{

            //Splash Activity 변경
            Intent splash = new Intent(this, SplashActivity.class);
            if(getIntent() != null){
                if(getIntent().getExtras() != null) {

                    // 히스토리에서 실행된 경우가 아니면 파라미터를 SplashActivity 로 전달
                    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                        splash.putExtras(intent.getExtras());
                    }
                }
            }
            startActivity(splash);
        }
        // Finishes on every path, including the early return being skipped, so this activity never
        // stays on the back stack.
        finish();
    }

    private void dispatchIntent(Intent intent) {
        processPushIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.debug("PushActivity Start");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background means nothing visible appears between the notification tap
        // and the next screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dispatchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A push that arrives while this activity instance still exists is routed the same way as
        // the first one.
        dispatchIntent(intent);
    }
}
