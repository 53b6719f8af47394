/*
 * Opens screens by building a fragment, packing its arguments into a Bundle and pushing it through
 * addFragment onto the child back stack of the main activity's current fragment. Each public call
 * adds one back stack entry and shows the fragment in R.id.fragment_subLayout, where
 * BackStackHandler can later pop it. Review screens take their data object through the
 * ReviewFragment constructor and the remaining values through addReviewFragment's Bundle. The
 * author list first checks three stores and shows a toast instead when none has a match.
 */
package app.fragment.nav;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.type.CategoryType;
import com.ixvotor.android.harlequin.model.data.IF530;
import com.ixvotor.android.harlequin.ui.common.fragment.detail.DetailFragment;

import io.realm.RealmResults;

import app.item.ProductDetail;
import app.model2.BookEntry;
import app.model2.BookItem;
import app.model2.BookRecord;
import app.mylibrary.author.MyLibraryAuthorDetailFragment;
import app.mylibrary.author.MyLibraryDownloadListFragment;
import app.mylibrary.author.ProdDetailFragment;
import app.product.AuthorProdFragment;
import app.product.PackageProdFragment;
import app.product.ThemeProdFragment;
import review.ReviewFragment;
import app.store.BaseRepository;
import app.store.ProductRepository;

public class FragmentNavigator {

  /**
   * Created lazily on the first getInstance call and reused afterwards; the class holds no other
   * state.
   */
  private static FragmentNavigator instance;

  public static FragmentNavigator getInstance() {
    if (instance == null) {
      instance = new FragmentNavigator();
    }
    return instance;
  }

  private void addFragment(Fragment fragment, Bundle bundle) {
    try {
      if (bundle != null) {
        fragment.setArguments(bundle);
      }
      FragmentTransaction ft = HQApplication.getMainActivity().getCurrentFragment().getChildFragmentManager().beginTransaction();
      // The four animations are, in order, enter, exit, pop-enter and pop-exit.
      ft.setCustomAnimations(R.anim.fragment_open_translate, R.anim.fragment_close_alpha, R.anim.fragment_open_alpha,
          R.anim.fragment_close_translate);
      // Adding to the back stack is what makes the screen count in getBackStackEntryCount and lets
      // a back press remove it.
      ft.addToBackStack(null);
      ft.add(R.id.fragment_subLayout, fragment);
      ft.commitAllowingStateLoss();
    } catch (IllegalStateException e) {
      // A failure to reach the host or to commit is only printed, so the caller gets no signal and
      // the screen simply does not appear.
      e.printStackTrace();
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }

  public void callAuthorProdFragment(Context context, int kind, String subdir) {
    BaseRepository store = new ProductRepository();
    // The three Realm classes are queried in order, each later one only when the earlier result is
    // empty; e.g. a subdir found only in BookEntry takes three queries.
    RealmResults results = store.select(BookRecord.class, "subdir", subdir);
    if (results.size() == 0) {
      results = store.select(BookItem.class, "subdir", subdir);
    }
    if (results.size() == 0) {
      results = store.select(BookEntry.class, "subdir", subdir);
    }
    if (results.size() == 0) {
      try {
        // Any exception from showing the toast is swallowed, and the method returns without
        // opening a screen.
        Toast.makeText(context, "작가의 다른 작품이 없습니다.", Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
      }
      return;
    }
    {

      Fragment fragment = new AuthorProdFragment();
      Bundle args = new Bundle();
      // Only KIND_AUTHOR_PICTURE maps to "author_picture"; every other kind value becomes
      // "author_story".
      args.putString("kind", kind == CategoryType.KIND_AUTHOR_PICTURE.getValue() ? "author_picture" : "author_story");
      args.putString("subdir", subdir);
      addFragment(fragment, args);
    }
  }

  public void callDetailFragment(String subdir) {
    Fragment fragment = new DetailFragment();
    Bundle args = new Bundle();
    args.putString("subdir", subdir);
    addFragment(fragment, args);
  }

  public void callMyLibraryAuthorDetailFragment(int kind, String subdir) {
    Fragment fragment = new MyLibraryAuthorDetailFragment();
    Bundle args = new Bundle();
    // Same kind mapping as callAuthorProdFragment, but no lookup is done first, so this screen
    // opens even when nothing matches subdir.
    args.putString("kind", (kind == CategoryType.KIND_AUTHOR_PICTURE.getValue()) ? "author_picture" : "author_story");
    args.putString("subdir", subdir);
    addFragment(fragment, args);
  }

  public void callMyLibraryDownloadListFragment() {
    Fragment fragment = new MyLibraryDownloadListFragment();
    Bundle args = new Bundle();
    args.putString("kind", "");
    addFragment(fragment, args);
  }

  public void callMyLibraryProdDetailFragment(String subdir) {
    Fragment fragment = new ProdDetailFragment();
    Bundle args = new Bundle();
    args.putString("subdir", subdir);
    addFragment(fragment, args);
  }

  public void callPackageProdFragment() {
    Fragment fragment = new PackageProdFragment();
    // Passing null skips setArguments, so this fragment gets no Bundle at all.
    addFragment(fragment, null);
  }

  public void callReviewFragment(IF530 comicData, boolean iswrite, String subdir, int count_review, float pointnum_review) {
    // The data object goes straight into the constructor rather than into the Bundle.
    Fragment fragment = new ReviewFragment(comicData);
    addReviewFragment((ReviewFragment) fragment, iswrite, subdir, count_review, pointnum_review);
  }

  public void callThemeprodFragment(String id, String type) {
    Fragment fragment = new ThemeProdFragment();
    Bundle args = new Bundle();
    args.putString("id", id);
    args.putString("type", type);
    addFragment(fragment, args);
  }

  public void callReviewFragment(ProductDetail productDetail, boolean iswrite, String subdir, int count_review, float pointnum_review) {
    Fragment fragment = new ReviewFragment(productDetail);
    addReviewFragment((ReviewFragment) fragment, iswrite, subdir, count_review, pointnum_review);
  }

  private void addReviewFragment(ReviewFragment fragment, boolean iswrite, String subdir, int count_review, float pointnum_review) {
    Bundle args = new Bundle();
    args.putBoolean("iswrite", iswrite);
    args.putString("subdir", subdir);
    args.putInt("count_review", count_review);
    // Stored under "point_review", a key that differs from the parameter name, so readers of the
    // Bundle must use that key.
    args.putFloat("point_review", pointnum_review);
    addFragment(fragment, args);
  }
}
