/*
 * RecyclerView adapter that shows either all reviews or the user's own, chosen by setKind. Both
 * lists are held by reference, so the owner's changes to them appear after the owner calls notify.
 * Each row is an Item_review that gets its position style (single, first, last or middle) before
 * its data is bound.
 */
package com.ixvotor.android.harlequin.ui.common.fragment.review.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvotor.android.harlequin.ui.common.fragment.review.item.Item_review;

import java.util.ArrayList;

import app.item.ReviewList;
import app.listener.ReviewClickListener;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

  private Context                          context       = null;
  private String                           subdir        = "";
  private ArrayList<ReviewList.Review> allList       = null;
  private ArrayList<ReviewList.Review> myList        = null;
  private ArrayList<ReviewList.Review> currentList   = null;
  private View.OnClickListener             clickListener = null;
  private ReviewClickListener reviewCallback = null;
  private KIND kind = KIND.ALL;

  public ReviewAdapter(Context context, ArrayList<ReviewList.Review> allList, ArrayList<ReviewList.Review> myList, String subdir, View.OnClickListener clickListener, ReviewClickListener reviewCallback) {
    this.context = context;
    this.subdir = subdir;
    this.allList = allList;
    this.myList = myList;
    this.clickListener = clickListener;
    this.reviewCallback = reviewCallback;
    // Starts on the full list, matching the default kind ALL.
    currentList = allList;
  }

  @Override
  public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Item_review   reviewWrapper = new Item_review(parent.getContext(), null);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    reviewWrapper.setLayoutParams(params);

    return new ReviewViewHolder(reviewWrapper);
  }

  @Override
  public void onBindViewHolder(ReviewViewHolder holder, int position) {
    Item_review i = holder.reviewItem;
    int size    = currentList.size();
    ReviewList.Review r = currentList.get(position);

    // With size 1, row 0 is ONE; with size 3, rows 0, 1 and 2 get START, MID and END.
    if (position == 0 && position == size - 1)        i.setPos(Item_review.POS.ONE);
    else if (position == 0)                           i.setPos(Item_review.POS.START);
    else if (position == size - 1)                    i.setPos(Item_review.POS.END);
    else i.setPos(Item_review.POS.MID);

    i.LoadingData(r, subdir, position, clickListener, reviewCallback);
  }

  /**
   * Returns the active list itself, so edits through it change whichever of allList or myList is
   * currently shown.
   */
  public ArrayList<ReviewList.Review> getList() {
    return currentList;
  }

  @Override
  public int getItemCount() {
    return currentList.size();
  }

  public class ReviewViewHolder extends RecyclerView.ViewHolder {

    Item_review reviewItem = null;

    public ReviewViewHolder(View itemView) {
      super(itemView);

      // The cast holds because onCreateViewHolder only ever creates Item_review views.
      reviewItem = (Item_review)itemView;
    }
  }

  public KIND getKind() {
    return kind;
  }

  /**
   * Only swaps the backing list reference; the caller has to notify the adapter afterwards for the
   * rows to redraw.
   */
  public void setKind(KIND kind) {
    this.kind = kind;

    if (this.kind == KIND.ALL) currentList = allList;
    else currentList = myList;
  }

  public enum KIND {
    ALL,
    MY
  }
}
