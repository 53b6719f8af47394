/*
 * Shows the end-of-service notice, choosing its content from the shared HQApplication.eosInfoData.
 * Level 3 shows an "already ended" message with a button that starts the completion flow. Any
 * other level shows the upcoming-end notice with confirm and detail buttons. onCreate binds the
 * views and then fills them, and the confirm and detail handlers call the listener set through
 * setDialogButtonClickListener.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;

import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ServiceTerminationDialog extends BaseDialog {

	/**
	 * Must be set before confirm or detail is tapped, because the click handler calls it without a
	 * null check.
	 */
	private ServiceTerminationListener listener;

	private LinearLayout noticeContentLayout;
	private TextView subTitleView;
	private TextView volumeMessageView;
	private TextView checkNoticeView;
	private TextView thanksView;
	private LinearLayout noticeButtonLayout;
	private TextView confirmButton;
	private TextView detailButton;
	private LinearLayout endContentLayout;
	private TextView endMessageView;
	private TextView thanksEndView;
	private LinearLayout endButtonLayout;
	private TextView moveToIxvotorButton;

	public ServiceTerminationDialog(Context mContext) {
		super(mContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_termination_dialog);
		setCancelable(true);
		// Touches outside the dialog do not cancel it.
		setCanceledOnTouchOutside(false);

		// Must run before setupContent, which writes through these fields.
		bindViews();
		setupContent();
	}

	private void bindViews() {
		noticeContentLayout = (LinearLayout) findViewById(R.id.ll_service_termination_notice_content);
		subTitleView = (TextView) findViewById(R.id.tv_sub_title);
		volumeMessageView = (TextView) findViewById(R.id.tv_volume_available_message);
		checkNoticeView = (TextView) findViewById(R.id.tv_check_notice_message);
		thanksView = (TextView) findViewById(R.id.tv_thanks_message);
		noticeButtonLayout = (LinearLayout) findViewById(R.id.ll_service_termination_notice_button);
		confirmButton = (TextView) findViewById(R.id.tv_confirm_button);
		detailButton = (TextView) findViewById(R.id.tv_see_detail_button);
		endContentLayout = (LinearLayout) findViewById(R.id.ll_service_termination_end_content);
		endMessageView = (TextView) findViewById(R.id.tv_service_termination_end_message);
		thanksEndView = (TextView) findViewById(R.id.tv_thanks_end_message);
		endButtonLayout = (LinearLayout) findViewById(R.id.ll_service_termination_end_button);
		moveToIxvotorButton = (TextView) findViewById(R.id.tv_move_to_ixvotor_completion);
	}

	/**
	 * eosInfoData must be non-null at creation time, because getLevel is called on it here without
	 * a check. The non-ended branch leaves the end layouts at whatever visibility the layout file
	 * gives them.
	 */
	private void setupContent() {
		// level 3: the service has already ended
		if (HQApplication.eosInfoData.getLevel() == 3) {
			noticeContentLayout.setVisibility(View.GONE);
			noticeButtonLayout.setVisibility(View.GONE);
			endContentLayout.setVisibility(View.VISIBLE);
			endButtonLayout.setVisibility(View.VISIBLE);

			// If formatEndDate returns an empty string, the message starts with the suffix alone.
			endMessageView.setText(String.format("%s자로\n예시코믹스 서비스가 종료되었습니다.", formatEndDate()));
			thanksEndView.setText(Html.fromHtml(context.getResources().getString(R.string.service_termination_popup_thanks_message)));
			moveToIxvotorButton.setOnClickListener(clickListener);
		} else {
			noticeContentLayout.setVisibility(View.VISIBLE);
			noticeButtonLayout.setVisibility(View.VISIBLE);

			subTitleView.setText(String.format("%s\n예시코믹스 서비스가 종료될 예정입니다.", formatEndDate()));
			volumeMessageView.setText(Html.fromHtml(context.getResources().getString(R.string.service_termination_popup_volume_available_message)));
			checkNoticeView.setText(Html.fromHtml(context.getResources().getString(R.string.service_termination_popup_check_notice_message)));
			thanksView.setText(Html.fromHtml(context.getResources().getString(R.string.service_termination_popup_thanks_message)));

			confirmButton.setOnClickListener(clickListener);
			detailButton.setOnClickListener(clickListener);
		}
	}

	/**
	 * Reads End_Dt as twelve digits (year, month, day, hour, minute) and keeps only the date part
	 * in a Korean year-month-day form. It returns an empty string when the data is null, the field
	 * is empty, or parsing fails.
	 */
	private String formatEndDate() {
		if (HQApplication.eosInfoData == null || TextUtils.isEmpty(HQApplication.eosInfoData.getEnd_Dt()))
			return "";

		String rawDate = HQApplication.eosInfoData.getEnd_Dt();
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
		SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy년 MM월 dd일", Locale.getDefault());

		try {
			Date parsedDate = inputFormat.parse(rawDate);
			return parsedDate != null ? outputFormat.format(parsedDate) : "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Confirm and detail dismiss the dialog before calling the listener. The completion button
	 * leaves the dialog open.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == null)
				return;
			int id = view.getId();
			if (id == R.id.tv_confirm_button) {
				dismiss();
				listener.onDialogConfirmButtonClick();
			} else if (id == R.id.tv_see_detail_button) {
				dismiss();
				listener.onDialogSeeDetailButtonClick();
			} else if (id == R.id.tv_move_to_ixvotor_completion) {
				AppUtils.moveToIxvotorCompletion(context);
			}
		}
	};

	/**
	 * Replaces any listener set earlier.
	 */
	public void setDialogButtonClickListener(ServiceTerminationListener listener) {
		this.listener = listener;
	}

	/**
	 * Does not call super. It returns false for the back key and true for every other key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode != KeyEvent.KEYCODE_BACK;
	}
}
