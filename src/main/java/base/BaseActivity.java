/*
 * Gives every screen three helpers: a setup step that must replace super.onCreate, fragment
 * switching inside one container so that only one fragment there is visible, and WebView setup
 * with page loading. Fragments are hidden rather than removed, so their views and state survive
 * each switch.
 */
package base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of the app's screens. Subclasses call onCreateWithLayout in place of super.onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected void onCreateWithLayout(Bundle savedInstanceState, int layoutRes) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
    }

    /**
     * Adds the fragment under the tag the first time and shows it later on; the container's other
     * fragments are hidden (they see onHiddenChanged).
     */
    public void showFragment(Fragment fragment, int containerId, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        for (Fragment other : fragmentManager.getFragments()) {
            // Fragments added to a container take its id, so this hides only fragments in
            // containerId; the target itself is skipped so it is not hidden and shown in the same
            // transaction.
            if (other != fragment && other.getId() == containerId) {
                transaction.hide(other);
            }
        }

        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        // Allowing state loss lets this run after onSaveInstanceState without throwing, at the
        // cost that the switch can be dropped if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    public void showFragment(Fragment fragment, int containerId) {
        showFragment(fragment, containerId, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView(WebView webView, WebViewClient webViewClient) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
    }

    protected void loadRequest(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
