/*
 * Shows a two-button confirmation dialog with an optional title and a message, through a family of
 * static showDlg helpers. Each helper creates a YesNoDialogBuilder, stores it in the static
 * builder field, sets the title, content and cancel flags, and then shows it. Any exception is
 * swallowed without logging. The other static methods act on the most recently created builder, so
 * they affect only the latest dialog. Those without a null check need a showDlg call to have run
 * first.
 */
package com.ixvotor.android.harlequin.customui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;

import app.util.AppUtils;

public class YesNoDlg extends Dialog
{
	/**
	 * Replaced by every showDlg or showReturnDlg call, so only the latest dialog can be reached
	 * from the static methods.
	 */
	public static YesNoDialogBuilder builder;
	
	public YesNoDlg(Context context)
	{
		super(context);
	}
	
	public YesNoDlg(Context context, int theme)
	{
		super(context, theme);
	}
	
	public static void Dismiss()
	{
		builder.dismiss();
	}
	
	public static int GetDisplayHeight(Context ctx)
	{
		if(ctx == null) return 0;
		return AppUtils.getDisplayHeight(ctx);
	}
	
	public static int GetDisplayWidth(Context ctx)
	{
		if(ctx == null) return 0;
		return AppUtils.getDisplayWidth(ctx);
	}
	
	/**
	 * Returns false if no dialog has been created yet, because builder is still
	 * null.
	 */
	public static boolean isShowingYesNoDlg()
	{
		return builder != null && builder.isShowing();
	}
	
	/**
	 * Acts on the live dialog at once, unlike the builder's stored flag, which show() applies only
	 * when it runs.
	 */
	public static void setCancelTouchOutside(boolean flag)
	{
		if(builder != null && builder.dialog != null) builder.dialog.setCanceledOnTouchOutside(flag);
	}
	
	/**
	 * Replaces any key listener on the current dialog, and does nothing before the first dialog
	 * exists.
	 */
	public static void setKeyListener(DialogInterface.OnKeyListener keyListener)
	{
		if(builder != null && builder.dialog != null) builder.dialog.setOnKeyListener(keyListener);
	}
	
	public static void setNoBtnText(String text)
	{
		builder.noBtn.setText(text);
	}
	
	/**
	 * Hides or shows the divider together with the no button, so a single-button dialog has no
	 * stray separator. Takes a View visibility constant such as View.GONE.
	 */
	public static void setNoBtnVisible(int visible)
	{
		if(builder != null)
		{
			if(builder.dividerView != null) builder.dividerView.setVisibility(visible);
			if(builder.noBtn != null) builder.noBtn.setVisibility(visible);
		}
	}
	
	public static void setYesBtnText(String text)
	{
		builder.yesBtn.setText(text);
	}
	
	/**
	 * Can be cancelled by the back key and by touching outside. No gravity is passed, so the
	 * message keeps the layout's alignment.
	 */
	public static void showDlg(Context context, CharSequence title, CharSequence content, boolean isAdjustWidth, View.OnClickListener noListener, View.OnClickListener yesListener)
	{
		try
		{
			builder = new YesNoDialogBuilder(context, noListener, yesListener, isAdjustWidth, null);
			builder.setCancelable(true);
			builder.setOutSideCancelable(true);
			builder.addTitle(title);
			builder.setContent(content);
			builder.show();
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * A single cancelable flag governs both back-key and outside-touch cancelling.
	 */
	public static void showDlg(Context context, CharSequence title, CharSequence content, boolean isAdjustWidth, YesNoDlg_MessageGravity gravity, boolean cancelable, View.OnClickListener noListener, View.OnClickListener yesListener)
	{
		try
		{
			builder = new YesNoDialogBuilder(context, noListener, yesListener, isAdjustWidth, gravity);
			builder.setCancelable(cancelable);
			builder.setOutSideCancelable(cancelable);
			builder.addTitle(title);
			builder.setContent(content);
			builder.show();
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Takes string resource ids, and a title id of 0 hides the title row.
	 */
	public static void showDlg(Context context, int titleId, int contentId, boolean isAdjustWidth, View.OnClickListener noListener, View.OnClickListener yesListener)
	{
		try
		{
			builder = new YesNoDialogBuilder(context, noListener, yesListener, isAdjustWidth, null);
			builder.setCancelable(true);
			builder.setOutSideCancelable(true);
			builder.addTitle(titleId);
			builder.setContent(contentId);
			builder.show();
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Same as the first overload, except that the caller chooses whether the dialog can be
	 * cancelled.
	 */
	public static void showDlg(Context context, boolean cancelable, CharSequence title, CharSequence content, boolean isAdjustWidth, View.OnClickListener noListener, View.OnClickListener yesListener)
	{
		try
		{
			builder = new YesNoDialogBuilder(context, noListener, yesListener, isAdjustWidth, null);
			builder.setCancelable(cancelable);
			builder.setOutSideCancelable(cancelable);
			builder.addTitle(title);
			builder.setContent(content);
			builder.show();
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Returns the shown dialog, or null if building or showing it threw.
	 */
	public static YesNoDlg showReturnDlg(Context context, CharSequence title, CharSequence content, boolean isAdjustWidth, View.OnClickListener noListener, View.OnClickListener yesListener)
	{
		try
		{
			builder = new YesNoDialogBuilder(context, noListener, yesListener, isAdjustWidth, null);
			builder.setCancelable(true);
			builder.setOutSideCancelable(true);
			builder.addTitle(title);
			builder.setContent(content);
			return builder.show();
		}
		catch(Exception e)
		{
		}
		return null;
	}
	
	/**
	 * Inflates the yes/no layout and wires its buttons. The cancel flags are stored by the setters
	 * and applied only in show().
	 */
	public static class YesNoDialogBuilder
	{
		private Context			context;
		private boolean			cancelable;
		private boolean			outsideCancelable;
		
		YesNoDlg				dialog			= null;
		LayoutInflater			inflater;
		final View				contentView;
		
		LinearLayout			baseLayout		= null;
		LinearLayout			titleLayout		= null;
		TextView				titleText		= null;
		TextView				contentText		= null;
		Button					yesBtn			= null;
		Button					noBtn			= null;
		
		View					dividerView		= null;
		
		public YesNoDialogBuilder(Context context, final View.OnClickListener noListener, final View.OnClickListener yesListener, boolean isAdjustWidth, YesNoDlg_MessageGravity gravity)
		{
			this.context = context;
			dialog = new YesNoDlg(context, R.style.CustomDialog);
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.dlg_yesno, null);
			baseLayout = (LinearLayout)contentView.findViewById(R.id.ll_base);
			titleLayout = (LinearLayout)contentView.findViewById(R.id.ll_title);
			titleText = (TextView)contentView.findViewById(R.id.tv_title);
			contentText = (TextView)contentView.findViewById(R.id.tv_content);
			
			// A null gravity leaves the layout's own alignment; CENTER and any other value fall to
			// the default case.
			if(contentText != null && gravity != null)
			{
				switch(gravity)
				{
					case LEFT:
						contentText.setGravity(Gravity.LEFT);
						break;
					case RIGHT:
						contentText.setGravity(Gravity.RIGHT);
						break;
					default:
						contentText.setGravity(Gravity.CENTER);
				}
			}
			
			// The divider may be absent from the layout, which is why setNoBtnVisible checks it
			// for null.
			dividerView = contentView.findViewById(R.id.v_div);
			noBtn = (Button)contentView.findViewById(R.id.btn_no);
			// The no button always dismisses first, then calls noListener if one was given.
			noBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
					if(noListener != null) noListener.onClick(v);
				}
			});
			yesBtn = (Button)contentView.findViewById(R.id.btn_yes);
			// With a yesListener the dialog stays open and the listener must dismiss it; without
			// one, the yes button simply closes the dialog.
			yesBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(yesListener != null) yesListener.onClick(v);
					else dialog.dismiss();
				}
			});
			if(isAdjustWidth)
			{
				int width = GetDisplayWidth(context);
				GetDisplayHeight(context);
				
				ViewGroup.LayoutParams params = baseLayout.getLayoutParams();
				// Nine tenths of the display width, for example 720 - 72 = 648 pixels.
				params.width = width - width / 10;
				baseLayout.setLayoutParams(params);
			}
		}
		
		public YesNoDialogBuilder addTitle(CharSequence title)
		{
			// A null or empty title hides the whole title row instead of leaving a blank line.
			if(title == null || title.equals(""))
			{
				titleLayout.setVisibility(View.GONE);
			}
			else
			{
				titleLayout.setVisibility(View.VISIBLE);
				titleText.setText(title);
			}
			return this;
		}
		
		public YesNoDialogBuilder addTitle(int titleId)
		{
			// 0 is never a valid resource id, so it serves as the no-title value.
			if(titleId == 0)
			{
				titleLayout.setVisibility(View.GONE);
			}
			else
			{
				titleLayout.setVisibility(View.VISIBLE);
				titleText.setText(titleId);
			}
			return this;
		}
		
		public void dismiss()
		{
			dialog.dismiss();
		}
		
		/**
		 * False before a dialog exists and after it has been dismissed.
		 */
		public boolean isShowing()
		{
			return (dialog != null && dialog.isShowing());
		}
		
		public YesNoDialogBuilder setCancelable(boolean cancelable)
		{
			this.cancelable = cancelable;
			return this;
		}
		
		public YesNoDialogBuilder setContent(int contentId)
		{
			contentText.setText(contentId);
			return this;
		}
		
		public YesNoDialogBuilder setContent(CharSequence content)
		{
			contentText.setText(content);
			return this;
		}
		
		public YesNoDialogBuilder setOutSideCancelable(boolean outsideCancelable)
		{
			this.outsideCancelable = outsideCancelable;
			return this;
		}
		
		/**
		 * Applies the stored flags and sets the content view before showing, and returns the same
		 * dialog that the static methods reach through builder.
		 */
		public YesNoDlg show()
		{
			dialog.setCanceledOnTouchOutside(outsideCancelable);
			dialog.setCancelable(cancelable);
			dialog.setContentView(contentView);
			dialog.show();
			
			return dialog;
		}
	}
	
	public enum YesNoDlg_MessageGravity
	{
		LEFT, CENTER, RIGHT
	}
}
