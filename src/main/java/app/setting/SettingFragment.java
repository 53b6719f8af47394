/*
 * Builds the settings screen: it inflates the layout once, fills labels from stored preferences
 * and the app version, wires every row and switch, and shows the rows that suit the current user's
 * login state. Push and email switches send requests that pass this fragment as their callback.
 * The four RequestCallback methods route each reply by request type, either storing the server's
 * value or putting a switch back to its value before the tap. The shared fields userPrefs,
 * activity, emailSwitchBefore and pushAuthListener connect the listeners, the dialogs and the
 * callbacks. onRefresh re-reads event, login and app-money state and starts the status requests,
 * some of them delayed.
 */
package app.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.kyleduo.switchbutton.SwitchButton;
import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.config.AppConfig;
import com.ixvotor.android.harlequin.common.type.TopUpButtomType;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.fcm.PushManager;
import com.ixvotor.android.harlequin.ui.setting.norratix.history.NorraTixHistoryActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.MemberLeaveOneActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.PassChangeActivity;
import com.ixvotor.android.harlequin.ui.setting.webview.CommonWebviewActivity;
import com.ixvotor.android.harlequin.ui.setting.webview.WebviewContentsType;

import app.base.BaseFragment;
import app.model.EosInfo;
import event.EventPopupData;
import app.dialogs.ItemClickListener;
import app.dialogs.SelectDialog;
import app.listener.ClickListener;
import app.network.BaseRequest;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import app.store.RealmManager;
import app.util.AppUtils;
import app.util.DebugLog;

import api.request.CheckRequest;
import api.request.EmailAgreeRequest;
import api.request.SettingsRequest2;
import api.request.PushSettingRequest;
import api.request.UserInfoRequest;
import api.request.UuidRequest;

import download.DownloadQueueManager;

import org.json.JSONObject;

/**
 * Implements RequestCallback so that every request built here can pass this instance as its
 * callback. The reply then reaches onSuccess, onFailure, onNetWorkFailure or onError, which pick a
 * branch with instanceof on the request.
 */
public class SettingFragment extends BaseFragment implements RequestCallback {

    /**
     * Read by the scroll callback and by onRefresh to place the shared top-up button. Both readers
     * check it for null and fall back to offset 0.
     */
    private ObservableScrollView scrollView = null;

    /**
     * Host activity saved in onAttach. It is the context for the push permission dialog and for
     * toasts and requests whenever AppUtils.isActivatingActivity accepts it.
     */
    private Activity activity;

    private ImageView snsIcon = null;
    private TextView idText = null;
    private Button loginButton = null;

    private Button norraTixBuyButton = null;
    private LinearLayout norraTixBuyLayout = null;
    private ImageView pwdDivider = null;
    private ImageView norraTixDivider = null;
    private LinearLayout norraTixHistoryLayout = null;
    private TextView norraTixText = null;
    private LinearLayout passChangeLayout = null;
    private ImageView passChangeIcon = null;

    private SwitchButton pushSwitch = null;
    private SwitchButton mobileNetworkSwitch = null;

    private ImageView emailNotiDivider = null;
    private LinearLayout emailNotiLayout = null;
    private SwitchButton emailSwitch = null;

    private LinearLayout imageQualityLayout = null;
    private TextView imageQualityText = null;
    private LinearLayout usetimeShowLayout = null;
    private TextView usetimeShowText = null;
    private LinearLayout usetimeExpirationLayout = null;
    private TextView usetimeExpirationText = null;

    private LinearLayout noticeLayout = null;
    private LinearLayout faqLayout = null;
    private LinearLayout inquiryLayout = null;
    private LinearLayout agreementLayout = null;
    private LinearLayout personalInfoLayout = null;
    private LinearLayout personalUseDetailsLayout = null;
    private ImageView personalUseDetailsDivider = null;
    private LinearLayout youthLayout = null;
    private LinearLayout norraTixPolicyLayout = null;
    private LinearLayout corpInfoLayout = null;

    private TextView memberLeaveText = null;
    private LinearLayout memberLeaveLayout = null;

    private ImageView newVersionIcon = null;
    private TextView versionInfoText = null;
    private TextView appVersionText = null;
    private Button updateButton = null;

    private TextView eventJoinText = null;
    private TextView eventRechargeText = null;

    /**
     * Assigned in loadSettings during the first onCreateView. The listeners, updateLoginState and
     * onSuccess all dereference it, so it has to be set before any of them runs.
     */
    SharedPreferenceManager userPrefs = null;

    /**
     * Label arrays loaded from resources. The preferences store only the position in each array,
     * so the array order must stay stable across releases or saved choices will point at other
     * entries.
     */
    String[] imageQualityItems = null;
    String[] usetimeShowItems = null;
    String[] usetimeExpirationItems = null;

    /**
     * Together with lastClickTime, counts quick taps on the version text. The count resets
     * whenever the gap since the previous tap reaches 1000 ms.
     */
    private int clickCount = 0;
    private long lastClickTime;

    /**
     * Callback installed by showPushAuthDialog on each call and read by onPushAuthChosen when the
     * user answers the dialog. When it is null, onPushAuthChosen sends the stored push token
     * itself instead of calling it.
     */
    private PushManager.PushAuthListener pushAuthListener;

    /**
     * Email switch state before the latest tap, restored when either email request fails.
     */
    private boolean emailSwitchBefore;

    /**
     * Keeps the host only when the context really is an Activity; any other context leaves the
     * field unchanged.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            activity = (Activity) context;
        }

    }

    /**
     * On API levels below 23 this Activity overload also stores the host, so the field is filled
     * from either attach path.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (Build.VERSION.SDK_INT < 23) {
            this.activity = activity;
        }
    }

    /**
     * Releases the Realm instance whenever the fragment is hidden. Nothing here reopens it, so any
     * code that reads Realm after the fragment is shown again has to obtain a new instance.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            RealmManager.closeRealmInstanse();
        }
    }

    /**
     * rootView is inherited and built only on the first call. Later calls return the same view
     * with its listeners and labels already in place. The lookups have to come first because
     * loadSettings, setupListeners and updateLoginState all dereference these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_setting, container, false);

            scrollView = rootView.findViewById(R.id.sv_contents);
            loginButton = rootView.findViewById(R.id.btn_login);
            snsIcon = rootView.findViewById(R.id.iv_sns_icon);
            idText = rootView.findViewById(R.id.tv_id);

            norraTixBuyButton = rootView.findViewById(R.id.btn_norratix_buy);
            norraTixBuyLayout = rootView.findViewById(R.id.ll_norratix_buy);
            pwdDivider = rootView.findViewById(R.id.iv_pwd_div);
            norraTixDivider = rootView.findViewById(R.id.iv_norratix_buy_div);
            norraTixHistoryLayout = rootView.findViewById(R.id.ll_norratix_history);
            norraTixText = rootView.findViewById(R.id.tv_norratix);
            passChangeLayout = rootView.findViewById(R.id.ll_pass_change);
            passChangeIcon = rootView.findViewById(R.id.iv_pass_change);

            pushSwitch = rootView.findViewById(R.id.sb_push_notify);
            mobileNetworkSwitch = rootView.findViewById(R.id.sb_mobile_network_notify);

            emailNotiDivider = rootView.findViewById(R.id.iv_email_noti_div);
            emailNotiLayout = rootView.findViewById(R.id.ll_email_noti_yn);
            emailSwitch = rootView.findViewById(R.id.sb_email_notify);

            imageQualityLayout = rootView.findViewById(R.id.ll_imagequality);
            imageQualityText = rootView.findViewById(R.id.tv_imagequality);
            usetimeShowLayout = rootView.findViewById(R.id.ll_usetimeshow);
            usetimeShowText = rootView.findViewById(R.id.tv_usetimeshow);
            usetimeExpirationLayout = rootView.findViewById(R.id.ll_usetimeexpiration_del);
            usetimeExpirationText = rootView.findViewById(R.id.tv_usetimeexpiration_del);

            noticeLayout = rootView.findViewById(R.id.ll_notice);
            faqLayout = rootView.findViewById(R.id.ll_faq);
            inquiryLayout = rootView.findViewById(R.id.ll_inquiry);
            agreementLayout = rootView.findViewById(R.id.ll_agreement);
            personalInfoLayout = rootView.findViewById(R.id.ll_personal_info);
            personalUseDetailsLayout = rootView.findViewById(R.id.ll_personal_use_details);
            personalUseDetailsDivider = rootView.findViewById(R.id.ll_personal_use_details_divider);
            youthLayout = rootView.findViewById(R.id.ll_youth);
            norraTixPolicyLayout = rootView.findViewById(R.id.ll_norratix_policy);
            corpInfoLayout = rootView.findViewById(R.id.ll_corp_info);
            memberLeaveText = rootView.findViewById(R.id.tv_memberleave);
            memberLeaveLayout = rootView.findViewById(R.id.ll_memberleave);

            newVersionIcon = rootView.findViewById(R.id.iv_new_version);
            versionInfoText = rootView.findViewById(R.id.tv_version_info);
            appVersionText = rootView.findViewById(R.id.tv_app_version);
            updateButton = rootView.findViewById(R.id.btn_update);

            eventJoinText = rootView.findViewById(R.id.tv_event_join);
            eventRechargeText = rootView.findViewById(R.id.tv_event_recharge);

            loadSettings();
            setupListeners();

            updateLoginState();
        }
        return rootView;
    }

    /**
     * 현재 설정된 값 불러오기
     */
    private void loadSettings() {
        // Uses getActivity(), so it needs the fragment to be attached, which holds while
        // onCreateView runs.
        imageQualityItems = getActivity().getResources().getStringArray(R.array.arrays_image_quality);
        usetimeShowItems = getActivity().getResources().getStringArray(R.array.arrays_usetime_show);
        usetimeExpirationItems = getActivity().getResources().getStringArray(R.array.arrays_usetime_expiration_del);

        userPrefs = SharedPreferenceManager.getInstance(getContext());

        if (imageQualityItems != null) {
            // The stored index goes straight into the array, so an index at or beyond the array
            // length throws. Only the text before the first "(" is shown, which means each entry
            // must contain "("; for an entry written as "High(x)" the label reads "High".
            String quality = imageQualityItems[userPrefs.getImageQuality()];
            imageQualityText.setText(quality.substring(0, quality.indexOf("(")));
        }

        if (usetimeShowItems != null) {
            usetimeShowText.setText(usetimeShowItems[userPrefs.getUsetimeShow()]);
        }

        if (usetimeExpirationItems != null) {
            usetimeExpirationText.setText(usetimeExpirationItems[userPrefs.getUsetimeExpirationDel()]);
        }

        // If the package lookup fails, appVersion stays empty and the comparison below runs with
        // an empty current version.
        String appVersion = "";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String sNewVer = SharedPreferenceManager.getInstance(getActivity()).getNewVersion();
        // When no newer version has been stored, the installed version stands in for it. isUpdate
        // then compares two equal values and the screen takes the up-to-date branch.
        if (sNewVer.equals("")) {
            sNewVer = appVersion;
        }
        // When AppUtils.isUpdate reports a newer version, the screen shows both versions along
        // with the new-version icon and the update button; otherwise both are hidden and only the
        // installed version is shown.
        if (AppUtils.isUpdate(appVersion, sNewVer)) {
            versionInfoText.setText(String.format("현재버전 %s / 최신버전 %s", appVersion, sNewVer));
            newVersionIcon.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.VISIBLE);
        } else {
            versionInfoText.setText(String.format("최신버전입니다 (%s)", appVersion));
            newVersionIcon.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
        }

        updateLayoutVisibility();
    }

    /**
     * Positive button of the push permission dialog. It records the AUTH flag and reports that
     * push is enabled.
     */
    private final DialogInterface.OnClickListener agreeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onPushAuthChosen(true, PushManager.PUSH_AUTH_FLG.AUTH.ordinal(), false);
        }
    };

    /**
     * Negative button. It records NOAUTH and reports that push is disabled, but the answer still
     * counts as an explicit choice for the toast in onPushAuthChosen.
     */
    private final DialogInterface.OnClickListener disagreeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            onPushAuthChosen(false, PushManager.PUSH_AUTH_FLG.NOAUTH.ordinal(), false);
        }
    };

    /**
     * Back or outside tap. It records NOAUTH like a refusal, but passes bIsCancel so the fallback
     * path skips the confirmation toast.
     */
    private final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            onPushAuthChosen(false, PushManager.PUSH_AUTH_FLG.NOAUTH.ordinal(), true);
        }
    };

    /**
     * Common handler for all three dialog outcomes. The event popup is started again unless the
     * main activity is both targeting a password change and already showing that popup. It then
     * stores the permission flag and either hands the result to pushAuthListener or, without a
     * listener, re-sends the stored token and shows a toast to a logged-out user who made an
     * explicit choice.
     */
    private void onPushAuthChosen(boolean bPushEnable, int nPushEnableFlag, boolean bIsCancel) {
        boolean bChangePwdTarget = HQApplication.getMainActivity().isChangePwdUserTarget();
        boolean bShowingPwdPopup = HQApplication.getMainActivity().isShowingEditPasswordPopup();
        boolean bTarget = bChangePwdTarget && bShowingPwdPopup;
        boolean bBusy = !bTarget;

        // Login state is read once, before any of the calls below run, and that value decides
        // whether the fallback toast is shown.
        boolean bLoggedIn = HQApplication.getCurrentUser().isLogin();
        if (bBusy) {
            HQApplication.getMainActivity().initEventPop();
        }

        SharedPreferenceManager.getInstance(activity).putPushAuthFlg(nPushEnableFlag);
        if (pushAuthListener != null) {
            pushAuthListener.PushAuthResult(bPushEnable);
        } else {
            String regID = SharedPreferenceManager.getInstance(activity).getPushToken();
            if (!TextUtils.isEmpty(regID)) {
                PushManager.SendPushToken(activity, regID, true);
            }
            if (!bIsCancel && !bLoggedIn) {
                showPushToast(bPushEnable);
            }
        }

        // The switch stays on only if it was already on and permission was granted. For example, a
        // user who turned it on and then refused gets true && false, so the switch goes off.
        if (null != pushSwitch) {
            pushSwitch.setChecked(pushSwitch.isChecked() && bPushEnable);
        }
    }

    /**
     * 클릭 리스너들
     */
    private void setupListeners() {
        // Each scroll first moves the shared top-up button back to its default location and then
        // passes the current offset so the main activity can decide whether to show it.
        scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                HQApplication.getMainActivity().moveTopUpButton(TopUpButtomType.DEFAULT_LOCATION_01);

                HQApplication.getMainActivity().showTopUpButtonPos(scrollView != null ? scrollView.getCurrentScrollY() : 0);
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            /**
             * 로그인 또는 로그아웃
             */
            @Override
            public void onClick(View v) {
                // The branch depends on the button label that updateLoginState writes, so the
                // literal here must stay identical to the one set there for the logged-out state.
                if (loginButton.getText().toString().equals("로그인")) {
                    HQApplication.getMainActivity().callLoginActivity();
                } else {
                    // On confirmation the logout steps run in this order: mark the user logged
                    // out, clear the cached zzim map and the library tabs, cancel queued
                    // downloads, save the logged-out user as JSON, refresh the main tabs, and
                    // re-send the push token with the false flag.
                    YesNoDlg.showDlg(SettingFragment.this.getContext(), "로그아웃", "로그아웃 하시겠습니까?", false, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            YesNoDlg.Dismiss();
                            HQApplication.getCurrentUser().setLogin(false);
                            HQApplication.getZzim_map().clear();

                            HQApplication.getMainActivity().selTabMainMyLibChildFragmentAllClear();

                            DownloadQueueManager.getInstance(getContext()).cancelAll();
                            HQApplication.setUser(HQApplication.getCurrentUser().toJSON().toString());

                            if (HQApplication.getMainActivity() != null) {
                                HQApplication.getMainActivity().MainTabCallRefresh();
                            }

                            if (HQApplication.getMainActivity() != null) {
                                // The token is re-sent only when one has been stored. An empty
                                // token skips the call.
                                if (SharedPreferenceManager.getInstance(HQApplication.getMainActivity()).getPushToken().equals("") == false) {
                                    PushManager.SendPushToken(HQApplication.getMainActivity(), SharedPreferenceManager.getInstance(HQApplication.getMainActivity()).getPushToken(), false);
                                }
                            }

                            // Resets the application flag for the password-change popup so that it
                            // is evaluated again for the next login.
                            HQApplication.isNotShowingChangePwdPopup = false;
                        }
                    });
                    YesNoDlg.setYesBtnText("로그아웃");
                }
            }
        });

        norraTixBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no EOS info has been loaded, the purchase screen opens directly. Levels 1 to
                // 3 instead show the unable-to-charge notice, which is passed an empty message.
                EosInfo eosInfo = HQApplication.eosInfoData;
                if (eosInfo != null) {
                    int eoslevel = eosInfo.getLevel();
                    if (eoslevel == 1 || eoslevel == 2 || eoslevel == 3) {
                        String msg = "";
                        AppUtils.showMoneyUnableToChargeNoticeDialog(getContext(), msg);
                    } else {
                        HQApplication.getMainActivity().callNorratixBuyActivity();
                    }
                } else {
                    HQApplication.getMainActivity().callNorratixBuyActivity();
                }
            }
        });

        norraTixHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NorraTixHistoryActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_close_alpha);
            }
        });

        passChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PassChangeActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
            }
        });

        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean b) {
                // 시스템 PUSH 권한 여부 처리
                showPushAuthDialog(b, new PushManager.PushAuthListener() {
                    @Override
                    public void PushAuthResult(boolean bPushEnable) {
                        PushSettingRequest request = new PushSettingRequest(getContext(), SettingFragment.this);
                        // The server receives "Y" only when the user turned the switch on and
                        // permission is available. For example, b = true with a refused dialog
                        // sends "N".
                        request.setPushEnable((b && bPushEnable) ? "Y" : "N");
                        request.request();
                    }
                });
            }
        });

        mobileNetworkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // Stored locally only; no request is made for this switch.
                userPrefs.pubMobileNetworkNotify(b);
            }
        });

        emailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // A logged-out user's tap is undone without firing this listener again, so nothing
                // is stored and no request is sent.
                if (!HQApplication.getCurrentUser().isLogin()) {
                    Toast.makeText(getContext(), "비로그인 상태에서는 변경할 수 없습니다.\n로그인 하세요.", Toast.LENGTH_SHORT).show();
                    emailSwitch.setCheckedImmediatelyNoEvent(!b);
                    return;
                }

                // The value before the tap is saved for the failure callbacks. The preference is
                // written at once, before either server reply arrives.
                emailSwitchBefore = !b;
                userPrefs.putEmailYn(b ? "Y" : "N");

                // Two requests go out for each change: EmailAgreeRequest here, then a
                // UserInfoRequest with method EMAIL. A failure of either one restores
                // emailSwitchBefore, and only the UserInfoRequest success shows the email toast.
                requestEmailAgreement(b ? "Y" : "N");

                if (HQApplication.getCurrentUser().isLogin()) {
                    requestEmailAgree(!b ? "N" : "Y");
                }
            }
        });

        // 화질
        imageQualityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a selection dialog, marks the entry at the stored index as checked and
                // adds dividers only between entries. Three entries therefore get two dividers.
                SelectDialog.showDlg(getContext(), null, null, false, true);
                for (int i = 0; i < imageQualityItems.length; i++) {
                    SelectDialog.addItem(getActivity(),
                            null,
                            imageQualityItems[i],
                            i,
                            userPrefs.getImageQuality() == i ? true : false,
                            new ItemClickListener() {
                                @Override
                                public void OnClickListener(View view, View itemView, int position, int id) {

                                    // Applies the same cut at "(" as loadSettings so the label
                                    // looks the same after a restart. The stored value is the
                                    // position, not the text.
                                    String cellStr = "";
                                    cellStr = imageQualityItems[position];
                                    cellStr = cellStr.substring(0, cellStr.indexOf("("));
                                    imageQualityText.setText(cellStr);

                                    userPrefs.putImageQuality(position);
                                }
                            },
                            -1);
                    if (i < imageQualityItems.length - 1) {
                        SelectDialog.addDiv(getContext());
                    }
                }
            }
        });

        // 남은이용시간표시
        usetimeShowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same list dialog as the quality picker, but the full entry text is shown with no
                // cut at "(".
                SelectDialog.showDlg(getContext(), null, null, false, true);
                for (int i = 0; i < usetimeShowItems.length; i++) {
                    SelectDialog.addItem(getActivity(),
                            null,
                            usetimeShowItems[i],
                            i,
                            userPrefs.getUsetimeShow() == i ? true : false,
                            new ItemClickListener() {
                                @Override
                                public void OnClickListener(View view, View itemView, int position, int id) {

                                    String cellStr = "";
                                    cellStr = usetimeShowItems[position];
                                    usetimeShowText.setText(cellStr);

                                    userPrefs.putUsetimeShow(position);
                                }
                            },
                            -1);
                    if (i < usetimeShowItems.length - 1) {
                        SelectDialog.addDiv(getContext());
                    }
                }
            }
        });

        // 보관만료 자동삭제
        usetimeExpirationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for the auto-delete setting: the whole entry is shown and its
                // position is stored.
                SelectDialog.showDlg(getContext(), null, null, false, true);
                for (int i = 0; i < usetimeExpirationItems.length; i++) {
                    SelectDialog.addItem(getActivity(),
                            null,
                            usetimeExpirationItems[i],
                            i,
                            userPrefs.getUsetimeExpirationDel() == i ? true : false,
                            new ItemClickListener() {
                                @Override
                                public void OnClickListener(View view, View itemView, int position, int id) {

                                    String cellStr = "";
                                    cellStr = usetimeExpirationItems[position];
                                    usetimeExpirationText.setText(cellStr);

                                    userPrefs.putUsetimeExpirationDel(position);
                                }
                            },
                            -1);
                    if (i < usetimeExpirationItems.length - 1) {
                        SelectDialog.addDiv(getContext());
                    }
                }
            }
        });

        noticeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each information row opens the shared web view activity with its own
                // WebviewContentsType value, passed through openWebview.
                openWebview(WebviewContentsType.NOTICE.getValue());
            }
        });

        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebview(WebviewContentsType.FAQ.getValue());
            }
        });

        inquiryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inquiry page is opened only for a logged-in user; anyone else is sent to the
                // login screen.
                boolean bLogin = HQApplication.getCurrentUser().isLogin();
                if (bLogin) {
                    openWebview(WebviewContentsType.INQUIRY.getValue());
                } else {
                    HQApplication.getMainActivity().callLoginActivity();
                }
            }
        });

        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebview(WebviewContentsType.AGREEMENT.getValue());
            }
        });

        personalInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebview(WebviewContentsType.PERSONAL_INFO.getValue());
            }
        });

        personalUseDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebview(WebviewContentsType.PERSONAL_USE_DETAILS.getValue());
            }
        });

        youthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebview(WebviewContentsType.YOUTH.getValue());
            }
        });

        norraTixPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebview(WebviewContentsType.NORRATIX.getValue());
            }
        });

        corpInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed page in an external browser. If no app can handle the VIEW intent,
                // the error is logged and a toast says no browser is installed; any other
                // exception is only logged.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ftc.go.kr/bizCommPop.do?wrkr_no=1234567890"));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    DebugLog.e("SettingFragment", "onClick() :: ll_corp_info Occurred ActivityNotFoundException!", anfe);
                    AppUtils.showSafetyToast(HQApplication.getpContext().getApplicationContext(), R.string.error_browser_app_not_installed, false);
                } catch (Exception e) {
                    DebugLog.e("SettingFragment", "onClick() Occurred Exception!", e);
                }
            }
        });

        memberLeaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 회원 탈퇴
                Intent intent = new Intent(getContext(), MemberLeaveOneActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the store listing for this app's own package name through the market:
                    // scheme, with the same fallback handling as the company-info row.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%s", getActivity().getPackageName())));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    DebugLog.e("SettingFragment", "onClick() :: btn_update Occurred ActivityNotFoundException!", anfe);
                    AppUtils.showSafetyToast(HQApplication.getpContext().getApplicationContext(), R.string.error_browser_app_not_installed, false);
                } catch (Exception e) {
                    DebugLog.e("SettingFragment", "onClick() :: btn_update Occurred ActivityNotFoundException!", e);
                }
            }
        });

        // 1초 안에 여섯 번 넘게 누르면 서버 호스트를 보여 준다
        appVersionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 1000 ms limit applies to the gap between two taps, not to the whole series.
                // The first tap after a pause sets the count to 0, so it takes seven taps in a
                // row, each within a second of the one before, to reach 6 and show the host, after
                // which the count restarts.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    clickCount++;
                    if (clickCount > 5) {
                        Toast.makeText(getContext(), AppConfig.SERVER_TYPE.getHost(), Toast.LENGTH_LONG).show();
                        clickCount = 0;
                    }
                } else {
                    clickCount = 0;
                }
                lastClickTime = SystemClock.elapsedRealtime();
            }
        });

        // These two rows use the app's own ClickListener, whose click method is overridden instead
        // of onClick.
        eventJoinText.setOnClickListener(new ClickListener() {
            @Override
            public void click(View v) {
                HQApplication.getMainActivity().callMemberShipOneActivity();
            }
        });

        eventRechargeText.setOnClickListener(new ClickListener() {
            @Override
            public void click(View v) {
                HQApplication.getMainActivity().callNorratixBuyActivity();
            }
        });
    }

    /**
     * Passes the content type under the extra key "WCT" and starts the activity with the same open
     * animation as the other settings screens.
     */
    private void openWebview(int type) {
        Intent intent = new Intent(getActivity(), CommonWebviewActivity.class);
        intent.putExtra("WCT", type);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
    }

    @Override
    public void onRefresh(boolean isInit, boolean isUserChg) {
        DebugLog.d("isInit:" + isInit + ", isUserChg:" + isUserChg);

        boolean eventJoin = false;
        // Any exception here, such as missing popup data, leaves eventJoin false and the join text
        // hidden.
        try {
            if (HQApplication.getMainActivity() != null) {
                EventPopupData eventPopupData = HQApplication.getMainActivity().getEventPopData();
                String type = eventPopupData.getType();
                String start = eventPopupData.getStart_dt();
                String end = eventPopupData.getEnd_dt();
                // The join link shows only for a type "J" popup inside its event period and only
                // to a logged-out user.
                if (type.equals("J") && AppUtils.isEventJoinPeriod(start, end) && !HQApplication.getCurrentUser().isLogin()) {
                    eventJoin = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (eventJoin) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    eventJoinText.setVisibility(View.VISIBLE);
                }
            });
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    eventJoinText.setVisibility(View.GONE);
                }
            });
        }

        // Hides the password change row for login types "N" and "F" and for logged-out users.
        // Because this runs as a posted message, it takes effect after the synchronous
        // updateLoginState call below, which makes that row visible for every logged-in user.
        if ((HQApplication.getCurrentUser().getLoginType().equals("N") || HQApplication.getCurrentUser().getLoginType().equals("F")) == true || HQApplication.getCurrentUser().isLogin() == false) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    passChangeIcon.setVisibility(View.GONE);
                    passChangeLayout.setVisibility(View.GONE);
                }
            });
        } else {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    passChangeIcon.setVisibility(View.VISIBLE);
                    passChangeLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        {
            HQApplication.getMainActivity().showTopUpButtonPos(scrollView != null ? scrollView.getCurrentScrollY() : 0);

            // The top-up button is shared with the main activity, and each refresh sets its click
            // action again so that it scrolls this fragment's view back to the top.
            HQApplication.getMainActivity().getTopUpButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        }

        if (isUserChg) {
            updateLoginState();
        }

        //앱머니 정보 업데이트
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Formats the stored app money with thousands separators and puts it into an HTML
                // string so the amount appears in bold and in colour.
                String strThousandSeparator = AppUtils.StringToNumFormat(SharedPreferenceManager.getInstance(getContext()).getMyNorraTix(), "");
                norraTixText.setText(Html.fromHtml(String.format("앱머니 <font color = '#ff7692'><b>%s</b></font>원", strThousandSeparator)));
            }
        });

        requestPushStatus();

        // The recharge event text stays hidden until the SettingsRequest2 reply, which is sent 500
        // ms later, decides whether it appears.
        eventRechargeText.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestEventInfo();
            }
        }, 500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The email row is hidden only for a logged-in user with login type "N" or "F"
                // whose stored email flag is "N". In every other case it is shown and its status
                // is requested. This runs 600 ms after the refresh starts.
                if ((HQApplication.getCurrentUser().getLoginType().equals("N") || HQApplication.getCurrentUser().getLoginType().equals("F")) == false || HQApplication.getCurrentUser().isLogin() == false || SharedPreferenceManager.getInstance(getContext()).getEmailYn().equals("N") == false) {
                    emailNotiDivider.setVisibility(View.VISIBLE);
                    emailNotiLayout.setVisibility(View.VISIBLE);
                    requestEmailStatus();
                } else {
                    emailNotiDivider.setVisibility(View.GONE);
                    emailNotiLayout.setVisibility(View.GONE);
                }
            }
        }, 600);

        if (HQApplication.getMainActivity() != null) {
            ((HQApplication) HQApplication.getMainActivity().getApplication()).sendPageAnalytics("Android_할리퀸_SettingFragment_설정");
        }

        updateLayoutVisibility();
    }

    /**
     * Asks for the current event, with no error dialog and no loading indicator. The reply only
     * sets the visibility and text of the recharge label.
     */
    private void requestEventInfo() {
        SettingsRequest2 request = new SettingsRequest2(getContext(), this);
        request.setErrDlgShow(false);
        request.setAutoLoadingIndicator(false);
        request.setAutoLoadingIndicatorClose(false);
        request.request();
    }

    /**
     * Checks the stored email consent on the server without an error dialog or loading indicator.
     * onSuccess reads "agree" from the reply.
     */
    private void requestEmailStatus() {
        CheckRequest request = new CheckRequest(getContext(), this);
        request.setErrDlgShow(false);
        request.setAutoLoadingIndicator(false);
        request.setAutoLoadingIndicatorClose(false);
        request.request();
    }

    /**
     * Sends the email consent as "Y" or "N". Only failures are handled for this request type; a
     * success leaves the switch as it is.
     */
    private void requestEmailAgreement(String agree) {
        EmailAgreeRequest request = new EmailAgreeRequest(getContext(), agree, this);
        request.setErrDlgShow(false);
        request.setAutoLoadingIndicator(false);
        request.setAutoLoadingIndicatorClose(false);
        request.request();
    }

    private void requestPushStatus() {
        // The server is asked about push only when the stored flag is AUTH. Otherwise the switch
        // is forced off without firing its listener, so no permission dialog appears during a
        // refresh.
        int pushAuthFlg = SharedPreferenceManager.getInstance(getContext()).getPushAuthFlg();
        if (pushAuthFlg == PushManager.PUSH_AUTH_FLG.AUTH.ordinal()) {
            UuidRequest request = new UuidRequest(getContext(), this);
            request.setAutoLoadingIndicator(false);
            request.setAutoLoadingIndicatorClose(false);
            request.request();
        } else {
            pushSwitch.setCheckedImmediatelyNoEvent(false);
        }
    }

    /**
     * Does nothing for a logged-out user. The context is the host activity while
     * AppUtils.isActivatingActivity accepts it, otherwise the application-wide context, so the
     * request can still be built after the activity has gone.
     */
    private void requestEmailAgree(final String agree) {
        if (!HQApplication.getCurrentUser().isLogin()) {
            return;
        }

        Context context = null;

        if (AppUtils.isActivatingActivity(activity)) {
            context = activity;
        } else {
            context = HQApplication.getpContext();
        }

        UserInfoRequest request = new UserInfoRequest(context, this);
        // The callbacks read the "method" and "flag_agree" parameters back from this request to
        // decide which switch to roll back or which toast to show, so those values and the checks
        // on "EMAIL" must stay in sync.
        request.setMethodParam("EMAIL");
        request.setCategoryParam("NL");
        request.setFlagAgree(agree);
        request.request();
    }

    /**
     * The push version of requestEmailAgree, with method "PUSH". onSuccess calls it after a
     * PushSettingRequest reply for a logged-in user.
     */
    private void requestPushAgree(final String agree) {
        if (!HQApplication.getCurrentUser().isLogin()) {
            return;
        }

        Context context = null;

        if (AppUtils.isActivatingActivity(activity)) {
            context = activity;
        } else {
            context = HQApplication.getpContext();
        }

        UserInfoRequest request = new UserInfoRequest(context, this);
        request.setMethodParam("PUSH");
        request.setCategoryParam("NL");
        request.setFlagAgree(agree);
        request.request();
    }

    /**
     * Shows the personal-use-details row and its divider only while a user is logged in.
     */
    private void updateLayoutVisibility() {
        if (HQApplication.getCurrentUser().isLogin()) {
            personalUseDetailsLayout.setVisibility(View.VISIBLE);
            personalUseDetailsDivider.setVisibility(View.VISIBLE);
        } else {
            personalUseDetailsLayout.setVisibility(View.GONE);
            personalUseDetailsDivider.setVisibility(View.GONE);
        }
    }

    private void updateLoginState() {
        // Decides between the logged-in and logged-out layouts by whether the user ID is
        // non-empty, not by isLogin.
        String login = HQApplication.getCurrentUser().getUserId();

        if (!login.equals("")) {
            loginButton.setText("로그아웃");
            loginButton.setSelected(false);
            loginButton.setTextColor(AppUtils.getColorRes(getContext(), R.color.color_B4B5B7));

            // For login types "", "M" and "E" the ID text uses the main colour. Type "E" shows the
            // email. The others show the ID when it is a valid email, fall back to a valid stored
            // email when the ID only looks like one, and otherwise show the raw ID.
            if (HQApplication.getCurrentUser().getLoginType().equals("") || HQApplication.getCurrentUser().getLoginType().equals("M") || HQApplication.getCurrentUser().getLoginType().equals("E")) {
                if (HQApplication.getCurrentUser().getLoginType().equals("E")) {
                    idText.setText(HQApplication.getCurrentUser().getEmail());
                } else {
                    if (AppUtils.isMatchesEmailUserId(login)) {
                        if (AppUtils.isValidEmail(login)) {
                            idText.setText(login);
                        } else {
                            String orgLogin = HQApplication.getCurrentUser().getEmail();
                            if (!TextUtils.isEmpty(orgLogin) && AppUtils.isValidEmail(orgLogin)) {
                                idText.setText(orgLogin);
                            } else {
                                idText.setText(login);
                            }
                        }
                    } else {
                        idText.setText(login);
                    }
                }
                idText.setTextColor(AppUtils.getColorRes(getContext(), R.color.mainColor));
                snsIcon.setVisibility(View.GONE);
            } else {
                // Any other login type shows the email together with an SNS icon. Only "N" and "F"
                // get their own logo and text colour; other types keep whatever background the
                // icon already has.
                idText.setText(HQApplication.getCurrentUser().getEmail());
                snsIcon.setVisibility(View.VISIBLE);

                if (HQApplication.getCurrentUser().getLoginType().equals("N")) {
                    snsIcon.setBackgroundResource(R.drawable.img_setting_never_logo);
                    idText.setTextColor(AppUtils.getColorRes(getContext(), R.color.color_00D037));
                } else if (HQApplication.getCurrentUser().getLoginType().equals("F")) {
                    snsIcon.setBackgroundResource(R.drawable.img_setting_facebook_logo);
                    idText.setTextColor(AppUtils.getColorRes(getContext(), R.color.color_4766A7));
                }
            }

            // 비밀번호 변경, 구분선, 앱머니 내역, 회원탈퇴 처리 복원
            passChangeIcon.setVisibility(View.VISIBLE);
            passChangeLayout.setVisibility(View.VISIBLE);

            norraTixBuyLayout.setVisibility(View.VISIBLE);
            pwdDivider.setVisibility(View.VISIBLE);
            norraTixDivider.setVisibility(View.VISIBLE);
            norraTixHistoryLayout.setVisibility(View.VISIBLE);
            memberLeaveText.setVisibility(View.VISIBLE);
            memberLeaveLayout.setVisibility(View.VISIBLE);

        } else {
            idText.setText("로그인 해주세요.");

            loginButton.setSelected(true);
            loginButton.setTextColor(AppUtils.getColorRes(getContext(), R.color.mainColor));

            idText.setTextColor(AppUtils.getColorRes(getContext(), R.color.textBaset4t5t6));
            snsIcon.setVisibility(View.GONE);

            loginButton.setText("로그인");

            // 비밀번호 변경, 구분선, 앱머니 내역, 회원탈퇴 처리 X
            passChangeIcon.setVisibility(View.GONE);
            passChangeLayout.setVisibility(View.GONE);

            norraTixBuyLayout.setVisibility(View.GONE);
            pwdDivider.setVisibility(View.GONE);
            norraTixDivider.setVisibility(View.GONE);
            norraTixHistoryLayout.setVisibility(View.GONE);
            memberLeaveText.setVisibility(View.GONE);
            memberLeaveLayout.setVisibility(View.GONE);
        }

        // The NoEvent setter changes the switches without calling their listeners, which would
        // otherwise store values again or send requests.
        mobileNetworkSwitch.setCheckedImmediatelyNoEvent(userPrefs.isMobileNetworkNotify());
        if (!HQApplication.getCurrentUser().isLogin()) {
            // A logged-out user always sees the email switch off, whatever value is stored in the
            // preferences.
            emailSwitch.setCheckedImmediatelyNoEvent(false);
        } else {
            emailSwitch.setCheckedImmediatelyNoEvent(userPrefs.getEmailYn().equals("Y") ? true : false);
        }
    }

    @Override
    public void onNetWorkFailure(BaseRequest request) {
        // The guard stops the callback when the fragment has no activity or its activity is
        // finishing, so a late reply does not touch detached views.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A failed status query leaves the push switch as it is. A failed push setting is undone
        // by flipping the switch, because it already moved when the user tapped it.
        if (request instanceof UuidRequest) {
            return;
        } else if (request instanceof PushSettingRequest) {
            pushSwitch.setCheckedImmediatelyNoEvent(!pushSwitch.isChecked());
        } else if (request instanceof EmailAgreeRequest) {
            // Restores the email switch to its value before the last tap. The stored preference,
            // which the listener already wrote, is not changed here.
            emailSwitch.setCheckedImmediatelyNoEvent(emailSwitchBefore);
        } else if (request instanceof SettingsRequest2) {
            eventRechargeText.setVisibility(View.GONE);
        } else if (request instanceof UserInfoRequest) {
            // For the consent request, the "method" parameter picks which switch to roll back. An
            // empty or missing method changes nothing.
            String method = (String) ((UserInfoRequest) request).getParamater().get("method");
            if (!TextUtils.isEmpty(method)) {
                if (method.equalsIgnoreCase("PUSH")) {
                    pushSwitch.setCheckedImmediatelyNoEvent(!pushSwitch.isChecked());
                } else if (method.equalsIgnoreCase("EMAIL")) {
                    emailSwitch.setCheckedImmediatelyNoEvent(emailSwitchBefore);
                }
            }
        }

    }

    /**
     * Applies the same rollback for each request type as onNetWorkFailure.
     */
    @Override
    public void onFailure(BaseRequest request) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (request instanceof UuidRequest) {
            return;
        } else if (request instanceof PushSettingRequest) {
            pushSwitch.setCheckedImmediatelyNoEvent(!pushSwitch.isChecked());
        } else if (request instanceof EmailAgreeRequest) {
            emailSwitch.setCheckedImmediatelyNoEvent(emailSwitchBefore);
        } else if (request instanceof SettingsRequest2) {
            eventRechargeText.setVisibility(View.GONE);
        } else if (request instanceof UserInfoRequest) {
            String method = (String) ((UserInfoRequest) request).getParamater().get("method");
            if (!TextUtils.isEmpty(method)) {
                if (method.equalsIgnoreCase("PUSH")) {
                    pushSwitch.setCheckedImmediatelyNoEvent(!pushSwitch.isChecked());
                } else if (method.equalsIgnoreCase("EMAIL")) {
                    emailSwitch.setCheckedImmediatelyNoEvent(emailSwitchBefore);
                }
            }
        }
    }

    /**
     * Applies the same rollback for each request type as the other failure callbacks; the error
     * code and message are not read.
     */
    @Override
    public void onError(BaseRequest request, int code, String msg) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (request instanceof UuidRequest) {
            return;
        } else if (request instanceof PushSettingRequest) {
            pushSwitch.setCheckedImmediatelyNoEvent(!pushSwitch.isChecked());
        } else if (request instanceof EmailAgreeRequest) {
            emailSwitch.setCheckedImmediatelyNoEvent(emailSwitchBefore);
        } else if (request instanceof SettingsRequest2) {
            eventRechargeText.setVisibility(View.GONE);
        } else if (request instanceof UserInfoRequest) {
            String method = (String) ((UserInfoRequest) request).getParamater().get("method");
            if (!TextUtils.isEmpty(method)) {
                if (method.equalsIgnoreCase("PUSH")) {
                    pushSwitch.setCheckedImmediatelyNoEvent(!pushSwitch.isChecked());
                } else if (method.equalsIgnoreCase("EMAIL")) {
                    emailSwitch.setCheckedImmediatelyNoEvent(emailSwitchBefore);
                }
            }
        }
    }


    @Override
    public void onSuccess(BaseRequest request, JSONObject response) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // UuidRequest and PushSettingRequest are checked with separate if statements, while the
        // remaining types form one else-if chain. A missing or non-"Y" push_enable, compared
        // without regard to case, turns the switch and the stored setting off.
        if (request instanceof UuidRequest) {
            String push_enable = response.optString("push_enable");
            DebugLog.d("push_enable:" + push_enable);
            pushSwitch.setCheckedImmediatelyNoEvent(push_enable.toUpperCase().equals("Y") ? true : false);
            userPrefs.putPushOnOff(push_enable.toUpperCase().equals("Y") ? true : false);
        }
        // Stores the switch state the server accepted. A logged-in user then gets a consent
        // request, whose success shows the push toast; a logged-out user sees the toast right
        // away, so it appears once in either case.
        if (request instanceof PushSettingRequest) {
            userPrefs.putPushOnOff(pushSwitch.isChecked());
            String flag_agree = pushSwitch.isChecked() ? "Y" : "N";
            if (HQApplication.getCurrentUser().isLogin()) {
                requestPushAgree(flag_agree);
            } else {
                showPushToast(pushSwitch.isChecked());
            }
        }
        // The switch is compared without regard to case, but the value is stored exactly as
        // received, and updateLoginState later checks that stored value against "Y".
        if (request instanceof CheckRequest) {
            String agree = response.optString("agree");
            emailSwitch.setCheckedImmediatelyNoEvent(agree.toUpperCase().equals("Y") ? true : false);
            userPrefs.putEmailYn(agree);
        } else if (request instanceof SettingsRequest2) {
            boolean is_event = response.optBoolean("is_event");
            String title = response.optString("title");
            // Shows the event title only when is_event is true; a missing flag reads as false and
            // hides the label.
            if (is_event) {
                eventRechargeText.setVisibility(View.VISIBLE);
                eventRechargeText.setText(title);
            } else {
                eventRechargeText.setVisibility(View.GONE);
            }
        } else if (request instanceof UserInfoRequest) {
            UserInfoRequest userInfoRequest = (UserInfoRequest) request;
            String method = (String) userInfoRequest.getParamater().get("method");
            // Both parameters must be present before a toast is shown. The flag decides ON or OFF,
            // and the method decides whether the push or the email wording is used.
            String flagAgree = (String) userInfoRequest.getParamater().get("flag_agree");
            if (!TextUtils.isEmpty(method) && !TextUtils.isEmpty(flagAgree)) {
                boolean isDoPush = flagAgree.equalsIgnoreCase("Y");
                if (method.equalsIgnoreCase("PUSH")) {
                    showPushToast(isDoPush);
                } else if (method.equalsIgnoreCase("EMAIL")) {
                    showEmailToast(isDoPush);
                }
            }
        }
    }

    /**
     * Renders the message as HTML and centres the text when the toast's view and message TextView
     * can be found. Toast.getView() returns null for text toasts on newer platform levels, and
     * anything thrown while centring is swallowed so the toast is still shown.
     */
    private void showToast(Context context, String message) {
        try {
            Toast toast = Toast.makeText(context, Html.fromHtml(message), Toast.LENGTH_LONG);

            if (toast != null) {
                try {
                    View view = toast.getView();
                    if (view != null) {
                        TextView v = view.findViewById(android.R.id.message);
                        if (v != null) {
                            v.setGravity(Gravity.CENTER);
                        }
                    }
                } catch (Throwable t) {

                }

                toast.show();
            }
        } catch (Exception e) {
            DebugLog.e("SettingFragment", "showToastMsg() Occurred Exception!", e);
        }
    }

    /**
     * The context is chosen the same way as in the request builders. The format string depends on
     * whether the API level is 31 or above, and is filled with "ON" or "OFF" and today's date as
     * yyyy.MM.dd; for example, isDoPush false gives "OFF".
     */
    private void showEmailToast(boolean isDoPush) {
        Context mContext = null;
        if (AppUtils.isActivatingActivity(activity)) {
            mContext = activity;
        } else {
            mContext = HQApplication.getpContext();
        }

        if (mContext != null) {
            String format = "";
            if (Build.VERSION.SDK_INT >= 31) {
                format = mContext.getResources().getString(R.string.email_alarm_onoff_toast_popup_message_over12_format);
            } else {
                format = mContext.getResources().getString(R.string.email_alarm_onoff_toast_popup_message_over_format);
            }
            String curDate = AppUtils.getTodayDateFormat("yyyy.MM.dd");
            String configuredFlag = isDoPush ? "ON" : "OFF";
            String message = String.format(format, configuredFlag, curDate);
            showToast(mContext, message);
        }
    }

    /**
     * The push twin of showEmailToast, using the push format strings with the same ON/OFF flag and
     * date fields.
     */
    private void showPushToast(boolean isDoPush) {
        Context mContext = null;
        if (AppUtils.isActivatingActivity(activity)) {
            mContext = activity;
        } else {
            mContext = HQApplication.getpContext();
        }

        if (mContext != null) {
            String format = "";
            if (Build.VERSION.SDK_INT >= 31) {
                format = mContext.getResources().getString(R.string.push_alarm_onoff_toast_popup_message_over12_format);
            } else {
                format = mContext.getResources().getString(R.string.push_alarm_onoff_toast_popup_message_over_format);
            }
            String curDate = AppUtils.getTodayDateFormat("yyyy.MM.dd");
            String configuredFlag = isDoPush ? "ON" : "OFF";
            String message = String.format(format, configuredFlag, curDate);
            showToast(mContext, message);
        }
    }

    /**
     * The stored flag is NONE or NOAUTH when permission has not been granted. In that case the
     * dialog opens only when the switch was turned on, and the answer reaches the listener through
     * onPushAuthChosen. With AUTH already stored, the listener is called at once with true. The
     * listener is saved before either path runs.
     */
    private void showPushAuthDialog(final boolean bPushAuthOn, final PushManager.PushAuthListener listener) {
        int nPushEnableFlag = SharedPreferenceManager.getInstance(activity).getPushAuthFlg();
        boolean isRequestPushAuth = (nPushEnableFlag == PushManager.PUSH_AUTH_FLG.NONE.ordinal() || nPushEnableFlag == PushManager.PUSH_AUTH_FLG.NOAUTH.ordinal());

        pushAuthListener = listener;

        // PUSH 권한에 아직 동의하지 않은 경우
        if (isRequestPushAuth) {
            // 확인메세지 띄울 때
            final String message = activity.getResources().getString(R.string.push_message_popup_title);
            final String title = activity.getResources().getString(R.string.alert_title_alarm);
            final String agree = activity.getResources().getString(R.string.push_message_popup_agree);
            final String disagree = activity.getResources().getString(R.string.push_message_popup_disagree);

            if (bPushAuthOn) {
                // The dialog is built and shown on the activity's UI thread, using the three
                // listener fields so that every outcome ends in onPushAuthChosen.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(activity)
                                .setTitle(title).setMessage(Html.fromHtml(message))
                                .setPositiveButton(agree, agreeListener)
                                .setNegativeButton(disagree, disagreeListener)
                                .setOnCancelListener(cancelListener)
                                .create().show();
                    }
                });
            }
        } else {
            if (listener != null) {
                listener.PushAuthResult(true);
            }
        }


    }
}
