/*
 * Shows a white alert panel that holds a caller's view. The static showDlg keeps the builder in a
 * static field so that Dismiss and addView act on it afterward. The builder inflates one layout,
 * wires a close button, can size the panel to 90% of the display width and 5/6 of its height, and
 * anchors the window to the top. Each view added is stretched to fill the content layout.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;

import app.util.AppUtils;

public class WhiteAlertDialog extends Dialog {
	/**
	 * Replaced by every showDlg and read by the static helpers. It is null until the first showDlg
	 * call.
	 */
	public static WhiteAlertDialogBuilder builder;
	
	public WhiteAlertDialog(Context context) {
		super(context);
	}

	public WhiteAlertDialog(Context context, int theme) {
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
	
	public static void addView(View v) {
		builder.addView(v);
	}
	
	/**
	 * The back key and outside touches both cancel the dialog. Exceptions are printed, not
	 * rethrown.
	 */
	public static void showDlg(Context context, View view, boolean nWeight) {
		try {
			builder = new WhiteAlertDialogBuilder(context, nWeight);
			builder.setCancelable(true);
			builder.setOutSideCancelable(true);
			if(view != null) {
				builder.addView(view);
			}
			builder.show();
		} catch(Exception e){
			e.printStackTrace();
		} 
	}
	
	public static class WhiteAlertDialogBuilder {
		private Context context;
		private boolean cancelable;
		private boolean outsideCancelable;
		
		LayoutInflater inflater;
		WhiteAlertDialog dialog = null;
		final View contentView;
		LinearLayout rootLayout = null;
		LinearLayout baseLayout = null;
		LinearLayout contentLayout = null;
		Button closeButton = null;
		TextView titleView = null;
		
		public WhiteAlertDialogBuilder(Context context, boolean nWeight) {
			this.context = context;
			this.dialog = new WhiteAlertDialog(context,R.style.CustomDialog);
	        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.contentView = inflater.inflate(R.layout.alert_white, null);
			this.rootLayout = (LinearLayout)contentView.findViewById(R.id.ll_root);
			//root
			rootLayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return false;
				}
			});
			
			this.baseLayout = (LinearLayout)contentView.findViewById(R.id.ll_base);
			this.contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_contents);
			this.titleView = (TextView) contentView.findViewById(R.id.tv_title);
			
			this.closeButton = (Button)contentView.findViewById(R.id.btn_close);
			this.closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			
			// Example: on a 1080x1920 display the panel is 1080 - 108 = 972 px wide and 1920 - 320
			// = 1600 px tall.
			if(nWeight) {
				int width = GetDisplayWidth(context);
				int height = GetDisplayHeight(context);
				ViewGroup.LayoutParams params = null;
				params = baseLayout.getLayoutParams();
			    params.width =  width - (width/(10));
			    params.height = height - (height/6);
				baseLayout.setLayoutParams(params);
			}
			
			// Sets the gravity on the window's attribute object before show, which places the
			// dialog at the top of the screen.
			dialog.getWindow().getAttributes().gravity=Gravity.TOP;
			
		}
		
		
		public WhiteAlertDialogBuilder setOutSideCancelable(boolean outsideCancelable){
			this.outsideCancelable = outsideCancelable;
			return this;
		}
		
		public WhiteAlertDialogBuilder setCancelable(boolean cancelable){
			this.cancelable = cancelable;
			return this;
		}
		
		
		/**
		 * This method add contentsView
		 */
		public WhiteAlertDialogBuilder addView(View view){
			// Overwrites any layout params the caller set with LinearLayout params that match the
			// parent both ways, which suits the LinearLayout container.
			view.setLayoutParams(new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.MATCH_PARENT,
	                LinearLayout.LayoutParams.MATCH_PARENT));
			contentLayout.addView(view);
			return this;
		}
		
		public void dismiss() {
			dialog.dismiss();
		}
		
		/**
		 * This method display dialog
		 */
		public WhiteAlertDialog show() {
			// The flags are applied at this point, so setters called afterward do not affect a
			// dialog that is already shown.
			dialog.setCanceledOnTouchOutside(outsideCancelable);
			dialog.setCancelable(cancelable);
			dialog.setContentView(contentView);
			dialog.show();
			return dialog;
		}
	}
}
