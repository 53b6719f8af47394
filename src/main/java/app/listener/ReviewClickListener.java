/*
 * Callback reporting a clicked view, its review item and position.
 */
package app.listener;

import android.view.View;

import app.item.ReviewList;

public interface ReviewClickListener {
	void onReviewClick(View view, ReviewList.Review review, int position);
}
