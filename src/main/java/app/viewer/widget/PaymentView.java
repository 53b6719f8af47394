/*
 * Fills a viewer payment panel from a JSON volume record and reports which purchase the user
 * picked. setDataBind wraps the JSON in BookVolume and loads the cover from a saved file or from
 * the remote URL. It then shows the single-volume block and the whole-series block only for the
 * button types the data offers. A tap on any of the four purchase buttons records type R (rental)
 * or S (own) and whether the purchase covers all volumes. The tapped view is then tagged with this
 * PaymentView and passed to the outside listener, which can read getType and is_buy_all through
 * the tag.
 */
package app.viewer.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.ui.mylibrary.utils.ImageType;
import com.ixvotor.android.harlequin.viewer.utils.ImageLoader;

import app.imagestore.ImageFiles;
import app.item.BookVolume;
import app.prefs.SharedPreferenceManager;
import app.util.AppUtils;

import org.json.JSONObject;

public class PaymentView extends FrameLayout implements View.OnClickListener {
	private Context context = null;
	/**
	 * Holds the parsed record from the latest setDataBind and is replaced on each call.
	 */
	private BookVolume data = null;

	private TextView buyOneTitle = null;				// 낱권구매 타이틀 글자
	private ImageView thumbImage = null;				// 썸네일 이미지
	private TextView titleText = null;					// 구매할 작품 타이틀 글자
	private TextView authorPictureText = null;			// 그린이 글자
	private TextView authorStoryText = null;			// 글작가 글자
	private LinearLayout rentalInfoLayout = null;		// 대여기간 라인
	private TextView rentalInfoTermText = null;			// 대여기간 글자
	private LinearLayout sellInfoLayout = null;			// 소장기간 라인
	private TextView sellInfoTermText = null;			// 소장기간 글자
	private TextView btnOneRental = null;				// 대여 버튼
	private TextView btnOneSell = null;				    // 소장 버튼
	private View divider = null;						// 중간 구분선

	private LinearLayout totalPaymentLayout = null;		// 전편 결제 전체 레이아웃
	private TextView totalTitleText = null;				// 전편 타이틀 글자

	private LinearLayout totalRentalLayout = null;		// 전편 대여 라인
	private TextView totalRentalInfoText = null;		// 결제정보 텍스트
	private TextView totalRentalPriceText = null;		// 결제금액 텍스트
	private TextView totalRentalInfoStartText = null;	// 결제정보 시작 괄호 텍스트
	private TextView totalRentalDiscountText = null;	// 할인율 텍스트
	private TextView totalRentalLendingPeriodText = null;// 결제기간 텍스트
	private TextView totalRentalInfoEndText = null;		// 결제정보 끝 괄호 텍스트
	private Button btnTotalRental = null;			// 대여 버튼

	private LinearLayout totalSellLayout = null;		// 전편 소장 라인
	private TextView totalSellInfoText = null;			// 결제정보 텍스트
	private TextView totalSellPriceText = null;			// 결제금액 텍스트
	private TextView totalSellInfoStartText = null;		// 결제정보 시작 괄호 텍스트
	private TextView totalSellDiscountText = null;		// 할인율 텍스트
	private TextView totalSellLendingPeriodText = null;	// 소장기간 텍스트
	private TextView totalSellInfoEndText = null;		// 결제정보 끝 괄호 텍스트
	private Button btnTotalSell = null;					// 소장 버튼


	private OnClickListener clickListener = null;

	/**
	 * Stays empty until a purchase button is tapped; after that it holds "R" or "S" as set in
	 * onClick.
	 */
	private String type = "";		// R:대여, S:소장
	/**
	 * True when the tapped button was one of the two whole-series buttons.
	 */
	private boolean buyAll = false; 	//전편 결제 여부

	private ImageLoader imageDownloader;

	public PaymentView(Context context, OnClickListener clickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_viewer_payment, this, true);
		this.context = context;
		imageDownloader = new ImageLoader(this.context);
		imageDownloader.setCrypto(false);
		this.clickListener = clickListener;
		setResourceCtl(view);
	}


	private void setResourceCtl( View view ) {

		buyOneTitle = (TextView) view.findViewById( R.id.tv_payment_type );
		thumbImage = (ImageView) view.findViewById( R.id.iv_thumb );
		titleText = (TextView) view.findViewById( R.id.tv_title );
		authorPictureText = (TextView) view.findViewById( R.id.tv_author_picture );
		authorStoryText = (TextView) view.findViewById( R.id.tv_author_story );

		rentalInfoLayout = (LinearLayout) view.findViewById( R.id.ll_rental_info_term );
		rentalInfoTermText = (TextView) view.findViewById( R.id.tv_rental_info_term );

		sellInfoLayout = (LinearLayout) view.findViewById( R.id.ll_sell_info_term );
		sellInfoTermText = (TextView) view.findViewById( R.id.tv_sell_info_term );

		btnOneRental = (TextView) view.findViewById( R.id.btn_one_rental );
		btnOneRental.setOnClickListener( this );

		btnOneSell = (TextView) view.findViewById( R.id.btn_one_sell );
		btnOneSell.setOnClickListener( this );

		divider = (View) view.findViewById( R.id.v_div );

		totalPaymentLayout = (LinearLayout) view.findViewById( R.id.ll_total_payment );
		totalTitleText = (TextView) view.findViewById( R.id.tv_total_title );

		totalRentalLayout = (LinearLayout) view.findViewById( R.id.ll_total_rental );
		totalRentalInfoText = (TextView) view.findViewById( R.id.tv_total_rental_info );
		totalRentalPriceText = (TextView) view.findViewById( R.id.tv_total_rental_price );
		totalRentalInfoStartText = (TextView) view.findViewById( R.id.tv_total_rental_info_start );
		totalRentalDiscountText = (TextView) view.findViewById( R.id.tv_total_rental_discount );
		totalRentalLendingPeriodText = (TextView) view.findViewById( R.id.tv_total_rental_lending_period );
		totalRentalInfoEndText = (TextView) view.findViewById( R.id.tv_total_rental_info_end );

		btnTotalRental = (Button) view.findViewById( R.id.btn_total_rental );
		btnTotalRental.setOnClickListener( this );

		totalSellLayout = (LinearLayout) view.findViewById( R.id.ll_total_sell );
		totalSellInfoText = (TextView) view.findViewById( R.id.tv_total_sell_info );
		totalSellPriceText = (TextView) view.findViewById( R.id.tv_total_sell_price );
		totalSellInfoStartText = (TextView) view.findViewById( R.id.tv_total_sell_info_start );
		totalSellDiscountText = (TextView) view.findViewById( R.id.tv_total_sell_discount );
		totalSellLendingPeriodText = (TextView) view.findViewById( R.id.tv_total_sell_lending_period );
		totalSellInfoEndText = (TextView) view.findViewById( R.id.tv_total_sell_info_end );

		btnTotalSell = (Button) view.findViewById( R.id.btn_total_sell );
		btnTotalSell.setOnClickListener( this );

	}

	public String getType(){
		return type;
	}

	public boolean is_buy_all(){
		return buyAll;
	}

	@Override
	public void onClick(View view) {
		// The tag is replaced with this panel before the listener runs, so getTag inside the
		// listener returns the PaymentView whose type and buyAll were just set.
		view.setTag(this);
		if(view == btnOneRental){
			setType("R");
			setIs_buy_all(false);
		}else if(view == btnOneSell){
			setType("S");
			setIs_buy_all(false);
		}else if(view == btnTotalRental){
			setType("R");
			setIs_buy_all(true);
		}else if(view == btnTotalSell){
			setType("S");
			setIs_buy_all(true);
		}
		// State is set first so that getType and is_buy_all already reflect this tap inside the
		// listener. clickListener must be non-null.
		clickListener.onClick(view);
	}

	public void setDataBind(JSONObject data)
	{
		this.data = new BookVolume(data);

		SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(getContext());
		// Uses the same cover path pattern as the library rows, with the thumbnail host read from
		// shared preferences.
		final String url = String.format("%s/prod_img/comics/%s/cover_large.jpg", sharedPreferenceManager.getHostThumbNail(), this.data.getSubdir());
		String thumbImagePath = "";

		// A cover saved on disk for this subdir is preferred. Its file path goes to the downloader
		// in place of the URL.
		if (ImageFiles.isFile(this.context, this.data.getSubdir(), ImageType.COVER))
			thumbImagePath = ImageFiles.getFilePath(this.context, this.data.getSubdir(), ImageType.COVER);
		else
			thumbImagePath = url;

		imageDownloader.download(thumbImagePath, thumbImage, -1);

		String authorPicture = this.data.getAuthor_picture();
		// Drops everything from the first parenthesis onward: "Artist A (drawing)" becomes "Artist
		// A " with its trailing space kept. A name without "(" is shown as is.
		int idx = authorPicture.indexOf("(");
		if(idx != -1)
			authorPicture = authorPicture.substring(0, idx);
		authorPictureText.setText(authorPicture);

		String authorStory = this.data.getAuthor_story();
		idx = authorStory.indexOf("(");
		if(idx != -1)
			authorStory = authorStory.substring(0, idx);
		authorStoryText.setText(authorStory);

		// These rows are hidden first so a rebind does not keep rows from the previous volume. The
		// loop below turns back on only the rows whose button type is present.
		rentalInfoLayout.setVisibility(GONE);
		sellInfoLayout.setVisibility(GONE);
		btnOneRental.setVisibility(GONE);
		btnOneSell.setVisibility(GONE);

		// 낱권구매
		if(this.data.getBuyOne() != null) {
			// An empty buy-one title hides its label and shows the bare title. Otherwise the label
			// is shown and the volume text is appended; for example, title "Book" and volume text
			// "3" show "Book 3".
			if(this.data.getBuyOne().getTitle().equals("")) {
				buyOneTitle.setVisibility(GONE);
				titleText.setText(this.data.getTitle());
			} else {
				buyOneTitle.setVisibility(VISIBLE);
				buyOneTitle.setText(this.data.getBuyOne().getTitle());
				titleText.setText(String.format("%s %s", this.data.getTitle(), this.data.getVol_text()));
			}
			// The divider between the rental and own lines shows only with exactly two buttons.
			// One button, or three or more, hide it.
			int count = this.data.getBuyOne().getButtonArrayList().size();
			if(count != 2)
				divider.setVisibility(GONE);
			else
				divider.setVisibility(VISIBLE);
			for(int i=0; i<count; i++) {
				// Only "R" and "S" buttons are shown and other types are skipped. A repeated type
				// overwrites the texts set by the earlier button.
				if(this.data.getBuyOne().getButtonArrayList().get(i).getType().equals("R")) {
					rentalInfoLayout.setVisibility(VISIBLE);
					btnOneRental.setVisibility(VISIBLE);
					rentalInfoTermText.setText(this.data.getBuyOne().getButtonArrayList().get(i).getInfo_term());
					btnOneRental.setText(this.data.getBuyOne().getButtonArrayList().get(i).getLabel());
				} else if(this.data.getBuyOne().getButtonArrayList().get(i).getType().equals("S")) {
					sellInfoLayout.setVisibility(VISIBLE);
					btnOneSell.setVisibility(VISIBLE);
					sellInfoTermText.setText(this.data.getBuyOne().getButtonArrayList().get(i).getInfo_term());
					btnOneSell.setText(this.data.getBuyOne().getButtonArrayList().get(i).getLabel());
				}
			}
		}

		// 전편구매
		totalPaymentLayout.setVisibility(GONE);
		// The whole-series block and both of its rows start hidden. The block appears only when
		// buy-all data exists and has at least one button.
		totalRentalLayout.setVisibility(GONE);
		totalSellLayout.setVisibility(GONE);
		btnTotalRental.setVisibility(GONE);
		btnTotalSell.setVisibility(GONE);

		if(this.data.getBuyAll() != null) {
			if(this.data.getBuyAll().getButtonArrayList().size() > 0) {
				totalPaymentLayout.setVisibility(VISIBLE);
				totalTitleText.setText(this.data.getBuyAll().getTitle());
				int count = this.data.getBuyAll().getButtonArrayList().size();
				for(int i=0; i<count; i++) {
					if(this.data.getBuyAll().getButtonArrayList().get(i).getType().equals("R")) {
						totalRentalLayout.setVisibility(VISIBLE);
						btnTotalRental.setVisibility(VISIBLE);
						btnTotalRental.setText(this.data.getBuyAll().getButtonArrayList().get(i).getLabel());
						// The data's unit word goes after 전; for example, unit 권 gives "• 전권 대여 :
						// ". The price text is the origin price, formatted by
						// AppUtils.StringToNumFormat with 원.
						totalRentalInfoText.setText(String.format("• 전%s 대여 : ", this.data.getUnit()));
						totalRentalPriceText.setText(AppUtils.StringToNumFormat(this.data.getBuyAll().getButtonArrayList().get(i).getOrigin_price(), "원"));
						// The bracket, discount and period texts are hidden for each button and
						// shown again below only for the parts that have values.
						totalRentalInfoStartText.setVisibility(GONE);
						totalRentalInfoEndText.setVisibility(GONE);
						totalRentalDiscountText.setVisibility(GONE);
						totalRentalLendingPeriodText.setVisibility(GONE);

						String discount = this.data.getBuyAll().getButtonArrayList().get(i).getDiscount();
						String infoTerm = this.data.getBuyAll().getButtonArrayList().get(i).getInfo_term();
						if(!discount.equals("")) {
							totalRentalInfoStartText.setVisibility(VISIBLE);
							totalRentalInfoEndText.setVisibility(VISIBLE);
							totalRentalDiscountText.setVisibility(VISIBLE);
							// When a discount exists, the origin price is struck through and the
							// discount appears between the start and end bracket texts.
							totalRentalPriceText.setPaintFlags(totalRentalPriceText.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
							totalRentalDiscountText.setText(discount);
						}
						if(!infoTerm.equals("")) {
							totalRentalInfoStartText.setVisibility(VISIBLE);
							totalRentalInfoEndText.setVisibility(VISIBLE);
							totalRentalLendingPeriodText.setVisibility(VISIBLE);
							// The period gets a ", " prefix only after a discount. Discount "10%"
							// with term "30 days" shows "10%" and then ", 30 days"; with no
							// discount the period text is just "30 days".
							totalRentalLendingPeriodText.setText(((!discount.equals(""))?", ":"" )+infoTerm);
						}
					} else if(this.data.getBuyAll().getButtonArrayList().get(i).getType().equals("S")) {
						// Mirrors the rental branch for the own button, using the sell row's views
						// and the 소장 label.
						totalSellLayout.setVisibility(VISIBLE);
						btnTotalSell.setVisibility(VISIBLE);
						btnTotalSell.setText(this.data.getBuyAll().getButtonArrayList().get(i).getLabel());
						totalSellInfoText.setText(String.format("• 전%s 소장 : ", this.data.getUnit()));
						totalSellPriceText.setText(AppUtils.StringToNumFormat(this.data.getBuyAll().getButtonArrayList().get(i).getOrigin_price(), "원"));
						totalSellInfoStartText.setVisibility(GONE);
						totalSellInfoEndText.setVisibility(GONE);
						totalSellDiscountText.setVisibility(GONE);
						totalSellLendingPeriodText.setVisibility(GONE);

						String discount = this.data.getBuyAll().getButtonArrayList().get(i).getDiscount();
						String infoTerm = this.data.getBuyAll().getButtonArrayList().get(i).getInfo_term();
						if(!discount.equals("")) {
							totalSellInfoStartText.setVisibility(VISIBLE);
							totalSellInfoEndText.setVisibility(VISIBLE);
							totalSellDiscountText.setVisibility(VISIBLE);
							totalSellPriceText.setPaintFlags(totalSellPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							totalSellDiscountText.setText(discount);
						}
						if(!infoTerm.equals("")) {
							totalSellInfoStartText.setVisibility(VISIBLE);
							totalSellInfoEndText.setVisibility(VISIBLE);
							totalSellLendingPeriodText.setVisibility(VISIBLE);
							// Follows the same comma rule as the rental period.
							totalSellLendingPeriodText.setText(((!discount.equals(""))?", ":"" )+infoTerm);
						}
					}
				}
			}
		}
	}

	/**
	 * Also called from onClick, so a direct call changes what the listener next reads through
	 * getType.
	 */
	public void setType(String type){
		this.type = type;
	}

	/**
	 * Also called from onClick; it is true only for the whole-series buttons.
	 */
	public void setIs_buy_all(boolean is_buy_all){
		this.buyAll = is_buy_all;
	}
}
