/*
 * Shows a loading layout and view while a page loads and hides them when it finishes, and
 * intercepts links in the app's "comics:" scheme instead of letting the WebView load them. For the
 * certifyjoin action it gathers the link's key=value pieces into a map, copies result, isbonus,
 * bonus_money and the URL-decoded msg into an Intent, sets it as RESULT_OK on the hosting activity
 * and finishes it. The context passed in must therefore be an Activity whenever that action can
 * arrive.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CertifyJoinWebClient extends WebViewClient {
	
	private RelativeLayout loadingLayout = null;
	private View loadingView = null;
	
	/**
	 * Cast to Activity in shouldOverrideUrlLoading; any other Context type would throw
	 * ClassCastException on a certifyjoin link.
	 */
	private Context context = null;
	
	private TextView noticeView = null;

	public CertifyJoinWebClient(RelativeLayout layout, View view, Context _context) {
		super();
		
		this.loadingLayout = layout;
		this.loadingView = view;
		
		this.context = _context;
		
	}


	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		super.onFormResubmission(view, dontResend, resend);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Paired with onPageStarted, so the indicator is visible only between the start and finish
		// of each page load.
		loadingLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		loadingLayout.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles the app's own URL scheme; on a join certification it returns the result to the calling activity.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		DebugLog.debug("url:" + url);

		if (url.startsWith("comics:")) {

			String[] u = url.split("&");
			String act = u[0].replace("comics://act=", "");

			if (act == null) return true;

			Map<String, String> params = new HashMap<String, String>();
			// Each piece splits at "="; "result=" yields only ["result"] because trailing empty
			// strings are dropped, so it maps to "". A repeated key keeps its last value.
			for (String str : u) {
				if ( str.indexOf("=") != -1 ){
					String[] p = str.split("=");
					params.put(p[0], p.length > 1 ? p[1] : "");
				}
			}

			if (act.equals("certifyjoin") ) {
				String result = params.get("result");
				String isbonus = params.get("isbonus");
				String bonus_money = params.get("bonus_money");
				String msg = params.get("msg");
				// Defaulting msg to an empty string keeps URLDecoder.decode from receiving null;
				// the other values may stay null and go into the Intent as null extras.
				if (msg == null) msg = "";

				try {
					// A malformed escape in msg throws here, before the Intent is built, so the
					// activity is neither given a result nor finished.
					DebugLog.debug(result + " / " + isbonus + " / "+ bonus_money+"/" + URLDecoder.decode(msg, "UTF-8"));

					Intent i = new Intent();
					i.putExtra("result", result);
					i.putExtra("isBonus", isbonus);
					i.putExtra("bonus_money", bonus_money);
					i.putExtra("msg", URLDecoder.decode(msg, "UTF-8"));
					((Activity)context).setResult(Activity.RESULT_OK, i);
					((Activity)context).finish();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

			// Every "comics:" link is consumed, even one with an unknown action, so the WebView
			// never tries to load the custom scheme.
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

}
