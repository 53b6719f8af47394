/*
 * Shows a product's reviews under a summary header and lets the user sort, write, delete,
 * recommend, report and block, keeping the counts in sync. Reviews load through SubdirDataRequest
 * into two lists, all reviews and the user's own, and the adapter shows one of them according to
 * its kind. Server replies come back to onSuccess or to the error callbacks, which tell them apart
 * by request class. After any change to the lists, refreshAfterUpdate waits 400 ms, redraws the
 * list and recomputes the header through updateSummary. The report and block flows open a dialog
 * from the menu listeners, and that dialog's callbacks send the request or close it.
 */
package review;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.MainActivity;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.button.ImageButtonRight;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.model.data.IF530;
import com.ixvotor.android.harlequin.ui.common.fragment.review.adapter.ReviewAdapter;
import com.ixvotor.android.harlequin.ui.common.fragment.review.item.Item_review;

import app.base.BaseFragment;
import app.listener.ClickListener;
import app.command.AuthCallback;
import app.dialogs.BlockUserDialog;
import app.dialogs.ItemClickListener;
import app.dialogs.ReportReviewDialog;
import app.dialogs.SelectDialog;
import app.dialogs.SortItem;
import app.item.ProductDetail;
import app.item.ReviewList;
import app.item.SelectableTitle;
import app.network.BaseRequest;
import app.network.NetworkUtils;
import app.network.RequestCallback;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import app.store.ProductRepository;
import app.util.AppUtils;

import api.request.BlockListRequest;
import api.request.BlockUserRequest;
import api.request.PagedRequest;
import api.request.ReplyRequest;
import api.request.ReportRequest;
import api.request.ReviewRequest;
import api.request.SubdirDataRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * Built through one of two constructors, taking a ProductDetail or an IF530; whichever one is
 * given is where updateSummary writes the new count and average back.
 */
@SuppressLint("ValidFragment")
public class ReviewFragment extends BaseFragment implements ItemClickListener, RequestCallback {
	/**
	 * Login state at creation; onResume reloads the reviews once it no longer matches.
	 */
	private boolean wasLoggedIn;

	private ImageButton backButton = null;
	private TextView titleView = null;
	private TextView countView = null;
	private TextView pointCountView = null;
	private RatingBar totalRating = null;

	private LinearLayout headerLayout = null;
	private LinearLayout emptyLayout = null;
	private TextView emptyMessageView = null;
	private ImageButtonRight sortButton = null;
	/**
	 * Filled by initSortItems; a position in this list is the index the sort dialog reports and
	 * sortIndex stores.
	 */
	private ArrayList<SortItem> sortItems = new ArrayList<>();
	/**
	 * Index into sortItems of the active sort; 0 selects the reg_date entry.
	 */
	private int sortIndex = 0;

	private String subdir = "";
	private int reviewCount = 0;
	/**
	 * Set from the iswrite argument; while true, the next refresh or the delayed start focuses the
	 * input and shows the keyboard, then clears the flag so this happens once.
	 */
	private boolean isWriting = false;

	private ObservableRecyclerView reviewList = null;
	private LinearLayoutManager layoutManager = null;
	private ReviewAdapter reviewAdapter = null;

	private RatingBar writePoint = null;
	private EditText reviewInput = null;
	private Button addButton = null;

	/**
	 * Both lists are created once in onCreateView and handed to the adapter; every later change
	 * clears, adds or removes in place, so the same objects stay in use.
	 */
	private ArrayList<ReviewList.Review> reviewItems = null;
	private ArrayList<ReviewList.Review> myReviewItems = null;

	/**
	 * Set only while a dialog is open; the dismiss methods null them, and reportReview reads the
	 * chosen reason from reportDialog.
	 */
	private ReportReviewDialog reportDialog;
	private BlockUserDialog blockDialog;

	private ReviewList reviewResponse = null;
	/**
	 * Host activity, set in onAttach; dialogs are built on it, and toasts use it as their first
	 * choice of context.
	 */
	Activity activity;

	/**
	 * Each constructor sets just one of these two; updateSummary prefers bookInfo when both checks
	 * could apply.
	 */
	private ProductDetail bookInfo = null;
	private IF530 bookDetail = null;

	private ProductRepository reviewStore = null;

	public  ReviewFragment(ProductDetail info) {
		bookInfo = info;
	}

	/**
	 * Closes the block dialog if one exists and clears the field, so the next showBlockDialog
	 * builds a new one; any exception is swallowed.
	 */
	final void dismissBlockDialog() {
		try {
			if(blockDialog != null) {
				blockDialog.dismiss();
			}

			blockDialog = null;
		} catch(Exception e) { }
	}

	final void dismissReportDialog() {
		try {
			if(reportDialog != null) {
				reportDialog.dismiss();
			}

			reportDialog = null;
		} catch(Exception e) { }
	}

	private void setupReviewList() {
        // Reads the launch arguments, which must be set before the view is built or these calls
        // throw; the header shows these values until the first load.
        isWriting = getArguments().getBoolean("iswrite");
		subdir = getArguments().getString("subdir");
		reviewCount = getArguments().getInt("count_review");
		final float pointAve = getArguments().getFloat("point_review");
		// The first listener handles the buttons inside a row: the review_action tag selects
		// delete, and any other action is treated as a recommend; rid and row position come from
		// view tags as strings and are parsed.
		reviewAdapter = new ReviewAdapter(getContext(), reviewItems, myReviewItems, subdir,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String action = v.getTag(R.string.review_action).toString();

						if (action.equals(Item_review.ACTION.DELETE.toString())) { // 삭제
							final int rid = Integer.parseInt(v.getTag(R.string.review_rid).toString());
							final int position = Integer.parseInt(v.getTag(R.string.review_sel_position).toString());

							// Deletion asks for confirmation first; only the yes button sends the
							// ReplyRequest, and its success in onSuccess removes the review by
							// rid.
							YesNoDlg.showDlg(getContext(), "리뷰 삭제", "정말 삭제하시겠습니까?", false, null, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									YesNoDlg.Dismiss();
									ReplyRequest request = new ReplyRequest(getContext(), ReviewFragment.this);

									request.setSubdir(subdir);
									request.setRid(rid);
									request.setPosition(position);
									request.request();
								}
							}); YesNoDlg.setYesBtnText("삭제");
						} else {
							// Recommending needs a login; a logged-out user is sent to the login
							// screen and nothing is sent.
							if(!HQApplication.getCurrentUser().isLogin()){
								HQApplication.getMainActivity().callLoginActivity();
							} else {
								// The PagedRequest carries the rid and the row position; onSuccess
								// uses that position to raise the row's recommend count.
								PagedRequest request = new PagedRequest(getContext(), ReviewFragment.this);

								request.setSubdir(subdir);
								request.setRid(Integer.parseInt(v.getTag(R.string.review_rid).toString()));
								request.setPosition(Integer.parseInt(v.getTag(R.string.review_sel_position).toString()));
								request.request();
							}
						}
					}
				},
				new ReviewItemListener(this)
		);

		reviewList.setAdapter(reviewAdapter);
		// Before any list has loaded, the header uses the passed values; for example, count 12 and
		// average 4.25 show 12 and "4.3".
		countView.setText(Html.fromHtml(String.format("총 <font color=#ff7692>%d</font> 건", reviewCount)));
		pointCountView.setText(String.format("%.1f", pointAve));
		totalRating.setRating(pointAve);
		// With no reviews, the header is hidden and the empty layout is shown instead.
		headerLayout.setVisibility(reviewCount > 0 ? View.VISIBLE : View.GONE);
		emptyLayout.setVisibility(reviewCount > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Used after the reload that follows a block; the block dialog is closed before the toast
	 * appears.
	 */
	private void showBlockedToast(Context appContext) {
		dismissBlockDialog();
		AppUtils.showSafetyToast(appContext, R.string.toast_blocked_success, false);
	}

	private void showUnblockedToast(Context appContext) {
		dismissBlockDialog();
		AppUtils.showSafetyToast(appContext, R.string.toast_unblocked_success, false);
	}

	private void refreshAfterUpdate() {
		// Waits 400 ms, then redraws the rows, recomputes the header and, only once, opens the
		// keyboard for a pending write.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (reviewAdapter != null)
					reviewAdapter.notifyDataSetChanged();

				updateSummary();

				// isWriting is cleared after the first time, so later refreshes leave focus alone.
				if(isWriting) {
					reviewInput.setFocusableInTouchMode(true);
					reviewInput.setFocusable(true);
					reviewInput.requestFocus();
					AppUtils.showHideKeyboard(getContext(), reviewInput, true);
					isWriting = false;
				}
			}
		}, 400);
	}

	/**
	 * Recomputes the header from the loaded lists and copies the all-review count and average back
	 * to the product object. The average is the mean of getPoint; for example, points 4, 5 and 3
	 * give 12 / 3 = 4.0, shown as "4.0", and an empty list keeps 0. The user's own mean is
	 * computed only when the adapter shows the MY kind; the header reads it whenever the kind is
	 * not ALL.
	 */
	private void updateSummary() {
		float allAve = 0.0f;
		float mineAve = 0.0f;
		float average = 0.0f;
		int count = 0;

		if (reviewAdapter.getKind() == ReviewAdapter.KIND.MY) {
			for (int i = 0; i < myReviewItems.size(); i++) {
				allAve += myReviewItems.get(i).getPoint();
			}

			count = myReviewItems.size();
			if (count != 0)
				mineAve = allAve / count;
		}

		// allAve is reset and reused as the running sum over all reviews.
		allAve = 0.0f;
		for (int i = 0; i < reviewItems.size(); i++) {
			allAve += reviewItems.get(i).getPoint();
		}

		count = reviewItems.size();
		if (count != 0)
			average = allAve / count;
		// The store always receives the full review count, whichever sort is active.
		reviewStore.updateReviewCnt(subdir, reviewItems.size(), null, null);
		countView.setText(Html.fromHtml(String.format("총 <font color=#ff7692>%d</font> 건", reviewAdapter.getKind() == ReviewAdapter.KIND.ALL ? reviewItems.size() : myReviewItems.size())));
		pointCountView.setText(String.format("%.1f", reviewAdapter.getKind() == ReviewAdapter.KIND.ALL ? average : mineAve));
		totalRating.setRating(reviewAdapter.getKind() == ReviewAdapter.KIND.ALL ? average : mineAve);
		// The count and average written back are always those of all reviews, never of the user's
		// own list.
		if (bookInfo != null) {
			bookInfo.setCount_review(reviewItems.size());
			bookInfo.setPoint_review(average);

			// The first entry of the user's list, if there is one with a rid other than -1, is
			// copied into the product's own-review slot; otherwise that slot is reset to an empty
			// review with rid -1.
			final ReviewList.Review review = myReviewItems.size() == 0 ? null : myReviewItems.get(0);
			if (review != null && review.getRid() != -1) {
				bookInfo.getMyReviewList().setReview(review.getReview());
				bookInfo.getMyReviewList().setRid(review.getRid());
				bookInfo.getMyReviewList().setPoint(review.getPoint());
				bookInfo.getMyReviewList().setRecommend(review.getRecommend());
				bookInfo.getMyReviewList().setReg_date(review.getReg_date());
			} else {
				bookInfo.getMyReviewList().setReview("");
				bookInfo.getMyReviewList().setRid(-1);
				bookInfo.getMyReviewList().setPoint(0);
				bookInfo.getMyReviewList().setRecommend(0);
				bookInfo.getMyReviewList().setReg_date("");
			}
		} else if (bookDetail != null) {
			bookDetail.setCount_review(reviewItems.size());
			bookDetail.setPoint_review(average);
		}

		// The MY view keeps the header visible even when the user has no review; the ALL view
		// hides it when there are none.
		if (reviewAdapter.getKind() == ReviewAdapter.KIND.MY) {
			headerLayout.setVisibility(View.VISIBLE);
			reviewList.setVisibility(myReviewItems.size() > 0 ? View.VISIBLE : View.GONE);
			emptyLayout.setVisibility(myReviewItems.size() > 0 ? View.GONE : View.VISIBLE);
			emptyMessageView.setText( myReviewItems.size() > 0 ? "" : "내 리뷰가 없습니다.");
		} else {
			headerLayout.setVisibility(reviewItems.size() > 0 ? View.VISIBLE : View.GONE);
			reviewList.setVisibility(reviewItems.size() > 0 ? View.VISIBLE : View.GONE);
			emptyLayout.setVisibility(reviewItems.size() > 0 ? View.GONE : View.VISIBLE);
			emptyMessageView.setText( reviewItems.size() > 0 ? "" : "첫 번째 리뷰의 주인공이 되어 주세요.");
		}
	}

	/**
	 * Turns a failed request into feedback by its class and code, then closes the matching dialog.
	 * For a report, code 401 shows the already-reported toast; for all three report and block
	 * requests, 403 and 501 show an alert; other codes, including the -1 from onFailure and
	 * onNetWorkFailure, show nothing. Any other request class, such as a list load or a review
	 * post, gets no handling here.
	 */
	private void handleError(final BaseRequest detailRequest, final int errorCode, final String errorMsg) {
		if(detailRequest instanceof ReportRequest) {
			if(errorCode == 401){
				try {
					// Falls back to the application context when no activity is attached; a
					// failure to show the toast is ignored.
					AppUtils.showSafetyToast(activity != null ? activity.getApplicationContext() : HQApplication.getpContext().getApplicationContext(), R.string.toast_error_already_reported, false);
				} catch (Exception e) {
				}
			} else {
				if(errorCode == 403) {
					showAlert("로그인이 필요합니다.");
				} else if(errorCode == 501) {
					showAlert("필수 정보 입력 누락.");
				}
			}

			dismissReportDialog();
		} else if(detailRequest instanceof BlockListRequest) {
			if(errorCode != 401) {
				if(errorCode == 403) {
					showAlert("로그인이 필요합니다.");
				} else if(errorCode == 501) {
					showAlert("필수 정보 입력 누락.");
				}
			}

			dismissBlockDialog();
		} else if(detailRequest instanceof BlockUserRequest) {
			if(errorCode == 403) {
				showAlert("로그인이 필요합니다.");
			} else if(errorCode == 501) {
				showAlert("필수 정보 입력 누락.");
			}

			dismissBlockDialog();
		}
	}

	/**
	 * Sends a report for the review using the reason chosen in the open report dialog; if
	 * reportDialog is not set, reading it throws and the exception is swallowed. A missing id,
	 * subdir or reason, or a negative rid, just closes the dialog with no message.
	 */
	final void reportReview(ReviewList.Review review, int position) {
		if(review == null) {
			return ;
		}

		try {
			final String blockUserIdEnc = review.getMyIdEnc();
			final int rid = review.getRid();
			final String subdir = this.subdir;
			final String reason = reportDialog.getSelectedReason();
			boolean bWrongParam = false;

			if(TextUtils.isEmpty(blockUserIdEnc) || rid < 0 || TextUtils.isEmpty(subdir) || TextUtils.isEmpty(reason)) {
				bWrongParam = true;
			}

			if(bWrongParam) {
				dismissReportDialog();
			} else {
				final ReportRequest reportRequest = new ReportRequest(getContext(), ReviewFragment.this);

				reportRequest.setErrDlgShow(false);
				// The position is kept on the request so that onSuccess can flag the same row as
				// reported.
				reportRequest.setPosition(position);
				reportRequest.setUid(blockUserIdEnc);
				reportRequest.setTid(String.valueOf(rid));
				reportRequest.setSubdir(subdir);
				reportRequest.setReason(reason);
				reportRequest.request();
			}
		} catch(Exception e) {
		}
	}

	/**
	 * Sends a BlockListRequest with the review's two ids; on success onSuccess either marks the
	 * row blocked or reloads the list. If either id is empty, the dialog simply closes.
	 */
	final void blockUser(ReviewList.Review review, int position) {
		if(review == null) {
			return ;
		}

		try {
			final String unSelfIdEnc = review.getMyIdEnc();
			final String blockUserIdEnc = review.getRegIdEnc();
			boolean bWrongParam = false;

			if(TextUtils.isEmpty(unSelfIdEnc) || TextUtils.isEmpty(blockUserIdEnc)) {
				bWrongParam = true;
			}
			
			if(bWrongParam) {
				dismissBlockDialog();
			} else {
				final BlockListRequest blockListRequest = new BlockListRequest(getContext(), ReviewFragment.this);

				blockListRequest.setErrDlgShow(false);
				blockListRequest.setPosition(position);
				blockListRequest.setUid(review.getMyIdEnc());
				blockListRequest.setBlockUid(review.getRegIdEnc());
				blockListRequest.request();
			}
		} catch(Exception e) {
		}
	}

	/**
	 * Same steps as blockUser but with a BlockUserRequest, whose success clears the row's block
	 * flag.
	 */
	final void unblockUser(ReviewList.Review review, int position) {
		if(review == null) {
			return ;
		}

		try {
			final String unSelfIdEnc = review.getMyIdEnc();
			final String unBlockUserIdEnc = review.getRegIdEnc();
			boolean bWrongParam = false;

			if(TextUtils.isEmpty(unSelfIdEnc) || TextUtils.isEmpty(unBlockUserIdEnc)) {
				bWrongParam = true;
			}
			
			if(bWrongParam) {
				dismissBlockDialog();
			} else {
				final BlockUserRequest blockUserRequest = new BlockUserRequest(getContext(), ReviewFragment.this);

				blockUserRequest.setErrDlgShow(false);
				blockUserRequest.setPosition(position);
				blockUserRequest.setUid(review.getMyIdEnc());
				blockUserRequest.setBlockUid(review.getRegIdEnc());
				blockUserRequest.request();
			}
		} catch(Exception e) {
		}
	}

	/**
	 * Opens a block dialog for the given name and mode; confirming runs blockAlertCallback, while
	 * cancel, close, system cancel and a tap outside each run unblockAlertCallback.
	 */
	final void showBlockDialog(String blockNickName, boolean isBlockMode, final AuthCallback blockAlertCallback, final AuthCallback unblockAlertCallback) {
		// Dismissing first clears the field, so the check below builds a fresh dialog unless that
		// dismiss threw.
		dismissBlockDialog();

		try {
			if(blockDialog == null) {
				blockDialog = new BlockUserDialog(activity);
			}

			blockDialog.setBlockUserId(blockNickName);
			blockDialog.setBlockMode(isBlockMode);
			blockDialog.setOnPopupClickListener(new BlockUserDialog.PopupClickListener() {
				@Override
				public void onPressedCancelButton() {
					if(unblockAlertCallback != null) {
						unblockAlertCallback.execute();
					}
				}
				
				@Override
				public void onPressedOkButton() {
					if(blockAlertCallback != null) {
						blockAlertCallback.execute();
					}
				}
				
				@Override
				public void onClosePopup() {
					if(unblockAlertCallback != null) {
						unblockAlertCallback.execute();
					}
				}

				@Override
				public void onCanceledPopup() {
					if(unblockAlertCallback != null) {
						unblockAlertCallback.execute();
					}
				}
			});
			blockDialog.setIOnTouchOutSideCallback(new BlockUserDialog.TouchOutsideCallback() {
				@Override
				public void onDlgTouchOutside(DialogInterface dialog) {
					if(unblockAlertCallback != null) {
						unblockAlertCallback.execute();
					}
				}
			});
			blockDialog.show();
		} catch(Exception e) { }
	}

	/**
	 * Shows a notice with a single button; the no button is hidden after the dialog is built.
	 */
	private void showAlert(String message) {
		try {
			YesNoDlg.showDlg(activity, "알림", message, false, null, null);
			YesNoDlg.setNoBtnVisible(View.GONE);
		} catch(Exception e) {
		}
	}

	/**
	 * Opens a report dialog; confirming runs reportAlertCallback, while cancel, close, system
	 * cancel or a tap outside run cancelAlertCallback, and reportReview later reads the chosen
	 * reason back from the dialog.
	 */
	final void showReportDialog(final AuthCallback reportAlertCallback, final AuthCallback cancelAlertCallback) {
		dismissReportDialog();

		try {
			if(reportDialog == null) {
				reportDialog = new ReportReviewDialog(activity);
			}

			reportDialog.setOnPopupClickListener(new ReportReviewDialog.PopupClickListener() {
				@Override
				public void onPressedCancelButton() {
					if(cancelAlertCallback != null) {
						cancelAlertCallback.execute();
					}
				}
				
				@Override
				public void onPressedOkButton(SelectableTitle selectedReason) {
					if(reportAlertCallback != null) {
						reportAlertCallback.execute();
					}
				}
				
				@Override
				public void onClosePopup() {
					if(cancelAlertCallback != null) {
						cancelAlertCallback.execute();
					}
				}

				@Override
				public void onCanceledPopup() {
					if(cancelAlertCallback != null) {
						cancelAlertCallback.execute();
					}
				}
			});
			reportDialog.setIOnTouchOutSideCallback(new ReportReviewDialog.TouchOutsideCallback() {
				@Override
				public void onDlgTouchOutside(DialogInterface dialog) {
					if(cancelAlertCallback != null) {
						cancelAlertCallback.execute();
					}
				}
			});
			reportDialog.show();
		} catch(Exception e) {
		}
	}

	/**
	 * Applies sortItems[sortIndex]. The my_review_list entry only switches the adapter to the MY
	 * kind; the other entries sort reviewItems in place, newest or most recommended first, and
	 * switch to ALL. Callers still have to notify the adapter and update the summary.
	 */
	private void applySort() {
		sortButton.setTitle(sortItems.get(sortIndex).getTitle());
        // Scrolls to the top so the reordered list starts at its first row.
        reviewList.scrollToPosition(0);

		if (sortItems.get(sortIndex).getSort1().equals("my_review_list"))
			reviewAdapter.setKind(ReviewAdapter.KIND.MY);
		else {
			Collections.sort(reviewItems, new Comparator<ReviewList.Review>() {
				@Override
				public int compare(ReviewList.Review o1, ReviewList.Review o2) {
					ReviewList.Review v1 = o1;
					ReviewList.Review v2 = o2;

					// Dates are compared as strings in descending order; for equal-length digit
					// strings, such as the yyyyMMddHHmm form of locally added reviews, this puts
					// later times first.
					if (sortItems.get(sortIndex).getSort1().equals("reg_date")) {
						return v2.getReg_date().compareTo(v1.getReg_date());
					}
					if (sortItems.get(sortIndex).getSort1().equals("recommend")) {
						// Recommend counts are sorted descending, e.g. 7, 3, 0; Collections.sort
						// is stable, so ties keep their current order.
						return Integer.valueOf(v2.getRecommend()).compareTo(Integer.valueOf(v1.getRecommend()));
					}

					return 0;
				}
			});

			reviewAdapter.setKind(ReviewAdapter.KIND.ALL);
		}
	}

	/**
	 * Builds the three sort choices in display order; each item's index matches its list position,
	 * 0 to 2.
	 */
	private void initSortItems() {
		SortItem item = new SortItem();

		item.setTitle("최신순"); item.setIndex(0); item.setSort1("reg_date");
		sortItems.add(item);

		item = new SortItem();
		item.setTitle("추천순"); item.setIndex(1); item.setSort1("recommend");
		sortItems.add(item);

		item = new SortItem();
		item.setTitle("내리뷰"); item.setIndex(2); item.setSort1("my_review_list");
		sortItems.add(item);
	}

	/**
	 * Returns whether the caller may leave now. With non-blank text, it asks for confirmation and
	 * returns false; confirming clears the text, hides the keyboard and triggers the activity's
	 * back press again. Otherwise it hides the keyboard and returns true.
	 */
	public boolean BackPress() {
        if (!reviewInput.getText().toString().trim().equals("")) {
			YesNoDlg.showDlg(getContext(), "알림", "작성 중인 리뷰가 사라집니다.\r\n계속 진행하시겠습니까?", false, null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					YesNoDlg.Dismiss();
					reviewInput.setText("");
					AppUtils.showHideKeyboard(getContext(), reviewInput, false);
					getActivity().onBackPressed();
				}
			}); YesNoDlg.setNoBtnText("계속 작성");
			YesNoDlg.setYesBtnText("나가기");

			return false;
        }
		AppUtils.showHideKeyboard(getContext(), reviewInput, false);

		return true;
	}

	/**
	 * Receives the chosen row of the sort dialog, where index is that row's position in sortItems;
	 * sorting changes the order and possibly the kind, so the whole list is redrawn and the header
	 * recomputed.
	 */
	@Override
	public void OnClickListener(View v, View anchor, int index, final int position) {
		sortIndex = index;
		applySort();
		reviewAdapter.notifyDataSetChanged();
		updateSummary();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Only an Activity host is kept; the older overload at the end of the class also assigns
		// it on versions below M.
		if(context instanceof Activity) {
			activity = (Activity)context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Snapshot for onResume, which reloads the list if the login state changed while the
		// screen was away.
		wasLoggedIn = HQApplication.getCurrentUser().isLogin();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view inflated earlier is returned as is, so the listeners and lists below are built
		// only once per fragment instance.
		if(rootView != null) {
			return rootView;
		}

		rootView = inflater.inflate(R.layout.fragment_review, container, false);
		titleView = (TextView)rootView.findViewById(R.id.tv_title);
		titleView.setText("리뷰");

		backButton = (ImageButton)rootView.findViewById(R.id.ibtn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BackPress()) {
					// Waits 400 ms after BackPress hides the keyboard before leaving, unless a tap before
					// this one has left already.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isAdded()) getActivity().onBackPressed();
						}
					}, 400);
				}
			}
		});

		countView = (TextView) rootView.findViewById(R.id.tv_cnt);
		pointCountView = (TextView) rootView.findViewById(R.id.tv_point_cnt);
		totalRating = (RatingBar) rootView.findViewById(R.id.rb_total_point);

		headerLayout = (LinearLayout) rootView.findViewById(R.id.ll_header);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty);
		emptyMessageView = (TextView) rootView.findViewById(R.id.tv_empty_msg);
		sortButton = (ImageButtonRight) rootView.findViewById(R.id.btn_sort);
		sortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the sort menu from sortItems, checking the row whose index equals
				// sortIndex and putting a divider between rows; the three items get two dividers.
				SelectDialog.showDlg(getContext(), null, null, false, true);

				for (int i = 0; i < sortItems.size(); i++) {
					SelectDialog.addItem(
							getActivity(),
							v,
							sortItems.get(i).getTitle(),
							i,
							SortItem.searchSortItem(sortItems, i).getIndex() == sortIndex,
							ReviewFragment.this,
							-1);

					if (i < sortItems.size() - 1) {
						SelectDialog.addDiv(getActivity());
					}
				}
			}
		});

		reviewItems = new ArrayList<>();
		myReviewItems = new ArrayList<>();

        reviewList = (ObservableRecyclerView)rootView.findViewById(R.id.rv_review);
		reviewList.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(getContext());
        reviewList.setLayoutManager(layoutManager);
		// Each scroll moves the main activity's top button to match the list's current scroll
		// offset.
		reviewList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
				HQApplication.getMainActivity().showTopUpButtonPos((reviewList != null ?  reviewList.getCurrentScrollY() : 0));
			}

			@Override
			public void onDownMotionEvent() {

			}

			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {

			}
		});

		writePoint = (RatingBar) rootView.findViewById(R.id.rb_point_write);
		// A rating below 1.0 is reset to 1.0; the reset fires this listener again with 1.0, which
		// passes the check.
		writePoint.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				if (rating < 1.0f)
					ratingBar.setRating(1.0f);
			}
		});
		reviewInput = (EditText) rootView.findViewById(R.id.et_review);
		// Tapping or focusing the field while logged out opens the login screen.
		reviewInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!HQApplication.getCurrentUser().isLogin()){
					HQApplication.getMainActivity().callLoginActivity();
				}
			}
		});
		reviewInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && !HQApplication.getCurrentUser().isLogin()) {
					HQApplication.getMainActivity().callLoginActivity();
				}
			}
		});
		reviewInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Enabled while the field holds any text. The click handler checks again for blank
				// text.
				addButton.setEnabled(s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		addButton = (Button) rootView.findViewById(R.id.btn_add);
		addButton.setEnabled(false);
		addButton.setOnClickListener(new ClickListener() {
			@Override
			public void click(View v) {
				// Here a user with an empty id counts as logged out, whereas the other handlers
				// check isLogin.
				if (HQApplication.getCurrentUser().getUserId().equals("")) {
					Toast.makeText(getContext(), "로그인 후 리뷰를 등록할 수 있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}

				if (reviewInput.getText().toString().trim().equals("")) {
					Toast.makeText(getContext(), "리뷰 내용을 입력해 주세요!", Toast.LENGTH_SHORT).show();
					return;
				}

				AppUtils.showHideKeyboard(getContext(), reviewInput, false);
						
				ReviewRequest reviewRequest = new ReviewRequest(getContext(), ReviewFragment.this);

				reviewRequest.setSubdir(subdir);
				reviewRequest.setReview(reviewInput.getText().toString());
				// Sends the bar's progress as the point; onSuccess reads point and review back
				// from the request's parameters to build the new row locally.
				reviewRequest.setPoint(writePoint.getProgress());
				reviewRequest.request();
			}
		});

		// Created after the views and before setupReviewList, so every later refresh can use it in
		// updateSummary.
		reviewStore = new ProductRepository();

		initSortItems();
		// Must run after the views above are found, because it writes the header and binds the
		// adapter to reviewList.
		setupReviewList();

		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Shows again the main tab bar that onViewCreated hid.
		HQApplication.getMainActivity().setVisibilityTabMain(View.VISIBLE);
	}
	

	@Override
	public void onError(BaseRequest detailRequest, int errorCode, String errorMsg) {
		handleError(detailRequest, errorCode, errorMsg);
	}

	@Override
	public void onFailure(BaseRequest detailRequest) {
		// Failures without a server code pass -1, so handleError only closes the related dialog.
		handleError(detailRequest, -1, "");
	}

	@Override
	public void onNetWorkFailure(BaseRequest detailRequest) {
		handleError(detailRequest, -1, "");
	}

	/**
	 * Runs when the screen comes to the front: hides the floating button, lifts the top button
	 * above the bottom bar, makes it scroll the list to the top, and logs the page view.
	 */
	@Override
	public void onRefresh(boolean forced, boolean initiated) {
		MainActivity mainFrame = HQApplication.getMainActivity();
		mainFrame.setVisibilityFloatingButton(View.GONE);
		HQApplication.getMainActivity().moveTopUpButton(getActivity().getResources().getDimensionPixelSize(R.dimen.bottombar_size_default_2));
		HQApplication.getMainActivity().showTopUpButtonPos((reviewList != null ?  reviewList.getCurrentScrollY() : 0));
		HQApplication.getMainActivity().getTopUpButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reviewList.scrollToPosition(0);
			}
		});

		if(HQApplication.getMainActivity() != null) {
			((HQApplication)HQApplication.getMainActivity().getApplication()).sendPageAnalytics("Android_예시앱_ReviewFragment_리뷰");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads after a login or logout, e.g. on returning from the login screen opened by the
		// review input or the recommend button.
		if (wasLoggedIn != HQApplication.getCurrentUser().isLogin()) {
			loadReviews();
			wasLoggedIn = HQApplication.getCurrentUser().isLogin();
		}
    }

	@Override
	public void onSuccess(BaseRequest detailRequest, JSONObject results) {
		// Full load: both lists are replaced from the response, and the screen is refreshed after
		// the usual delay.
		if (detailRequest instanceof SubdirDataRequest) {
			reviewResponse = new ReviewList(results);

			reviewItems.clear();
			myReviewItems.clear();
			reviewItems.addAll(reviewResponse.getReview_lists());
			myReviewItems.addAll(reviewResponse.getReview_mylists());

			refreshAfterUpdate();
		}
		else if (detailRequest instanceof ReviewRequest) {
			reviewInput.setText(""); // 리뷰 등록되면 글 내용 지움

			// The new review is built locally rather than reloaded: rid from the response, point
			// and text from the request parameters, zero recommends, and the current time as its
			// date. It is placed first in both lists.
			ReviewList.Review review = new ReviewList().newReviewItem();

			review.setUid(HQApplication.getCurrentUser().getUserId());
			review.setRid(results.optInt("rid"));
			review.setAlready_recommend(false);
			review.setRecommend(0);
			// The point parameter is cast to String and parsed, so it must be stored as a numeric
			// string or this throws.
			review.setPoint(Integer.parseInt((String) detailRequest.getParamater().get("point")));
			review.setReview((String) detailRequest.getParamater().get("review"));
			review.setReg_date(AppUtils.Today("yyyyMMddHHmm"));

			reviewItems.add(0, review);
			myReviewItems.add(0, review);
			reviewList.scrollToPosition(0);

			refreshAfterUpdate();
		}
		else if(detailRequest instanceof ReplyRequest) {
			// Deletion removes the first review with the deleted rid from each list; the rid
			// parameter is parsed again on every pass.
			for (int i = 0; i < reviewItems.size(); i++) {
				if (reviewItems.get(i).getRid() == Integer.parseInt((String) detailRequest.getParamater().get("rid"))) {
					reviewItems.remove(i);
					break;
				}
			}

			for (int i = 0; i < myReviewItems.size(); i++) {
				if (myReviewItems.get(i).getRid() == Integer.parseInt((String) detailRequest.getParamater().get("rid"))) {
					myReviewItems.remove(i);
					break;
				}
			}

			// The removal is announced at the row position kept on the request, and the full
			// refresh follows.
			reviewAdapter.notifyItemRemoved(((ReplyRequest) detailRequest).getPosition());
			refreshAfterUpdate();
		}
		else if (detailRequest instanceof PagedRequest) {
			// A recommend adds one to the count of the row at the stored position, e.g. 4 becomes
			// 5, and marks that row as already recommended.
			reviewItems.get(((PagedRequest) detailRequest).getPosition()).setRecommend(
					reviewItems.get(((PagedRequest) detailRequest).getPosition()).getRecommend() + 1);
			reviewItems.get(((PagedRequest) detailRequest).getPosition()).setAlready_recommend(true);

			reviewAdapter.notifyItemChanged(((PagedRequest) detailRequest).getPosition());
		} else if(detailRequest instanceof ReportRequest) {
			// The reported row is flagged by its stored position, the dialog is closed, then a
			// success toast is shown.
			reviewItems.get(((ReportRequest) detailRequest).getPosition()).setReport(true);
			reviewAdapter.notifyItemChanged(((ReportRequest) detailRequest).getPosition());
			dismissReportDialog();
			
			try {
				AppUtils.showSafetyToast((activity != null ? activity.getApplicationContext() : HQApplication.getpContext().getApplicationContext()), R.string.toast_report_success, false);
			} catch (Exception e) {
				
			}
		} else if(detailRequest instanceof BlockListRequest) {
			try {
				final Context appContext = (activity != null ? activity.getApplicationContext() : HQApplication.getpContext().getApplicationContext());
				// When NetworkUtils.networkState returns a nonzero value, the list is reloaded
				// from the server and the toast waits for that reload; otherwise only the stored
				// row is flagged.
				if (NetworkUtils.networkState(appContext) != 0){
					loadReviewsThen(() -> showBlockedToast(appContext));
					return ;
				}

				reviewItems.get(((BlockListRequest) detailRequest).getPosition()).setBlock(true);
				reviewAdapter.notifyItemChanged(((BlockListRequest) detailRequest).getPosition());
				dismissBlockDialog();

				AppUtils.showSafetyToast(appContext, R.string.toast_blocked_success, false);
			} catch (Exception e) {

			}
		} else if(detailRequest instanceof BlockUserRequest) {
			try {
				final Context appContext = (activity != null ? activity.getApplicationContext() : HQApplication.getpContext().getApplicationContext());
				if (NetworkUtils.networkState(appContext) != 0){
					loadReviewsThen(() -> showUnblockedToast(appContext));
					return ;
				}

				reviewItems.get(((BlockUserRequest) detailRequest).getPosition()).setBlock(false);
				reviewAdapter.notifyItemChanged(((BlockUserRequest) detailRequest).getPosition());
				dismissBlockDialog();

				AppUtils.showSafetyToast(appContext, R.string.toast_unblocked_success, false);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		HQApplication.getMainActivity().setVisibilityTabMain(View.GONE);

		// If there are reviews, the list loads from the server and that load's refresh handles a
		// pending write; if there are none, the input focus is set up here after the same 400 ms
		// delay.
		if(reviewCount > 0) {
			loadReviews();
		} else {
			if(isWriting){
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(isWriting) {
							reviewInput.setFocusableInTouchMode(true);
							reviewInput.setFocusable(true);
							reviewInput.requestFocus();
							AppUtils.showHideKeyboard(getContext(), reviewInput, true);
							isWriting = false;
						}
					}
				}, 400);
			}
		}
	}

	/**
	 * Loads the full list with this fragment as callback, so the reply arrives in onSuccess above.
	 */
	private void loadReviews() {
		SubdirDataRequest subdirDataRequest = new SubdirDataRequest(getContext(), this);
		subdirDataRequest.setSubdir(subdir);
		subdirDataRequest.request();
	}

	/**
	 * Same load with its own callback, which runs callback after the lists are refilled and the
	 * delayed refresh is scheduled. Errors go to handleError, which has no branch for this request
	 * class, so after a failure callback never runs.
	 */
	private void loadReviewsThen(final AuthCallback callback) {
		SubdirDataRequest subdirDataRequest = new SubdirDataRequest(getContext(), new RequestCallback() {

			@Override
			public void onError(BaseRequest baseRequest, int i, String s) {
				handleError(baseRequest, i, s);
			}

			@Override
			public void onFailure(BaseRequest baseRequest) {
				handleError(baseRequest, -1, "");
			}

			@Override
			public void onNetWorkFailure(BaseRequest baseRequest) {
				handleError(baseRequest, -1, "");
			}

			@Override
			public void onSuccess(BaseRequest baseRequest, JSONObject jsonObject) {
				if (baseRequest instanceof SubdirDataRequest) {
					try {
							reviewResponse = new ReviewList(jsonObject);

							reviewItems.clear();
							myReviewItems.clear();
							reviewItems.addAll(reviewResponse.getReview_lists());
							myReviewItems.addAll(reviewResponse.getReview_mylists());

							refreshAfterUpdate();
							// callback runs at once, before the 400 ms refresh has redrawn the
							// list.
							if (callback != null ) callback.execute();
					} catch(Exception e) {

					}
				}
			}
		});

		subdirDataRequest.setSubdir(subdir);
		subdirDataRequest.request();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// On M and later the Context overload sets the field; here it is assigned only on older
		// versions.
		if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
			this.activity = activity;
        }
	}

	/**
	 * Second constructor, for an IF530 product; updateSummary then writes the count and average to
	 * it instead of to a ProductDetail.
	 */
	public ReviewFragment(IF530 info) {
		this.bookDetail = info;
	}}
