/*
 * Builds and shows a list-style selection dialog through static helpers that all act on one shared
 * builder kept in a static field. showDlg has to run first: it creates a new builder, replacing
 * any earlier one, sets the title and optional content, and shows the dialog. addItem, addDiv,
 * addView and the setters then change the dialog that is already showing. Each row is an inflated
 * button that reports to the listener when tapped, unless it was created as selected, and then
 * dismisses the dialog. The builder inflates one layout, wires its close button and can narrow the
 * panel to 90% of the display width.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.customui.button.ImageButtonLeftMenu;

import app.util.AppUtils;

public class SelectDialog extends Dialog {
	/**
	 * Builder for the dialog built most recently. Every showDlg call replaces it, and every static
	 * helper here reads it, so before the first showDlg these helpers would dereference null.
	 */
	public static SelectDialogBuilder selectdialog;
	
	public SelectDialog(Context context) {
		super(context);
	}

	public SelectDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Closes whichever dialog the latest showDlg created.
	 */
	public static void Dismiss(){
		selectdialog.dismiss();
	}
	
	/**
	 * A null context yields 0 rather than reaching AppUtils.
	 */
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
	 * The separator's thickness reuses a margin dimension resource. It is appended to the shared
	 * dialog's content area after any rows already there.
	 */
	public static void addDiv(Context context) {
		int line_size = context.getResources().getDimensionPixelOffset(R.dimen.grid_prod_item_right_margin);
		View divView = new View(context);
		divView.setBackgroundColor(Color.parseColor("#d2d2d2"));
		ViewGroup.LayoutParams pramV = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, line_size);
		divView.setLayoutParams(pramV);
		addView(divView);
	}
	
	/**
	 * The listener receives idx as its subId argument and id as its index argument, in that order.
	 */
	public static void addItem(final Activity activity, final View targetView, final String title, final int idx, boolean selected, final ItemClickListener listener, final int id) {
		int margin = activity.getResources().getDimensionPixelOffset(R.dimen.select_box_row_height);
    	LayoutInflater inflater = activity.getLayoutInflater();  
    	ImageButtonLeftMenu buttonView = (ImageButtonLeftMenu) inflater.inflate(R.layout.dlg_select_button, null);
		ViewGroup.LayoutParams pram = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin);
		buttonView.setLayoutParams(pram);
		buttonView.setTitle(title);
		buttonView.setSelected(selected);
		buttonView.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// A row created as selected only closes the dialog, so choosing the current option
				// again reports nothing.
				if(selected == false) {
					if(listener != null) listener.OnClickListener(v, targetView, idx, id);
				}
				// Runs whether or not the listener was called, so every tap on a row closes the
				// dialog.
				selectdialog.dismiss();
			}
		});
    	addView(buttonView);
	}
	
	/**
	 * Same as the other addItem, plus enable: a disabled row is set not enabled and its title is
	 * recolored grey.
	 */
	public static void addItem(final Activity activity, final View targetView, final String title, final int idx, boolean selected, boolean enable, final ItemClickListener listener, final int id) {
		int margin = activity.getResources().getDimensionPixelOffset(R.dimen.select_box_row_height);
    	LayoutInflater inflater = activity.getLayoutInflater();  
    	ImageButtonLeftMenu buttonView = (ImageButtonLeftMenu) inflater.inflate(R.layout.dlg_select_button, null);
		ViewGroup.LayoutParams pram = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin);
		buttonView.setLayoutParams(pram);
		buttonView.setTitle(title);
		buttonView.setSelected(selected);
		buttonView.setEnabled(enable);
		if(!enable) {
			buttonView.setTitleColor(AppUtils.getColorRes(activity, R.color.color_B4B5B7));
		}
		buttonView.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if(selected == false) {
					if(listener != null) listener.OnClickListener(v, targetView, idx, id);
				}
				selectdialog.dismiss();
			}
		});
    	addView(buttonView);
	}
	
	/**
	 * Appends to the content layout of the current builder, below the views added earlier.
	 */
	public static void addView(View v) {
		selectdialog.addView(v);
	}
	
	/**
	 * nWeight narrows the panel and cancelBI shows the close button. Both the back key and outside
	 * touches cancel the dialog. Any exception during building or showing is caught and ignored,
	 * and selectdialog may already point at the new builder by then.
	 */
	public static void showDlg(Context context, String title, View view, boolean nWeight, boolean cancelBI) {
		try {
			selectdialog = new SelectDialogBuilder(context, nWeight, cancelBI);
			selectdialog.setCancelable(true);
			selectdialog.setOutSideCancelable(true);
			selectdialog.addTitle(title);
			if(view != null) {
				selectdialog.addView(view);
			}
			selectdialog.show();
		} catch(Exception e) {}
	}
	
	public static void setTitleLayoutHeight(int height){
		selectdialog.setTitleLayoutHeight(height);
	}
	
	public static void setSubTitleText(String subTitle){
		selectdialog.setSubTitleText(subTitle);
	}
	
	/**
	 * Holds the views inflated from one layout along with two cancel flags. The flags take effect
	 * only when show() runs.
	 */
	public static class SelectDialogBuilder {
		private Context context;
		private boolean cancelable;
		private boolean outsideCancelable;
		
		LayoutInflater inflater;
		SelectDialog dialog = null;
		final View contentView;
		LinearLayout baseLayout = null;
		LinearLayout titleLayout = null;
		LinearLayout contentLayout = null;
		Button closeButton = null;
		TextView titleView = null;
		TextView subTitleView = null;
		
		public SelectDialogBuilder(Context context, boolean nWeight, boolean cancelBI) {
			this.context = context;
			this.dialog = new SelectDialog(context,R.style.CustomDialog);
	        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.contentView = inflater.inflate(R.layout.dlg_select, null);
			this.baseLayout = (LinearLayout)contentView.findViewById(R.id.ll_base);
			this.titleLayout = (LinearLayout) contentView.findViewById(R.id.ll_title);
			this.contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_contents);
			this.titleView = (TextView) contentView.findViewById(R.id.tv_title);
			this.subTitleView = (TextView) contentView.findViewById(R.id.tv_subtitle);
			this.closeButton = (Button)contentView.findViewById(R.id.btn_close);
			// Dismisses this builder's own dialog directly, not through the static field.
			this.closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			if(cancelBI) this.closeButton.setVisibility(View.VISIBLE);
			else this.closeButton.setVisibility(View.GONE);
			
			// Example: with a display width of 1080 px, the panel becomes 1080 - 108 = 972 px
			// wide.
			if(nWeight) {
				int width = GetDisplayWidth(context);
				GetDisplayHeight(context);
				ViewGroup.LayoutParams params = null;
				params = baseLayout.getLayoutParams();
			    params.width =  width - (width/(10));
				baseLayout.setLayoutParams(params);
			}
		}
		
		/**
		 * Only stored here; show() copies it to the dialog.
		 */
		public SelectDialogBuilder setOutSideCancelable(boolean outsideCancelable){
			this.outsideCancelable = outsideCancelable;
			return this;
		}
		
		public SelectDialogBuilder setCancelable(boolean cancelable){
			this.cancelable = cancelable;
			return this;
		}
		
		/**
		 * A null or empty title hides the whole title row instead of showing an empty one.
		 */
		public SelectDialogBuilder addTitle(String title) {
			if (title != null && !title.equals("")) {
				titleLayout.setVisibility(View.VISIBLE);
				titleView.setText(title);
			} else {
				titleLayout.setVisibility(View.GONE);
			}
			return this;
		}

		/**
		 * Mirrors addTitle, except that only the subtitle view is hidden, not the title row.
		 */
		public void setSubTitleText(String subTitle) {
			if (subTitle != null && !subTitle.equals("")) {
				subTitleView.setVisibility(View.VISIBLE);
				subTitleView.setText(subTitle);
			} else {
				subTitleView.setVisibility(View.GONE);
			}
		}

		public void setTitleLayoutHeight(int height) {
			// Replaces the title row's params with new full-width params, so any margins or weight
			// the layout had set are lost.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			titleLayout.setLayoutParams(params);
		}
		
		/**
		 * This method add contentsView
		 */
		public SelectDialogBuilder addView(View view){
			contentLayout.addView(view);
			return this;
		}
		
		public void dismiss() {
			dialog.dismiss();
		}
		
		/**
		 * This method display dialog
		 */
		public SelectDialog show() {
			// The flags are read at this point, so setters called after show() have no effect on
			// the dialog that is already open.
			dialog.setCanceledOnTouchOutside(outsideCancelable);
			dialog.setCancelable(cancelable);
			dialog.setContentView(contentView);
			dialog.show();
			return dialog;
		}

		public void setTitleMaxLine(int line) {
			this.titleView.setMaxLines(line);
			
		}

		public void setTitleTextSize(float size) {
			this.titleView.setTextSize(size);
			
		}
	}

	/**
	 * Delegates to the current builder's title view.
	 */
	public static void setTitleTextSize(float size) {
		selectdialog.setTitleTextSize(size);		
	}

	public static void setTitleMaxLine(int line) {
		selectdialog.setTitleMaxLine(line);
		
	}
}
