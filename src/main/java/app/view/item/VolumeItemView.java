/*
 * Shows one volume row on a detail screen in rental or sale mode and tracks whether that volume is
 * selected for payment. setData must run before any click or setItemSelected, because those read
 * info. setData picks the price, title, page text and pay-button look, and it enables or disables
 * the checkbox. A disabled checkbox marks a row as already owned or as bulk-only, and getPrice
 * then returns 0. The parent wires the checkbox through setOnCheckedChangeListener and the button
 * through setOnPayBtnListener, which hands back this view and a position.
 */
package app.view.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.ui.common.fragment.detail.DetailFragment.PAY_KIND;

import app.item.ProductDetail;
import app.item.ProductDetail.VolumeItem;
import app.util.AppUtils;

public class VolumeItemView extends LinearLayout
{
	/**
	 * Holds this view so the pay-button listener can pass the view itself to the callback.
	 */
	private VolumeItemView owner = null;
	private View root_view = null;
	
	private LinearLayout ll_base = null;
	private ImageView iv_div = null;
	private CheckBox cb_sel = null;
	private TextView tv_sub_title = null;
	private TextView tv_page = null;
	private Button btn_pay = null;
	private int price = 0;
	
	private PAY_KIND kind = PAY_KIND.RENTAL;
	private VolumeItem item = null;
	/**
	 * Stays null until setData runs, and the base click handler and setItemSelected both
	 * dereference it.
	 */
	private ProductDetail info = null;
	
	
	public VolumeItemView(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public VolumeItemView(final Context context, AttributeSet _attrs, int defStyle)
	{
		super(context, _attrs, defStyle);
		owner = this;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root_view = inflater.inflate(R.layout.item_detail_volume, this, true);
		
		ll_base = (LinearLayout)root_view.findViewById(R.id.ll_base);
		iv_div = (ImageView)root_view.findViewById(R.id.iv_div);
		cb_sel = (CheckBox)root_view.findViewById(R.id.cb_sel);
		tv_sub_title = (TextView)root_view.findViewById(R.id.tv_sub_title);
		tv_page = (TextView)root_view.findViewById(R.id.tv_page);
		btn_pay = (Button)root_view.findViewById(R.id.btn_pay);

		// Tapping the row flips the checkbox only while it is enabled, which fires any registered
		// checked-change listener. The bulk-only toast is shown even when the box cannot be
		// toggled.
		root_view.findViewById(R.id.ll_base).setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				if (cb_sel.isEnabled() == true)
					cb_sel.setChecked(!cb_sel.isChecked());
				
				if (kind == PAY_KIND.RENTAL)
				{
					if (info.is_only_bulk_rental())
					{
						Toast.makeText(getContext(), "전" + info.getUnit() + " 대여만 가능한 작품입니다.", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					if (info.is_only_bulk_sell())
						Toast.makeText(getContext(), "전" + info.getUnit() + " 소장만 가능한 작품입니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public VolumeItem getItem()
	{
		return item;
	}

	public PAY_KIND getKind()
	{
		return kind;
	}
	
	public int getPrice()
	{
		// A disabled checkbox means an owned or bulk-only row. Such a row adds 0 to any sum even
		// though price still holds the catalog value.
		if (cb_sel.isEnabled() == false)
			return 0;
		
		return price;
	}
	
	public boolean isCheckBoxEnabled()
	{
		return cb_sel.isEnabled();
	}
	
	public boolean isChecked()
	{
		return cb_sel.isChecked();
	}

	public void setChecked(boolean checked)
	{
		// The checkbox is left alone when disabled, so bulk-only rows stay checked and owned rows
		// stay as they were.
		if (cb_sel.isEnabled() == true)
			cb_sel.setChecked(checked);
	}
	
	public void setData(ProductDetail info, VolumeItem data, PAY_KIND kind)
	{
		this.info = info;
		item = data;
		this.kind = kind;
		
		// The enabled state is reset first because the same view may be rebound with different
		// data.
		ll_base.setEnabled(true);
		cb_sel.setEnabled(true);
		
		// Clears the selection flag on the passed item itself, not only on the view.
		data.setChecked(false);

		String title = data.getVol_text();
		// Example: vol_text "3" with vol_title "Intro" gives "3 - Intro", and an empty vol_title
		// leaves just "3".
		if (data.getVol_title().equals("") == false)
			title += " - " + data.getVol_title();
		
		// Null only when vol_text is null and vol_title is empty, because concatenation would
		// otherwise turn null into text. Carriage returns and line feeds are removed so the title
		// stays on one line.
		if (title != null)
			title = title.replaceAll("(\\r|\\n)", "");

		tv_sub_title.setText(title);

		String txt = data.getPage_sum() + "p";
		String ston = "";
		if (data.isHas_rental_history() == true)
			ston = ", 대여했던 작품";

		// The rental-history note is added only in rental mode. For example, 120 pages with
		// history gives "120p" followed by the note.
		if (kind == PAY_KIND.RENTAL && data.isHas_rental_history() == true)
			txt += ston;

		tv_page.setText(txt);

		// btn
		if (kind == PAY_KIND.RENTAL)
		{
			// The raw rental price is stored even for owned volumes, and getPrice relies on the
			// disabled checkbox to report 0.
			setPrice(data.getRental_price());
			
			btn_pay.setVisibility(View.VISIBLE);
			// In rental mode, a volume already rented or bought cannot be selected and its button
			// offers viewing instead.
			if (data.is_rental()==true || data.is_sell()==true)
			{
				ll_base.setEnabled(false);
				btn_pay.setText("만화보기");
				btn_pay.setTextColor(AppUtils.getColorRes(getContext(), R.color.subColor));
				btn_pay.setBackgroundResource(R.drawable.xml_btn_sub_line);
				
				cb_sel.setEnabled(false);
			}
			else
			{
				if (info.is_only_bulk_rental())
				{
					btn_pay.setVisibility(View.GONE);
					
					// The CheckBox is checked directly, which skips this class's enabled guard. It
					// is then disabled, so the user cannot uncheck it.
					cb_sel.setChecked(true);
					cb_sel.setEnabled(false);
				}
				else
				{
					// A zero price gets the free-view label and the secondary style. Any other
					// price shows the formatted amount in the main style.
					if (data.getRental_price() == 0)
					{
						btn_pay.setText("무료보기");
						btn_pay.setTextColor(AppUtils.getColorRes(getContext(), R.color.subColor));
						btn_pay.setBackgroundResource(R.drawable.xml_btn_sub_line);
					}
					else
					{
						btn_pay.setText(AppUtils.StringToNumFormat(data.getRental_price(), "원"));
						btn_pay.setTextColor(AppUtils.getColorRes(getContext(), R.color.mainColor));
						btn_pay.setBackgroundResource(R.drawable.xml_btn_line);
					}
				}
			}
		}
		else //판매
		{
			// In sale mode only an earlier purchase counts as owned, and a rental history does not
			// disable the row.
			setPrice(data.getSell_price());
			
			btn_pay.setVisibility(View.VISIBLE);
			if (data.is_sell() == true)
			{
				btn_pay.setText("만화보기");
				ll_base.setEnabled(false);
				
				btn_pay.setTextColor(AppUtils.getColorRes(getContext(), R.color.subColor));
				btn_pay.setBackgroundResource(R.drawable.xml_btn_sub_line);
				cb_sel.setEnabled(false);
			}
			else
			{
				if (info.is_only_bulk_sell())
				{
					btn_pay.setVisibility(View.GONE);
					
					cb_sel.setChecked(true);
					cb_sel.setEnabled(false);
				}
				else
				{
					if (data.getSell_price() == 0)
					{
						btn_pay.setText("무료보기");
						btn_pay.setTextColor(AppUtils.getColorRes(getContext(), R.color.subColor));
						btn_pay.setBackgroundResource(R.drawable.xml_btn_sub_line);
					}
					else
					{
						btn_pay.setText(AppUtils.StringToNumFormat(data.getSell_price(), "원"));
						btn_pay.setTextColor(AppUtils.getColorRes(getContext(), R.color.mainColor));
						btn_pay.setBackgroundResource(R.drawable.xml_btn_line);
					}
				}
			}
		}
	}

	public void setItem(VolumeItem item)
	{
		this.item = item;
	}

	/**
	 * Bulk-only rows never show as selected. The pay button is always cleared whatever selected
	 * is.
	 */
	public void setItemSelected(boolean selected)
	{
		if (kind == PAY_KIND.RENTAL)
		{
			if (info.is_only_bulk_rental() == false)
				ll_base.setSelected(selected);
		}
		else
		{
			if (info.is_only_bulk_sell() == false)
				ll_base.setSelected(selected);
		}
		
		btn_pay.setSelected(false);
	}
	
	/**
	 * Changes only the stored mode. Price, labels and checkbox state stay as the last setData left
	 * them.
	 */
	public void setKind(PAY_KIND kind)
	{
		this.kind = kind;
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener)
	{
		cb_sel.setOnCheckedChangeListener(listener);
	}

	/**
	 * Each call replaces the button's listener. The captured position is reported back together
	 * with this view.
	 */
	public void setOnPayBtnListener(final int position, final PayButtonListener listener)
	{
		btn_pay.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				listener.OnClickListener(owner, position);
			}
		});
	}

	/**
	 * Stores the raw value, and getPrice applies the checkbox rule when it is read.
	 */
	public void setPrice(int price)
	{
		this.price = price;
	}

	public void setVisibleDiv(int on)
	{
		iv_div.setVisibility(on);
	}
	
	/**
	 * Callback the owner implements to handle pay-button taps for a given row.
	 */
	public interface PayButtonListener
	{
		public void OnClickListener(VolumeItemView view, int position);
	}
}
