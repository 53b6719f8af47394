/*
 * Ties the WebView's page events to the activity's loading indicator and routes each navigation.
 * Web and javascript URLs stay in the view; anything else becomes an Intent started by the
 * activity. When no app handles that Intent, the scheme or the package it names picks a dialog or
 * a store page.
 */
package webclient;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvotor.android.harlequin.ui.setting.norratix.recharge.NorratixPaymentPGActivity;

import app.util.DebugLog;

import java.util.Hashtable;

/**
 * Web view client of the PG recharge page. Web pages load in place; other schemes (intent:,
 * market:, ISP and card apps) open their app, and a missing card app or ISP opens the activity's
 * install dialog (0 ISP, 1 to 7 card apps).
 */
public class WebClientHelper extends WebViewClient {

	private NorratixPaymentPGActivity activity = null;

	// Card app packages, with the dialog id NorratixPaymentPGActivity gives each.
	private final Hashtable<String, Integer> appDialogIds = new Hashtable<String, Integer>();

	public WebClientHelper(NorratixPaymentPGActivity activity) {
		super();

		this.activity = activity;

		appDialogIds.put("com.hyundaicard.appcard", 1);
		appDialogIds.put("com.shcard.smartpay", 2);
		appDialogIds.put("kr.co.samsungcard.mpocket", 3);
		appDialogIds.put("com.lotte.lottesmartpay", 4);
		appDialogIds.put("com.lcacApp", 5);
		appDialogIds.put("com.kbcard.cxh.appcard", 6);
		appDialogIds.put("com.ilk.visa3d", 7);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Shown on every page start and hidden again in onPageFinished, so the indicator depends
		// on the platform calling both for each page.
		activity.visibleLoading(true);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.visibleLoading(false);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		DebugLog.debug("url:" + url);

		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
			return false;
		}

		Intent intent = null;
		try {
			if (url.startsWith("intent:")) {
				// An intent: URL is decoded into a full Intent, package included, while other
				// schemes become a plain VIEW intent with no package.
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// intent is always set here, because only startActivity throws
			// ActivityNotFoundException after it is built. ispmobile: is tested by scheme because
			// its plain VIEW intent has no package to match.
			String appPackage = intent.getPackage();
			if (url.startsWith("ispmobile:")) {
				activity.showDialog(0);
			} else if (appPackage != null && appDialogIds.containsKey(appPackage)) {
				activity.showDialog(appDialogIds.get(appPackage));
			} else if (appPackage != null) {
				try {
					// An unlisted package falls back to its store page; if no store app exists
					// either, only a log entry remains.
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
				} catch (ActivityNotFoundException ex) {
					DebugLog.e("WebClientHelper", "shouldOverrideUrlLoading() :: no store app", ex);
				}
			}
		} catch (Exception e) {
			DebugLog.e("WebClientHelper", "shouldOverrideUrlLoading() Occurred Exception!", e);
		}
		// Returns true in every non-web case, even after an error, so the WebView never tries to
		// load these schemes itself.
		return true;
	}
}
