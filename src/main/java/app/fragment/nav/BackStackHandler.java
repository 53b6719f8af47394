/*
 * Drives back navigation inside a BaseFragment's child FragmentManager. onBackPressed pops the top
 * child and refreshes whichever fragment becomes visible. onAllClear posts popAndRefresh, which
 * pops one entry and then calls onAllClear again, so the stack empties one entry per posted
 * message until the host itself is refreshed. A refresh passes true as its second argument only
 * when the fragment's stored user id differs from the current user's, and then stores the current
 * id.
 */
package app.fragment.nav;

import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import com.ixvotor.android.harlequin.HQApplication;

import app.base.BaseFragment;
import review.ReviewFragment;

public class BackStackHandler implements BackPressListener {

  /**
   * Host whose child back stack is managed; onBackPressed returns false while it is null.
   */
  private BaseFragment fragment;

  public BackStackHandler(BaseFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * 백스택을 하나씩 비우고, 다 비워지면 현재 프래그먼트를 갱신한다.
   */
  private void popAndRefresh() {
    try {
      FragmentManager fm = fragment.getChildFragmentManager();
      int count = fm.getBackStackEntryCount();
      if (count > 0) {
        try {
          fm.popBackStackImmediate();
          // After the pop, the fragment that was on top may still be in the list at count - 1, so
          // it is removed explicitly; e.g. count 3 removes index 2 only if at least three
          // fragments remain.
          int lastIndex = count - 1;
          if (fm.getFragments().size() > lastIndex) {
            fm.beginTransaction().remove(fm.getFragments().get(lastIndex)).commitAllowingStateLoss();
          }
        } catch (IllegalStateException e) {
          e.printStackTrace();
        }
        // Re-posts itself instead of looping, so each pop runs in its own message; the chain ends
        // once the count reaches 0 and the host is refreshed.
        onAllClear();
      } else {
        fragment.onRefresh(false, fragment.getUserid().equals((HQApplication.getCurrentUser().getUserId())) ? false : true);
        fragment.setUserid(HQApplication.getCurrentUser().getUserId());
      }
    } catch (IllegalStateException e) {

    }
  }

  @Override
  public boolean onAllClear() {
    // A no-argument Handler posts to the current thread's Looper, so popAndRefresh runs later,
    // after this method has already returned true.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        popAndRefresh();
      }
    });
    return true;
  }

  @Override
  public boolean onBackPressed() {

    if (fragment == null) {
      return false;
    }

    FragmentManager fm = fragment.getChildFragmentManager();
    int count = fm.getBackStackEntryCount();
    if (count == 0) {
      return false;
    }
    {
      fm = fragment.getChildFragmentManager();
      // Only a ReviewFragment on top can refuse the pop: when its BackPress() returns false,
      // nothing is popped or refreshed, yet true is still returned so the press counts as
      // consumed.
      if (fm.getFragments().get(count - 1) instanceof ReviewFragment) {
        if (((ReviewFragment) fm.getFragments().get(count - 1)).BackPress()) {
          int lastIndex = count - 1;
          try {
            fm.popBackStackImmediate();
            if (fm.getFragments().size() > lastIndex) {
              fm.beginTransaction().remove(fm.getFragments().get(lastIndex)).commitAllowingStateLoss();
            }
          } catch (IllegalStateException e) {
            e.printStackTrace();
          }
          // With count 3 the fragment at index 1 is refreshed; with count 1 no child remains
          // beneath and the host itself is refreshed. The cast requires the child at that index to
          // be a BaseFragment.
          if (count - 2 >= 0) {
            BaseFragment baseFragment = (BaseFragment) fm.getFragments().get(count - 2);
            if (baseFragment != null) {
              baseFragment.onRefresh(false,
                  (baseFragment.getUserid().equals(HQApplication.getCurrentUser().getUserId())) ? false : true);
              baseFragment.setUserid(HQApplication.getCurrentUser().getUserId());
            }
          } else {
            fragment.onRefresh(false,
                (fragment.getUserid().equals(HQApplication.getCurrentUser().getUserId())) ? false : true);
            fragment.setUserid(HQApplication.getCurrentUser().getUserId());
          }
        }
      } else {
        int lastIndex = count - 1;
        try {
          fm.popBackStackImmediate();
          if (fm.getFragments().size() > lastIndex) {
            fm.beginTransaction().remove(fm.getFragments().get(lastIndex)).commitAllowingStateLoss();
          }
        } catch (IllegalStateException e) {
          e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
          e.printStackTrace();
        }
        if (count - 2 >= 0) {
          BaseFragment baseFragment = (BaseFragment) fm.getFragments().get(count - 2);
          if (baseFragment != null) {
            baseFragment.onRefresh(false,
                (baseFragment.getUserid().equals(HQApplication.getCurrentUser().getUserId())) ? false : true);
            baseFragment.setUserid(HQApplication.getCurrentUser().getUserId());
          }
        } else {
          fragment.onRefresh(false,
              (fragment.getUserid().equals(HQApplication.getCurrentUser().getUserId())) ? false : true);
          fragment.setUserid(HQApplication.getCurrentUser().getUserId());
        }
      }
      // True for every non-empty stack, whether or not a pop took place.
      return true;
    }
  }
}
