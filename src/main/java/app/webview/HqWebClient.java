/*
 * Shows a loading layout and view while a page loads and hides them when it finishes. It consumes
 * links in the app's "comicshq:" scheme; for the certify action it parses result, isadult and msg
 * into a map and only logs them. For help pages under the "/app/hq/" path on the configured host
 * or the two fixed mobile hosts, a URL containing "faq" makes the hosting CommonWebviewActivity
 * show the FAQ title and hides the notice view. The page still loads normally afterward.
 */
package app.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.ui.setting.webview.CommonWebviewActivity;

import app.endpoints.ApiUrls;
import app.util.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class HqWebClient extends WebViewClient {

	private RelativeLayout loadingLayout = null;
	private View loadingView = null;

	private Context context = null;

	/**
	 * Hidden on FAQ pages, so it must be non-null whenever a FAQ link loads inside
	 * CommonWebviewActivity.
	 */
	private TextView noticeView = null;

	public HqWebClient(RelativeLayout layout, View view, TextView textView, Context _context) {
		super();

		this.loadingLayout = layout;
		this.loadingView = view;

		this.context = _context;

		noticeView = textView;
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
	 * Handles the app's own URL scheme and switches the title for FAQ pages.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		DebugLog.debug("url:" + url);

		if (url.startsWith("comicshq:")) {

			String[] u = url.split("&");
			String act = u[0].replace("comicshq://act=", "");

			if (act == null) return true;

			Map<String, String> params = new HashMap<String, String>();
			for (String str : u) {
				if ( str.indexOf("=") != -1 ){
					String[] p = str.split("=");
					params.put(p[0], p.length > 1 ? p[1] : "");
				}
			}

			if (act.equals("certify") ) {
				String result = params.get("result");
				String isAdult = params.get("isadult");
				// The map stores "" for a key with no value, so msg is never null here and decode
				// cannot receive null.
				String msg = params.containsKey("msg") ? params.get("msg") : "";

				try {
					DebugLog.debug(result + " / " + isAdult + " / "+ URLDecoder.decode(msg, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

			// Returning true keeps the WebView from attempting to load the custom scheme, whatever
			// the action.
			return true;
		} else if ( url.startsWith( ApiUrls.URL_HOST + "/app/hq/" ) ||
				url.startsWith( "http://m.comics.example/app/hq/" ) ||
				url.startsWith( "https://m.comics.example/app/hq/" ) ) {
			// The match is on the whole URL, so "faq" anywhere, even in a query string, switches
			// the title.
			if ( url.contains("faq") ) {
				// Only CommonWebviewActivity has the title view; other hosts leave the title and
				// notice view unchanged.
				if ( context instanceof CommonWebviewActivity ) {
					((CommonWebviewActivity)context).getTv_title().setText("자주 묻는 질문");
					noticeView.setVisibility(View.GONE);
				}
			}
		}
		// Help-page links fall through to here as well, so the title change does not stop the page
		// from loading.
		return super.shouldOverrideUrlLoading(view, url);
	}

}
