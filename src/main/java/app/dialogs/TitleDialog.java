/*
 * Shows one titled dialog that wraps a caller's content view. The static showDlg stores its
 * builder in a static field so that Dismiss can close that dialog later. The builder inflates one
 * layout, wires a close image button, and with nWeight sets the panel width to 90% of the shorter
 * display side. The back key cancels the dialog, but touches outside it do not.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;

import app.util.AppUtils;

public class TitleDialog extends Dialog {
	/**
	 * Replaced by each showDlg, so Dismiss acts on the latest dialog. It is null before the first
	 * showDlg call.
	 */
	public static TitleDialogBuilder builder;
	
	public TitleDialog(Context context) {
		super(context);
	}

	public TitleDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public static void Dismiss(){
		builder.dismiss();
	}
	
	public static int GetDisplayHeight(Context context) {
		if (context == null)
			return 0;
		return AppUtils.getDisplayHeight(context);
	}

	public static int GetDisplayWidth(Context context) {
		if (context == null)
			return 0;
		return AppUtils.getDisplayWidth(context);
	}
	
	/**
	 * Any exception while building or showing is caught and ignored, so nothing appears and the
	 * caller is not told.
	 */
	public static void showDlg(Context context, CharSequence title, View view, boolean nWeight) {
		try {
			builder = new TitleDialogBuilder(context, nWeight);
			builder.setCancelable(true);
			builder.setOutSideCancelable(false);
			builder.addTitle(title);
			builder.setContent(view);
			builder.show();
		} catch(java.lang.Exception e) {
		}
	}
	
	public static class TitleDialogBuilder {
		private Context context;
		private boolean cancelable;
		private boolean outsideCancelable;
		
		LayoutInflater inflater;
		TitleDialog dialog = null;
		final View contentView;
		LinearLayout baseLayout = null;
		LinearLayout titleLayout = null;
		TextView titleView = null;
		LinearLayout contentLayout = null;
		ImageButton closeButton = null;
		
		public TitleDialogBuilder(Context context, boolean nWeight) {
			this.context = context;
			this.dialog = new TitleDialog(context,R.style.CustomDialog);
	        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.contentView = inflater.inflate(R.layout.dlg_title_view, null);
			this.baseLayout = (LinearLayout)contentView.findViewById(R.id.ll_base);
			this.titleLayout = (LinearLayout) contentView.findViewById(R.id.ll_title);
			this.titleView = (TextView) contentView.findViewById(R.id.tv_title);
			this.contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_content);
			this.closeButton = (ImageButton)contentView.findViewById(R.id.ibtn_close);
			this.closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Calls the builder's own dismiss, which closes this builder's dialog rather
					// than the one in the static field.
					dismiss();
				}
			});
			
			// Using the shorter side keeps the width the same in either orientation. For example,
			// a 2340x1080 display gives width 1080, so the panel is 1080 - 108 = 972 px wide; in
			// portrait (1080x2340) the width is already the smaller side and gives the same 972
			// px.
			if(nWeight) {
				int width = GetDisplayWidth(context);
				int height = GetDisplayHeight(context);
				if(height < width){
					width = height;
				}
				ViewGroup.LayoutParams params = null;
				params = baseLayout.getLayoutParams();
			    params.width =  width - (width/(10));
				baseLayout.setLayoutParams(params);
			}
		}
		
		public TitleDialogBuilder setOutSideCancelable(boolean outsideCancelable){
			this.outsideCancelable = outsideCancelable;
			return this;
		}
		
		public TitleDialogBuilder setCancelable(boolean cancelable){
			this.cancelable = cancelable;
			return this;
		}
		
		public TitleDialogBuilder addTitle(CharSequence title) {
			// The emptiness test compares the title against a String, so it detects an empty
			// String title.
			if (title != null && !title.equals("")) {
				titleLayout.setVisibility(View.VISIBLE);
				titleView.setText(title);
			} else {
				titleLayout.setVisibility(View.GONE);
			}
			return this;
		}
		
		public TitleDialogBuilder setContent(View view){
			// Appends after any existing children of the content layout.
			contentLayout.addView(view);
			return this;
		}
		
		public void dismiss() {
			dialog.dismiss();
		}
		
		/**
		 * This method display dialog
		 */
		public TitleDialog show() {
			// The cancel flags are copied here, so they must be set before show().
			dialog.setCanceledOnTouchOutside(outsideCancelable);
			dialog.setCancelable(cancelable);
			dialog.setContentView(contentView);
			dialog.show();
			return dialog;
		}
	}
}
