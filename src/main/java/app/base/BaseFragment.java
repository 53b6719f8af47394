/*
 * Common base for the app's fragments: once the view exists, it sets the status bar view's
 * visibility, calls the subclass's onRefresh, then stores the current user's id. Back handling
 * goes to BackStackHandler, and detaching closes the Realm instance. Subclasses must assign
 * rootView before onViewCreated, because the status bar step reads it.
 */
package app.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.nav.BackPressListener;
import app.fragment.nav.BackStackHandler;
import app.store.RealmManager;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

public abstract class BaseFragment extends Fragment implements BackPressListener {

    protected View rootView = null;

    private String userid = "";

    public BaseFragment() {super();}

    /**
     * 새로고침
     */
    public abstract void onRefresh(boolean isShow, boolean isRefresh);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateStatusBarVisibility();
        onRefresh(true, false);
        // This runs after onRefresh, so a new instance's first onRefresh still sees the empty
        // default userid.
        userid = HQApplication.getCurrentUser().getUserId();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        RealmManager.closeRealmInstanse();
    }

    @Override
    public boolean onBackPressed() {
        // A new handler wraps this fragment on each call, and its result is returned as is.
        final BackStackHandler handler = new BackStackHandler(this);
        return handler.onBackPressed();
    }

    @Override
    public boolean onAllClear() {
        final BackStackHandler handler = new BackStackHandler(this);
        return handler.onAllClear();
    }

    /**
     * API 19 이상이면 Status Bar를 보여주고, 그렇지 않으면 안보여준다
     */
    private void updateStatusBarVisibility() {
        // Nothing happens when rootView is unset or the layout lacks iv_statusbar; for example,
        // API 19 shows the view and API 18 hides it.
        if (rootView == null || rootView.findViewById(R.id.iv_statusbar) == null) return;

        if (Build.VERSION.SDK_INT >= 19) {
            rootView.findViewById(R.id.iv_statusbar).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.iv_statusbar).setVisibility(View.GONE);
        }
    }

    protected void replaceFragment(Fragment fragment, int parentLayoutResID) {
        try {
            final FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(parentLayoutResID, fragment);
            // A state-loss commit does not throw after state is saved; any IllegalStateException
            // or NullPointerException is only printed, and the current fragment stays in place.
            transaction.commitAllowingStateLoss();
        }catch (IllegalStateException e) { e.printStackTrace();
        }catch (NullPointerException e) { e.printStackTrace(); }
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

}
