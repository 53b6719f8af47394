/*
 * Shows a comic's detail screen. The fragment builds its header, a parallax scroll view and a
 * stack of cards once in onCreateView, then loads the product with SubdirContentRequest from
 * onViewCreated, onRefresh or CallAction. It is itself the callback for that request, so onSuccess
 * stores productData and, after a short delay, fills the cards and reveals the buttons. The pay
 * buttons and volume taps open ProdPayDlg. Confirming it runs requestPayment, which calls
 * purchaseVolumes directly or goes through requestBuyInfo first, and a purchase ends in
 * openVolume. openVolume's DownloadAuthRequest either launches the viewer or loops back to the pay
 * dialog. The flag initialized, set by onRefresh and read by onSuccess, and the bitmap
 * thumbnailBitmap, recycled in onDetach, are state shared across these callbacks.
 */
package com.ixvotor.android.harlequin.ui.common.fragment.detail;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import detailview.RentalView;
import detailview.ReviewView;
import detailview.SummaryView;
import b9.TextBannerView;
import b9.VolumeSelectorView;

import app.dialogs.WhiteAlertDialog;
import app.imagestore.ImageFiles;
import app.item.BookVolume;
import app.item.ProductDetail;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import app.util.AppUtils;
import app.util.DebugLog;
import com.nineoldandroids.view.ViewHelper;
import app.viewer.widget.LastPageView;
import app.base.BaseFragment;
import app.view.item.VolumeItemView;
import api.request.DownloadAuthRequest;
import api.request.SubdirContentRequest;
import api.request.BuyVolumesRequest;
import api.request.VolumeBuyRequest;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.type.CategoryType;
import com.ixvotor.android.harlequin.customui.button.LikeButtonView;
import com.ixvotor.android.harlequin.customui.dialog.ProdPayDlg;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.model.data.ProductVO;
import com.ixvotor.android.harlequin.ui.common.fragment.detail.card.CardDetailProdInfo;
import com.ixvotor.android.harlequin.ui.mylibrary.utils.ImageType;

import productinfo.ProductInfoView;
import app.listener.ClickListener;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only the product-detail request uses this class as its RequestCallback; the auth, buy-info and
 * purchase requests each get their own anonymous callback.
 */
public class DetailFragment extends BaseFragment implements RequestCallback {

    private ObservableScrollView scrollView = null;
    private ImageView backgroundImage = null;
    private ImageView statusBarImage = null;

    private FrameLayout headerLayout = null;
    private ImageButton backButton = null;
    private ImageButton previewButton = null;
    private LikeButtonView likeButton = null;
    private ImageButton infoButton = null;
    private LinearLayout contentsLayout = null;

    private int headerHeight = 0;

    private ImageView mainImage = null;
    private ImageLoader imageLoader = null;

    private CardDetailProdInfo prodInfoCard = null;
    private SummaryView summaryView = null;

    private RentalView rentalView = null;
    private VolumeSelectorView sellView = null;
    private TextBannerView eventView = null;
    private ReviewView reviewView = null;

    private RelativeLayout previewPopup = null;
    private LinearLayout previewPopupLayout = null;
    private ImageView previewArrow = null;
    private ImageButton previewGuideButton = null;
    private LikeButtonView popupLikeButton =  null;
    private Button seenoCloseButton = null;
    private Button closeButton = null;

    /**
     * Stays null until onSuccess builds it from the server response; the info button, openVolume,
     * purchaseVolumes, requestBuyInfo and CallAction all read it.
     */
    private ProductDetail productData = null;
    /**
     * Set from the arguments in onCreateView; loadProductData and onRefresh read the argument
     * again into their own local variable instead of using this field.
     */
    String subdir = "";

    /**
     * Copied from onRefresh's isFistCreate; onSuccess shows the preview guide popup only while
     * this is true.
     */
    private boolean initialized = false;

    /**
     * requestPayment sends RENTAL as buy kind "R" and SELL as "S".
     */
    public enum PAY_KIND {
        RENTAL,
        SELL
    }

    /**
     * Handed to rentalView and sellView; both implementations below route the click to
     * showPayDialog.
     */
    public interface PayClickListener {
        public void OnClickListener(View view, PAY_KIND payKind);
    }

    /**
     * Reads the selection that ProdPayDlg keeps in static state, so it only makes sense while or
     * right after the dialog holds a selection, as in the two dialog callbacks that call it.
     */
    private void requestPayment(final PAY_KIND payKind, final BookVolume bookVolume) {
        String buyKind = payKind == PAY_KIND.RENTAL ? "R" : "S";
        String volNos = ProdPayDlg.getResVolNos();
        // Drops one trailing comma: "3,4," becomes "3,4", while "3,4" and an empty string pass
        // through unchanged.
        volNos = TextUtils.isEmpty(volNos) || !volNos.endsWith(",") ? volNos : volNos.substring(0, volNos.length() - 1);
        int resPrice = ProdPayDlg.getResPrice();
        boolean isPossibleBuyAll = ProdPayDlg.isResisBuyAll();

        // A non-null bookVolume comes from a 506 answer in openVolume, which already carries the
        // buy info; without it the buy info is fetched first through requestBuyInfo.
        if (bookVolume != null) {
            purchaseVolumes(buyKind, volNos, isPossibleBuyAll, resPrice, bookVolume);
        } else {
            requestBuyInfo(buyKind, volNos, isPossibleBuyAll, resPrice);
        }
    }

    /**
     * 결제 다이얼로그를 보여주는 함수입니다.
     * @param showDropDown 결제 목록을 오픈할지 여부집니다.
     * @param top 몇번째 라인을 오픈할지 지정가능합니다.
     * @param bookVolume 구매 정보가 있을 때 파라미터로 전달합니다.
     */
    private void showPayDialog(final PAY_KIND payKind, boolean showDropDown, int top, final BookVolume bookVolume) {
        // The confirm button runs requestPayment before Dismiss, so the selection is read while
        // the dialog is still open.
        ProdPayDlg.showDlg(getContext(), payKind, productData, showDropDown, top, false, null, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                requestPayment(payKind, bookVolume);

                ProdPayDlg.Dismiss();
            }
        }, new ProdPayDlg.PayResultListener() {
            @Override
            public void OnPayPossibleResult(ProdPayDlg.PAY_POSSIBLE_RESULT payPossibleResult) {
                // NOTCOUNT shows an "already rented/owned" toast, and NOTSELECTED asks the user to
                // pick a volume. NOTPRICE proceeds straight to requestPayment without the confirm
                // button. Any other result does nothing here.
                if (payPossibleResult == ProdPayDlg.PAY_POSSIBLE_RESULT.NOTCOUNT) {
                    Toast.makeText(getContext(), "이미 " + (payKind == PAY_KIND.RENTAL ? "대여" : "소장") + " 중인 작품입니다.", Toast.LENGTH_SHORT).show();
                } else if (payPossibleResult == ProdPayDlg.PAY_POSSIBLE_RESULT.NOTPRICE) {
                    requestPayment(payKind, bookVolume);
                } else if (payPossibleResult == ProdPayDlg.PAY_POSSIBLE_RESULT.NOTSELECTED) {
                    Toast.makeText(getContext(), (payKind == PAY_KIND.RENTAL ? "대여" : "소장") + "할 작품을 선택해 주세요.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The button label is set after showDlg, so it applies to the dialog just shown.
        ProdPayDlg.setYesBtnText("결제하기");
    }

    private void loadProductData() { // 작품 정보 데이터를 요청합니다.
        // An absent argument becomes "", so the like lookup and the request then use an empty
        // subdir.
        String subdir = getArguments().getString("subdir", "");
        // likeButton is null before onCreateView has run. It is shown as selected when the subdir
        // is a key in the application's zzim map, and its tag carries the subdir.
        if (likeButton != null) {
            likeButton.selected((HQApplication.getZzim_map().get(subdir) != null));
            likeButton.setTag(subdir);
        }

        // Passing this makes the fragment's own onSuccess/onError below receive the product
        // response.
        SubdirContentRequest subdirContentRequest = new SubdirContentRequest(getContext(), this);
        subdirContentRequest.setAutoLoadingIndicator(true);
        subdirContentRequest.setSubdir(subdir);
        subdirContentRequest.request(subdir);
    }

    // 작품 불러오기 요청
    private void openVolume(int vol_no, boolean isPreview) {

        // The outcome comes from header.code. 200 opens the viewer, 506 reopens the pay dialog
        // with the returned buy info, 403 opens login and 401 shows the server message; other
        // codes are ignored.
        DownloadAuthRequest reqAuth = new DownloadAuthRequest(getContext(), new RequestCallback() {

            @Override
            public void onSuccess(final BaseRequest request, final JSONObject response) {

                JSONObject headerObj = response.optJSONObject("header");
                int code = headerObj.optInt("code");
                String message = headerObj.optString("message");

                // The viewer launch runs 200 ms later on a new Handler. It builds a ProductVO from
                // product_info and passes it to callViewerActivity.
                if(code == 200) { // success
                    //response 성공
                    new Handler().postDelayed(new Runnable(){
                        public void run(){

                            JSONObject jobj = response.optJSONObject("product_info");
                            String oid = jobj.optString("oid");
                            String bpreview = ((String)request.getParamater().get("is_preview")).toString();
                            DebugLog.d("DetailFragment", "ReqAuth >> ReqIF504 :: onSuccess() - Update Data!!");
                            DebugLog.d("DetailFragment", "ReqAuth >> ReqIF504 :: onSuccess() >> item - " + jobj);
                            ProductVO item = new ProductVO();
                            item.update(jobj);
                            HQApplication.getMainActivity().callViewerActivity(item, true, "");

                        }
                    },200);
                } else if (code == 506) {// 구매가 필요한 작품 입니다.
                    // Because bv is passed as bookVolume, confirming this dialog goes straight to
                    // purchaseVolumes and skips requestBuyInfo. The dropdown opens at the line
                    // that volNoToPos gives for this volume, with the kind taken from sellView's
                    // current selection.
                    JSONObject jobj = response.optJSONObject("buy_info");

                    BookVolume bv = new BookVolume(jobj);
                    int pos = productData.volNoToPos(vol_no);
                    showPayDialog(sellView.selectedVolumeKind(), true, pos, bv);

                } else if(code == 403){ // 비회원
                    HQApplication.getMainActivity().callLoginActivity();

                } else if(code == 401) {
                    // A one-button notice: the Yes button becomes "확인" and the No button is
                    // hidden.
                    YesNoDlg.showDlg(getContext(), "알림", message, false, YesNoDlg.YesNoDlg_MessageGravity.CENTER, true, null, null);
                    YesNoDlg.setYesBtnText("확인");
                    YesNoDlg.setNoBtnVisible(View.GONE);

                }



            }

            @Override
            public void onError(final BaseRequest request, final int error_code, final String error_message) {
                // Any request error reloads the product data, while failure and network-failure
                // callbacks do nothing.
                loadProductData();
            }

            @Override
            public void onFailure(BaseRequest request) {
            }

            @Override
            public void onNetWorkFailure(final BaseRequest request) {
            }

        });

        // The volume number is sent as a string; previews are opened with vol_no 1 and isPreview
        // true.
        reqAuth.request("0", productData.getSubdir(), ""+vol_no, "", isPreview);
    }

    // 작품 구매 요청
    private void purchaseVolumes(final String buyKind, final String volNos, final boolean isPossibleBuyAll, final int nResPrice, BookVolume bookVolume) {
        // The timestamp from the fetched or returned buy info is sent along with the purchase.
        String payTimestamp = bookVolume.getTimestamp();
        BuyVolumesRequest request = new BuyVolumesRequest(getContext(), new RequestCallback() {


            @Override
            public void onSuccess(final BaseRequest request, final JSONObject response) {


                // After a 200 ms delay, the returned norratix count is stored in preferences and
                // the first entry of product_list is opened. Any exception, such as a missing list
                // or vol_no, is caught, and then nothing opens.
                new Handler().postDelayed(new Runnable(){
                    public void run(){
                        SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(getContext());
                        sharedPreferenceManager.putMyNorraTix(response.optInt("norratix"));

                        try {
                            JSONArray prodlist = response.optJSONArray("product_list");

                            JSONObject item = prodlist.optJSONObject(0);

                            ProductVO prod = new ProductVO();
                            JSONObject jobj = prodlist.optJSONObject(0);
                            prod.update(jobj);

                            // Opening goes back through openVolume, so the same auth codes and
                            // branches apply to the bought volume.
                            openVolume(item.getInt("vol_no"), false);

                        } catch (Exception e) {

                        }

                    }
                },200);
            }

            @Override
            public void onError(final BaseRequest request, final int error_code, final String error_message) {

            }

            @Override
            public void onFailure(BaseRequest request) {
            }

            @Override
            public void onNetWorkFailure(BaseRequest request) {
            }


        });

        request.request(productData.getSubdir(), volNos, buyKind, isPossibleBuyAll, nResPrice, payTimestamp);
    }

    // 작품 구매에 필요한 정보 가져오기 요청
    private void requestBuyInfo(final String buyKind, final String volNos, final boolean isPossibleBuyAll, final int nResPrice) {
        // "3,4" splits into ["3","4"], and only "3" is sent at the request below; an empty volNos
        // gives [""].
        String[] volNoList = volNos.split(",");
        VolumeBuyRequest request = new VolumeBuyRequest(getContext(), new RequestCallback() {

            @Override
            public void onSuccess(final BaseRequest request, final JSONObject response) {
                DebugLog.d("response:"+response);
                JSONObject jobj = response.optJSONObject("buy_info");

                BookVolume bv = new BookVolume(jobj);
                // The full volNos string, not just the first number, is passed on to the purchase.
                purchaseVolumes(buyKind, volNos, isPossibleBuyAll, nResPrice, bv);
            }

            @Override
            public void onError(final BaseRequest request, final int error_code, final String error_message) {
                // Only code 510 reloads the product data; every other error is ignored.
                if (error_code == 510) {
                    loadProductData();
                }
            }

            @Override
            public void onFailure(BaseRequest request) {
            }

            @Override
            public void onNetWorkFailure(BaseRequest request) {
            }

        });

        request.request(productData.getSubdir(), volNoList[0], buyKind);
    }

    /**
     * Maps the last-page action codes to card actions or a reload; an unmatched code does nothing.
     */
    public void CallAction(int view) {
        if(view == LastPageView.CALL_REVIEW) {
            prodInfoCard.callReviewFragment();
        } else if (view == LastPageView.CALL_PICTURE) {
            prodInfoCard.callAuthorFragment(CategoryType.KIND_AUTHOR_PICTURE.getValue(), productData.getSubdir());
        } else if (view == LastPageView.CALL_STORY) {
            prodInfoCard.callAuthorFragment(CategoryType.KIND_AUTHOR_STORY.getValue(), productData.getSubdir());
        } else if (view == LastPageView.CALL_REFRESH) {
            loadProductData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Below KitKat, the status-bar height is subtracted from the scroll view's top padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            int status_bar_height = getActivity().getResources().getDimensionPixelOffset(R.dimen.status_bar_height);
            scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop() - status_bar_height, scrollView.getPaddingRight(), scrollView.getPaddingBottom());
        }

        // Runs on every view creation, including when onCreateView returned the cached rootView,
        // so each return to the screen refetches the product.
        loadProductData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In most cases, this will not be null because once the fragment is created then this will not execute again except
        // this fragment is released. So you don't have to heavy data operation in this block.
        if (rootView != null) {
            // Returning early keeps the existing views, listeners and cards; everything below runs
            // only once per rootView.
            return rootView;
        }

        imageLoader = new BaseRequest().getImageLoader(getContext());
        rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        headerHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.theme_header_height);

        statusBarImage = (ImageView) rootView.findViewById(R.id.iv_statusbar);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_bg);
        mainImage = (ImageView) rootView.findViewById(R.id.iv_main);
        headerLayout = (FrameLayout) rootView.findViewById(R.id.fl_header);
        backButton = (ImageButton) rootView.findViewById(R.id.ibtn_back);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        previewButton = (ImageButton) rootView.findViewById(R.id.ibtn_preview);
        likeButton =  (LikeButtonView) rootView.findViewById(R.id.ibtn_like);
        infoButton = (ImageButton) rootView.findViewById(R.id.ibtn_info);
        previewPopup = (RelativeLayout ) rootView.findViewById(R.id.rl_preview_popup);
        seenoCloseButton = (Button) rootView.findViewById(R.id.btn_seeno_close);
        closeButton = (Button) rootView.findViewById(R.id.btn_see_close);

        // Tapping the popup's backdrop hides it for now without changing the stored preference.
        previewPopup.setOnClickListener(new ClickListener() {
            @Override
            public void click(final View view) {
                previewPopup.setVisibility(View.GONE);
            }
        });

        previewPopupLayout = (LinearLayout) rootView.findViewById(R.id.ll_preview_popup);
        previewArrow = (ImageView) rootView.findViewById(R.id.iv_preview_arrow_margin);
        previewGuideButton = (ImageButton) rootView.findViewById(R.id.ibtn_preview_guide);
        popupLikeButton =((LikeButtonView) rootView.findViewById(R.id.ibtn_like_pop));

        // 4.4 미만에서는 preview noti popup 의 상단 margin을 적용하지 않는다.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewPopupLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            previewPopupLayout.setLayoutParams(layoutParams);

        }

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until onSuccess has set productData.
                if (productData != null) {
                    final ProductInfoView productInfoView =
                            new ProductInfoView(getContext(), null);
                    productInfoView.setData(productData);
                    WhiteAlertDialog.showDlg(getContext(), productInfoView, true);
                }
            }
        });

        scrollView = (ObservableScrollView) rootView.findViewById(R.id.sv_contents);

        scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks(){
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // Clamps -scrollY between minus the main image height and 0. With a 600 px image,
                // scrollY 100 gives -100 and scrollY 900 gives -600.
                float translationY = ScrollUtils.getFloat(-scrollY, -mainImage.getMeasuredHeight(), 0);

                float alpha = 1.0f;

                // The threshold is header height plus status bar height. Below it, alpha equals
                // scrollY / threshold: with a threshold of 200, scrollY 50 gives 0.25. From the
                // threshold on, alpha stays 1.0 and the buttons switch to their "02" drawables.
                if(scrollY < (headerLayout.getMeasuredHeight() + statusBarImage.getMeasuredHeight())) {
                    alpha = 0f - translationY / (headerLayout.getMeasuredHeight() + statusBarImage.getMeasuredHeight());

                    infoButton.setBackgroundResource(R.drawable.xml_btn_info);
                    previewButton.setBackgroundResource(R.drawable.xml_btn_detail_preview);
                }
                else if(scrollY >= (headerLayout.getMeasuredHeight() + statusBarImage.getMeasuredHeight())) {
                   infoButton.setBackgroundResource(R.drawable.xml_btn_info02);
                   previewButton.setBackgroundResource(R.drawable.xml_btn_detail_preview02);
                }
                likeButton.setImageAlpha(alpha);
                ViewHelper.setAlpha(statusBarImage, alpha);
                ViewHelper.setAlpha(backgroundImage, alpha);
                // Moving the image by half the clamped offset makes it scroll at half speed:
                // scrollY 100 shifts it up 50 px.
                ViewHelper.setTranslationY(mainImage, translationY / 2);
                HQApplication.getMainActivity().showTopUpButtonPos(scrollView != null ? scrollView.getCurrentScrollY() : 0);
            }
            @Override
            public void onDownMotionEvent() {

            }
            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });

        // The cards are built in code, and the addView order further down is their on-screen
        // order.
        prodInfoCard = new CardDetailProdInfo(getContext(), null);
        summaryView = new SummaryView(getContext(), null);
        rentalView = new RentalView(getContext(), null);
        sellView = new VolumeSelectorView(getContext(), null);
        eventView = new TextBannerView(getContext(), null);
        reviewView = new ReviewView(getContext(), null);

        contentsLayout = (LinearLayout) rootView.findViewById(R.id.ll_contents);

        // The rental pay button opens the dialog with the list closed and no line chosen, while
        // the sell button opens the list.
        rentalView.setOnPayBtnListener(new PayClickListener() {
            @Override
            public void OnClickListener(final View view, final PAY_KIND payKind) {
                showPayDialog(payKind, false, -1, null);
            }
        });

        sellView.setPayBtnListener(new PayClickListener() {
            @Override
            public void OnClickListener(View view, PAY_KIND payKind) {
                showPayDialog(payKind, true, -1, null);
            }
        });

        // Everything except prodInfoCard stays hidden until onSuccess decides what to reveal.
        previewButton.setVisibility(View.GONE);
        likeButton.setVisibility(View.GONE);
        infoButton.setVisibility(View.GONE);
        rentalView.setVisibility(View.GONE);
        sellView.setVisibility(View.GONE);
        eventView.setVisibility(View.GONE);
        reviewView.setVisibility(View.GONE);
        summaryView.setVisibility(View.GONE);




        contentsLayout.addView(prodInfoCard); // 작품 정보
        contentsLayout.addView(rentalView); //대여하기
        contentsLayout.addView(sellView); //소장하기
        contentsLayout.addView(eventView); //진행 중인 이벤트
        contentsLayout.addView(reviewView); //함께 보는 평
        contentsLayout.addView(summaryView); //줄거리


        subdir = getArguments().getString("subdir");

        prodInfoCard.InitData(subdir);


        // Builds the URL from the thumbnail host, then "/prod_img/comics/", the subdir, and
        // "/main_large.jpg".
        String thumbUrl = String.format("%s/prod_img/comics/%s/main_large.jpg", SharedPreferenceManager.getInstance(getContext()).getHostThumbNail(), subdir);
        // A thumbnail already saved on disk is used directly. Otherwise it is downloaded and then
        // saved, so later visits read it from disk.
        if (ImageFiles.isFile(getContext(), subdir, ImageType.THUMB)) {
            mainImage.setImageBitmap(ImageFiles.getJpegtoBitmap(getContext(), subdir, ImageType.THUMB));
        } else {
            imageLoader.get(thumbUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    try {
                        // Volley's ImageLoader can call onResponse first with a null bitmap when
                        // the image is not cached, which is why the save is guarded. The bitmap is
                        // also kept so onDetach can recycle it.
                        thumbnailBitmap = response.getBitmap();
                        mainImage.setImageBitmap(response.getBitmap());
                        if (thumbnailBitmap != null) {
                            ImageFiles.saveBitmaptoJpeg(getContext(), thumbnailBitmap, subdir, ImageType.THUMB);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        seenoCloseButton.setOnClickListener(new ClickListener() {
            @Override
            public void click(View view) {
                try {
                    SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(getContext());
                    // Persists the choice, so onSuccess's isPreviewPopup check keeps the popup
                    // hidden from now on; the plain close button below hides it only this time.
                    sharedPreferenceManager.putIsPreviewPopup(false);
                    previewPopup.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        closeButton.setOnClickListener(new ClickListener() {
            @Override
            public void click(View view) {
                previewPopup.setVisibility(View.GONE);
            }
        });

        return rootView;
    }

    /**
     * Only a bitmap that came from the network is tracked here; the disk-loaded one set in
     * onCreateView is not.
     */
    private Bitmap thumbnailBitmap = null;
    @Override
    public void onDetach() {
        super.onDetach();

        if (thumbnailBitmap != null) {
            thumbnailBitmap.recycle();
        }
    }

    @Override
    public void onRefresh(final boolean isFistCreate, final boolean isChanged) {
        DebugLog.d("isInit:"+isFistCreate+", isUserChg:"+isChanged);
        // The value is read later by onSuccess when it decides whether to show the preview popup.
        initialized = isFistCreate;
        HQApplication.getMainActivity().setVisibilityFloatingButton(View.GONE);
        // Top button move
        HQApplication.getMainActivity().moveTopUpButton(-1);
        HQApplication.getMainActivity().showTopUpButtonPos(scrollView != null ? scrollView.getCurrentScrollY() : 0);
        // The top button's listener is replaced on every refresh, so it always scrolls this
        // fragment's view.
        HQApplication.getMainActivity().getTopUpButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollView.smoothScrollTo(0, 0);
            }
        });
        // A change triggers a full server reload. Otherwise only the like state and the existing
        // cards are refreshed from data they already hold.
        if(isChanged) {
            loadProductData(); // 서버에서 작품 정보 데이터를 새로고침합니다.
        } else {
            String subdir = getArguments().getString("subdir", "");
            likeButton.selected(HQApplication.getZzim_map().get(subdir) != null);
            prodInfoCard.refresh();
            reviewView.refresh();
            summaryView.refresh();
        }
        if (HQApplication.getMainActivity() != null) {
            HQApplication app = (HQApplication)HQApplication.getMainActivity().getApplication();
            // Reports the page view whenever the main activity is available.
            app.sendPageAnalytics("Android_할리퀸_DetailFragment_작품 상세");
        }
    }

    @Override
    public void onSuccess(final BaseRequest request, final JSONObject response) {
        // A null response leaves the screen as it was.
        if (response != null) {
            // productData is replaced at once, but the views change only after 400 ms, using the
            // captured detail object.
            productData = new ProductDetail(response);
            final ProductDetail detail = productData;
            new Handler().postDelayed(new Runnable(){
                public void run(){
                    summaryView.setVisibility(View.VISIBLE);
                    prodInfoCard.LoadingData(detail);
                    summaryView.LoadingData(detail);

                    previewButton.setVisibility(View.VISIBLE);
                    infoButton.setVisibility(View.VISIBLE);


                    previewButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openVolume(1, true);
                        }
                    });

                    previewGuideButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            previewPopup.setVisibility(View.GONE);
                            openVolume(1, true);
                        }
                    });

                    // The popup needs both the stored preference and a first-create refresh. When
                    // isAfterDay is true, the popup's like button and arrow are removed (GONE);
                    // otherwise they stay INVISIBLE and keep their space.
                    if (SharedPreferenceManager.getInstance(getContext()).isPreviewPopup() && initialized) {
                        previewPopup.setVisibility(View.VISIBLE);
                        if (AppUtils.isAfterDay(detail.getUpdate())) {
                            popupLikeButton.setVisibility(View.GONE);
                            previewArrow.setVisibility(View.GONE);
                        } else {
                            popupLikeButton.setVisibility(View.INVISIBLE);
                            previewArrow.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        previewPopup.setVisibility(View.GONE);
                    }

                    // The like, rental, sell, event and review sections are revealed and loaded
                    // only when isAfterDay is false; otherwise only the info card and summary are
                    // shown and the like button is hidden.
                    if(!AppUtils.isAfterDay(detail.getUpdate())) {
                        likeButton.setVisibility(View.VISIBLE);
                        rentalView.setVisibility(View.VISIBLE);
                        sellView.setVisibility(View.VISIBLE);
                        eventView.setVisibility(View.VISIBLE);
                        reviewView.setVisibility(View.VISIBLE);

                        rentalView.LoadingData(detail);

                        sellView.LoadingData(detail, new VolumeItemView.PayButtonListener() {
                            @Override
                            public void OnClickListener(VolumeItemView volumeItemView, int position) {
                                // A volume whose price for the chosen kind is 0 opens at once. So
                                // does a rental-kind volume already rented or owned, or a
                                // sell-kind volume already owned. Everything else opens the pay
                                // dialog with the list expanded at this volume's position.
                                if ((volumeItemView.getKind() == PAY_KIND.RENTAL && volumeItemView.getItem().getRental_price() == 0) || (volumeItemView.getKind() == PAY_KIND.SELL && volumeItemView.getItem().getSell_price() == 0)) {
                                    openVolume(volumeItemView.getItem().getVol_no(), false);

                                } else if (volumeItemView.getKind() == PAY_KIND.RENTAL ? (volumeItemView.getItem().is_rental() || volumeItemView.getItem().is_sell()) : (volumeItemView.getItem().is_sell())) {
                                    openVolume(volumeItemView.getItem().getVol_no(), false);

                                } else { // Need to pay
                                    showPayDialog(volumeItemView.getKind(), true, position, null);
                                }
                            }
                        });
                        eventView.LoadingData(detail.getEvent_lists());
                        reviewView.LoadingData(detail);

                    } else {
                        likeButton.setVisibility(View.GONE);
                    }
                    // Completion is signalled only after the delayed UI update has run.
                    request.onSuccessOK();
                }
            },400);
        }
    }

    /**
     * Errors and failures from the product request are not handled here, so the cards keep
     * whatever they showed before.
     */
    @Override
    public void onError(BaseRequest request, int code, String message) {

    }

    @Override
    public void onFailure(BaseRequest request) {

    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {

    }

}
