/*
 * Shows a purchase confirmation dialog for a product's volumes, either as a rental or as a sale,
 * and keeps the computed result for the caller. showDlg builds a PayDialogBuilder, stores it in
 * the static builder field and calls setData. setData sums the prices of the chosen volumes, fills
 * the views, and records the pay kind, price, volume numbers and whole-set flag. The dialog is
 * shown only when that price is above zero; otherwise a PayResultListener receives the reason. The
 * static accessors read from whichever builder was created last, so they need showDlg to have run
 * first.
 */
package com.ixvotor.android.harlequin.customui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.ui.common.fragment.detail.DetailFragment;

import app.item.ProductDetail;
import app.util.AppUtils;

public class ProdPayDlg extends Dialog
{
	/**
	 * Holds the most recent builder, and each showDlg call replaces it. The static methods below
	 * dereference it without a null check, so none of them may run before the first showDlg.
	 */
	public static PayDialogBuilder	builder;
	
	public ProdPayDlg(Context context)
	{
		super(context);
	}
	
	public ProdPayDlg(Context context, int theme)
	{
		super(context, theme);
	}
	
	public static void Dismiss()
	{
		builder.dismiss();
	}
	
	/**
	 * A null context yields 0 instead of a call into AppUtils.
	 */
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
	 * Reports the value that setData computed for the last builder, whether or not its dialog was
	 * shown.
	 */
	public static DetailFragment.PAY_KIND getResKind()
	{
		return builder.getResKind();
	}
	
	public static int getResPrice()
	{
		return builder.getResPrice();
	}
	
	public static String getResVolNos()
	{
		return builder.getResVolNos();
	}
	
	public static boolean isResisBuyAll()
	{
		return builder.isResisBuyAll();
	}
	
	public static void setNoBtnText(String text)
	{
		builder.noBtn.setText(text);
	}
	
	public static void setYesBtnText(String text)
	{
		builder.yesBtn.setText(text);
	}
	
	/**
	 * A selectVolIndex of -1 means every eligible volume in data is considered; any other value
	 * picks exactly that one volume. Exceptions from building or filling the dialog are printed
	 * and swallowed, so a failure shows nothing.
	 */
	public static void showDlg(Context context, DetailFragment.PAY_KIND kind, ProductDetail data, boolean isMultiMode, int selectVolIndex, boolean isAdjustWidth, View.OnClickListener noListener, View.OnClickListener yesListener, PayResultListener payResultListener)
	{
		try
		{
			builder = new PayDialogBuilder(context, noListener, yesListener, isAdjustWidth);
			builder.setCancelable(true);
			// The back key may cancel the dialog, but touches outside the window do not.
			builder.setOutSideCancelable(false);
			// setData returns false when the total is zero or less, after it has told
			// payResultListener why, so the dialog is then never shown.
			if(builder.setData(data, kind, isMultiMode, selectVolIndex, payResultListener)) builder.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Inflates the payment layout, wires its buttons and owns the dialog. The cancel flags are
	 * only stored by the setters and are applied in show().
	 */
	public static class PayDialogBuilder
	{
		private Context			context;
		private boolean			cancelable;
		private boolean			outsideCancelable;
		
		ProdPayDlg				dialog			= null;
		LayoutInflater			inflater;
		final View				contentView;
		
		LinearLayout			baseLayout		= null;
		Button					yesBtn			= null;
		Button					noBtn			= null;
		
		private TextView		titleText		= null;
		private TextView		eventStartText;
		private TextView		eventEndText;
		private TextView		volumeCountText	= null;
		private TextView		goodsText		= null;
		private TextView		lendingPeriodText= null;
		private ImageView		discountIcon	= null;
		private TextView		discountText	= null;
		private TextView		priceText		= null;
		private ImageView		priceToIcon		= null;
		private TextView		discountPriceText= null;
		
		/**
		 * Results of the last setData call, read back through the static accessors.
		 */
		private DetailFragment.PAY_KIND	resKind;
		private int				resPrice;
		private String			resVolNos;
		private boolean			resisBuyAll;
		
		public PayDialogBuilder(Context context, final View.OnClickListener noListener, final View.OnClickListener yesListener, boolean isAdjustWidth)
		{
			this.context = context;
			dialog = new ProdPayDlg(context, R.style.CustomDialog);
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.dlg_prod_pay, null);
			
			baseLayout = (LinearLayout)contentView.findViewById(R.id.ll_base);
			noBtn = (Button)contentView.findViewById(R.id.btn_no);
			// The no button always dismisses the dialog before it calls the caller's listener.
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
			// The yes button never dismisses the dialog, so yesListener must close it itself, for
			// example through ProdPayDlg.Dismiss().
			yesBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(yesListener != null) yesListener.onClick(v);
				}
			});
			if(isAdjustWidth)
			{
				int width = GetDisplayWidth(context);
				GetDisplayHeight(context);
				ViewGroup.LayoutParams params = baseLayout.getLayoutParams();
				// Sets the base layout to nine tenths of the screen width using integer division:
				// a 1080-pixel display gives 1080 - 108 = 972.
				params.width = width - width / 10;
				baseLayout.setLayoutParams(params);
			}
			eventStartText = (TextView)contentView.findViewById(R.id.tv_event_start);
			eventEndText = (TextView)contentView.findViewById(R.id.tv_event_end);
			titleText = (TextView)contentView.findViewById(R.id.tv_prod_title);
			volumeCountText = (TextView)contentView.findViewById(R.id.tv_volume_cnt);
			goodsText = (TextView)contentView.findViewById(R.id.tv_goods);
			lendingPeriodText = (TextView)contentView.findViewById(R.id.tv_lending_period);
			
			discountIcon = (ImageView)contentView.findViewById(R.id.iv_discount);
			discountText = (TextView)contentView.findViewById(R.id.tv_discount);
			
			priceText = (TextView)contentView.findViewById(R.id.tv_price);
			// The undiscounted price is drawn struck through, so it reads as the old price beside
			// the discounted one.
			priceText.setPaintFlags(priceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			priceToIcon = (ImageView)contentView.findViewById(R.id.tv_price_to);
			
			discountPriceText = (TextView)contentView.findViewById(R.id.tv_price_discount);
		}
		
		public void dismiss()
		{
			dialog.dismiss();
		}
		
		public DetailFragment.PAY_KIND getResKind()
		{
			return resKind;
		}
		
		public int getResPrice()
		{
			return resPrice;
		}
		
		public String getResVolNos()
		{
			return resVolNos;
		}
		
		public boolean isResisBuyAll()
		{
			return resisBuyAll;
		}
		
		public PayDialogBuilder setCancelable(boolean cancelable)
		{
			this.cancelable = cancelable;
			return this;
		}
		
		/**
		 * Returns true only when the final price is above zero. Otherwise it reports a
		 * PAY_POSSIBLE_RESULT to payResultListener, which must then be non-null.
		 */
		public boolean setData(ProductDetail data, DetailFragment.PAY_KIND payKind, boolean isMultiMode, int selectVolIndex, PayResultListener payResultListener)
		{
			resKind = payKind;
			// Reset so that volume numbers from an earlier call never carry over.
			resVolNos = "";
			int cnt = 0;
			int price = 0;
			// Counts every volume that passes the availability check, selected or not. It stays 0
			// when a single index is given.
			int unconnectCnt = 0;
			
			titleText.setText(data.getTitle());
			
			// Any kind other than RENTAL takes the sale path below.
			if(payKind == DetailFragment.PAY_KIND.RENTAL)
			{
				String volTitle = "";
				
				if(selectVolIndex == -1)
				{
					for(int idx = 0; idx < data.getVol_lists().size(); idx += 1)
					{
						ProductDetail.VolumeItem temp = data.getVol_lists().get(idx);
						// Volumes already rented or already sold are skipped entirely, so they
						// count toward neither cnt nor unconnectCnt.
						if(temp.is_rental() || temp.is_sell()) continue;
						// Outside multi mode every remaining volume is taken; in multi mode only
						// checked ones are.
						if(!isMultiMode || (isMultiMode && temp.isChecked()))
						{
							// Overwritten on each match, so it ends as the last selected volume's
							// title. It is shown only when exactly one volume is selected.
							volTitle = temp.getVol_text() + (temp.getVol_title().equals("") ? "" : " - " + temp.getVol_title());
							price += temp.getRental_price();
							cnt += 1;
							// Each number is followed by a comma, so volumes 3 and 5 give "3,5,"
							// with a trailing comma.
							resVolNos += data.getVol_lists().get(idx).getVol_no() + ",";
						}
						unconnectCnt += 1;
					}
				}
				else
				{
					// The given index is used without the rented/sold check and without looking at
					// isChecked.
					ProductDetail.VolumeItem temp = data.getVol_lists().get(selectVolIndex);
					volTitle = temp.getVol_text() + (temp.getVol_title().equals("") ? "" : " - " + temp.getVol_title());
					price += temp.getRental_price();
					cnt += 1;
					// This path appends no comma, so resVolNos is just that one volume number.
					resVolNos += data.getVol_lists().get(selectVolIndex).getVol_no();
				}
				
				String cntStr = "";
				String payKindStr = "";
				String lendingPeriodStr = "";
				
				// When every volume in the list is selected, the set price from data replaces the
				// per-volume sum.
				if(data.getVol_lists().size() == cnt)
				{
					resisBuyAll = true;
					
					cntStr = String.format("전%s(총%d%s)", data.getUnit(), cnt, data.getUnit());
					payKindStr = String.format("전%s 대여", data.getUnit());
					lendingPeriodStr = data.getTotal_rental_period();
					if(data.getTotal_rental_discount() > 0)
					{
						// Example: a set price of 10000 with a discount of 2000 gives a price of
						// 8000, shown beside the struck-through 10000.
						price = data.getTotal_rental_price() - data.getTotal_rental_discount();
						discountIcon.setVisibility(View.VISIBLE);
						discountText.setVisibility(View.VISIBLE);
						discountText.setText(data.getTotal_rental_discount_text());
						
						priceText.setVisibility(View.VISIBLE);
						priceText.setText(AppUtils.StringToNumFormat(data.getTotal_rental_price(), "원"));
						
						priceToIcon.setVisibility(View.VISIBLE);
						
						discountPriceText.setText(AppUtils.StringToNumFormat(price, ""));
						
						lendingPeriodStr += ", ";
					}
					else
					{
						price = data.getTotal_rental_price();
						discountIcon.setVisibility(View.GONE);
						discountText.setVisibility(View.GONE);
						priceText.setVisibility(View.GONE);
						priceToIcon.setVisibility(View.GONE);
						discountPriceText.setText(AppUtils.StringToNumFormat(price, ""));
					}
				}
				else
				{
					resisBuyAll = false;
					
					cntStr = String.format("총%d%s", cnt, data.getUnit());
					payKindStr = "대여하기";
					
					discountIcon.setVisibility(View.GONE);
					discountText.setVisibility(View.GONE);
					priceText.setVisibility(View.GONE);
					priceToIcon.setVisibility(View.GONE);
					discountPriceText.setText(AppUtils.StringToNumFormat(price, ""));
					
					// A partial rental always shows this fixed period string instead of the set
					// period from data.
					lendingPeriodStr = "1일";
				}
				// A single selected volume is labelled by its own title instead of a count.
				if(cnt == 1) cntStr = volTitle;
				volumeCountText.setText(cntStr);
				goodsText.setText(payKindStr);
				lendingPeriodText.setText(lendingPeriodStr);
			}
			else
			{
				String volTitle = "";
				if(selectVolIndex == -1)
				{
					for(int idx = 0; idx < data.getVol_lists().size(); idx += 1)
					{
						ProductDetail.VolumeItem temp = data.getVol_lists().get(idx);
						// For a sale only already-sold volumes are skipped, so rented ones can
						// still be bought.
						if(temp.is_sell()) continue;
						if(!isMultiMode || (isMultiMode && temp.isChecked()))
						{
							volTitle = temp.getVol_text() + (temp.getVol_title().equals("") ? "" : " - " + temp.getVol_title());
							price += temp.getSell_price();
							cnt += 1;
							resVolNos += data.getVol_lists().get(idx).getVol_no() + ",";
						}
						unconnectCnt += 1;
					}
				}
				else
				{
					ProductDetail.VolumeItem temp = data.getVol_lists().get(selectVolIndex);
					volTitle = temp.getVol_text() + (temp.getVol_title().equals("") ? "" : " - " + temp.getVol_title());
					price += temp.getSell_price();
					cnt += 1;
					resVolNos += data.getVol_lists().get(selectVolIndex).getVol_no();
				}
				
				String cntStr = "";
				String payKindStr = "";
				
				// As for rental, a full selection switches to the set price and discount from
				// data.
				if(data.getVol_lists().size() == cnt)
				{
					resisBuyAll = true;
					
					cntStr = String.format("전%s(총%d%s)", data.getUnit(), cnt, data.getUnit());
					payKindStr = String.format("전%s 소장", data.getUnit());
					
					if(data.getTotal_sell_discount() > 0)
					{
						price = data.getTotal_sell_price() - data.getTotal_sell_discount();
						
						discountIcon.setVisibility(View.VISIBLE);
						discountText.setVisibility(View.VISIBLE);
						discountText.setText(data.getTotal_sell_discount_text());
						
						priceText.setVisibility(View.VISIBLE);
						priceText.setText(AppUtils.StringToNumFormat(data.getTotal_sell_price(), "원"));
						
						priceToIcon.setVisibility(View.VISIBLE);
						
						discountPriceText.setText(AppUtils.StringToNumFormat(price, ""));
					}
					else
					{
						price = data.getTotal_sell_price();
						discountIcon.setVisibility(View.GONE);
						discountText.setVisibility(View.GONE);
						priceText.setVisibility(View.GONE);
						priceToIcon.setVisibility(View.GONE);
						
						discountPriceText.setText(AppUtils.StringToNumFormat(data.getTotal_sell_price(), ""));
						
					}
				}
				else
				{
					resisBuyAll = false;
					
					cntStr = String.format("총%d%s", cnt, data.getUnit());
					payKindStr = "소장하기";
					
					discountIcon.setVisibility(View.GONE);
					discountText.setVisibility(View.GONE);
					priceText.setVisibility(View.GONE);
					priceToIcon.setVisibility(View.GONE);
					discountPriceText.setText(AppUtils.StringToNumFormat(price, ""));
					
					// The event start and end texts are hidden only for a partial sale; the other
					// paths leave them as the layout set them.
					eventStartText.setVisibility(View.GONE);
					eventEndText.setVisibility(View.GONE);
				}
				if(cnt == 1) cntStr = volTitle;
				volumeCountText.setText(cntStr);
				goodsText.setText(payKindStr);
				// A sale has no lending period, so that row is hidden.
				lendingPeriodText.setVisibility(View.GONE);
			}
			// Stored before the check, so getResPrice also reflects a total of zero.
			resPrice = price;
			
			if(price > 0) return true;
			
			// Report why payment is not possible
			if(unconnectCnt == cnt)
			{
				// Both counts are zero when no volume was available at all. When they are equal
				// and nonzero, every available volume was selected yet the total is still zero.
				if(unconnectCnt == 0) payResultListener.OnPayPossibleResult(PAY_POSSIBLE_RESULT.NOTCOUNT);
				else payResultListener.OnPayPossibleResult(PAY_POSSIBLE_RESULT.NOTPRICE);
			}
			else
			{
				// Here fewer volumes were selected than were available. A nonzero selection priced
				// at zero gives NOTPRICE, and an empty selection gives NOTSELECTED. A single index
				// always lands here with cnt 1, so it yields NOTPRICE.
				if(cnt > 0) payResultListener.OnPayPossibleResult(PAY_POSSIBLE_RESULT.NOTPRICE);
				else payResultListener.OnPayPossibleResult(PAY_POSSIBLE_RESULT.NOTSELECTED);
			}
			return false;
		}
		
		public PayDialogBuilder setOutSideCancelable(boolean outsideCancelable)
		{
			this.outsideCancelable = outsideCancelable;
			return this;
		}
		
		/**
		 * Applies the stored cancel flags and attaches the inflated view before showing the
		 * dialog. It returns the same dialog instance on every call.
		 */
		public ProdPayDlg show()
		{
			dialog.setCanceledOnTouchOutside(outsideCancelable);
			dialog.setCancelable(cancelable);
			dialog.setContentView(contentView);
			dialog.show();
			
			return dialog;
		}
	}
	
	/**
	 * Called at most once per setData call, and only when the total comes out zero or less.
	 */
	public static interface PayResultListener
	{
		public void OnPayPossibleResult(PAY_POSSIBLE_RESULT result);
	}
	
	public static enum PAY_POSSIBLE_RESULT
	{
		NOTCOUNT, NOTPRICE, NOTSELECTED
	};
}
