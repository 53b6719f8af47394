/*
 * Hosts the app's main screen: a bottom tab bar whose clicks swap five fragments, each created on
 * first use, into one container, plus a floating action button and a top-up button whose bottom
 * padding follows the bar. At startup it chains popups through shared preferences: the permissions
 * dialog leads to the system notification request or the in-app push-consent dialog, those choices
 * open the service-termination dialog, and leaving that dialog opens the password-change dialog
 * for eligible users or else the event popup. Push payloads reach tabs and fragments through
 * callPushAction, and a local broadcast receiver stores the generated push token. Purchase results
 * from the billing helper are verified by a server request that reports back through a recharge
 * callback. Back presses go first to the FAB, then to the current fragment, then to the default
 * tab, and finish the activity only on a second press within two seconds.
 */
package com.ixvotor.android.harlequin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.ixvotor.android.harlequin.common.type.CategoryType;
import com.ixvotor.android.harlequin.common.type.TopUpButtomType;
import com.ixvotor.android.harlequin.customui.dialog.YesNoDlg;
import com.ixvotor.android.harlequin.customui.fab.FloatingActionButton;
import com.ixvotor.android.harlequin.customui.loading.LoadingIndicatorActivity;
import com.ixvotor.android.harlequin.customui.tab.TabMain;
import com.ixvotor.android.harlequin.customui.tab.TabMain.TAB_INDEX;
import com.ixvotor.android.harlequin.customui.type.RequestPermissionType;
import com.ixvotor.android.harlequin.fcm.PushManager;
import com.ixvotor.android.harlequin.model.data.ProductVO;
import com.ixvotor.android.harlequin.ui.common.fragment.detail.DetailFragment;
import com.ixvotor.android.harlequin.ui.home.tab.TabHomeItem.TAB_HOME_INDEX;
import com.ixvotor.android.harlequin.ui.setting.norratix.recharge.NorratixPaymentActivity;
import com.ixvotor.android.harlequin.ui.setting.login.LoginActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.MemberShipOneActivity;
import com.ixvotor.android.harlequin.ui.setting.membership.PassChangeActivity;
import com.ixvotor.android.harlequin.ui.setting.webview.CommonWebviewActivity;
import com.ixvotor.android.harlequin.ui.setting.webview.WebviewContentsType;
import com.ixvotor.android.harlequin.viewer.ComicViewerActivity;

import base.BaseActivity;
import app.base.BaseFragment;
import app.billing.IabUtil;
import product.ProductCache;
import recharge.RechargeCallback;
import app.dialogs.ChangePwdDialog;
import app.dialogs.ServiceTerminationListener;
import event.EventPopupData;
import app.fragment.nav.BackPressListener;
import app.fragment.nav.FragmentNavigator;
import app.history.HistoryFragment;
import app.ui.input.PermissionCallback;
import app.mylibrary.MyLibraryFragment;
import app.network.BaseRequest;
import app.network.NetworkChangeReceiver;
import app.network.NetworkUtils;
import app.network.RequestCallback;
import app.prefs.SharedPreferenceManager;
import app.mylibrary.author.ProdDetailFragment;
import app.search.recommend.SearchFragment;
import app.setting.SettingFragment;
import app.store.RealmManager;
import app.util.AppUtils;
import app.util.DebugLog;
import app.util.FileUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.model2.ProductItem;
import download.DownloadQueueManager;
import home.HomeFragment;
import home.RecommendFragment;
import home.TotalProdFragment;
import activity.result.contract.RequestPermissionContract;
import activity.result.contract.StartActivityForResultContract;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import api.request.PurchaseVerifyRequest;
import api.request.UserIdRequest;
import api.request.UserInfoRequest2;

public class MainActivity extends BaseActivity implements TabMain.TabMainListener, IabUtil.PaymentCallback {
    private final int requestCode = 1000;
    /**
     * Set after the exit toast is shown on the default tab; a back press while it is true finishes
     * the activity, and a timer started by each unhandled back press resets it to false after two
     * seconds.
     */
    private boolean backPressedOnce;

    private Handler handler;
    /**
     * Tab fragments are created the first time their tab is selected and reused afterwards; each
     * is shown with its TAB_INDEX name as the tag, which getCurrentFragment uses to find it again.
     */
    private HomeFragment homeFragment = null;
    private SearchFragment searchFragment = null;
    private MyLibraryFragment libraryFragment = null;
    private HistoryFragment historyFragment = null;
    private SettingFragment settingFragment = null;

    /**
     * Static, so callPushAction and the selTabMain methods reach it through the class; onCreate
     * assigns it, so it holds the bar of the most recently created instance.
     */
    private static TabMain tabMain;
    private FloatingActionButton fab = null;
    private ChangePwdDialog changePwdDialog;
    private RelativeLayout topUpLayout = null;
    private Button topUpButton = null;

    private PushManager pushManager = null;
    /**
     * Local product store queried by object id in openViewerOrDownload to tell whether a title is
     * fully downloaded and can open without a network check.
     */
    private app.store.ProductCache downloadRepository = null;

    /**
     * Activities registered through setFinishActivity so that callFinishActivity can finish them
     * together; the list is emptied after finishing or by clearFinishActivity.
     */
    private ArrayList<Activity> finishActivities = new ArrayList<Activity>();

    /**
     * The same object as this, assigned in onCreate; the token receiver uses it as the context for
     * the preference manager.
     */
    private android.app.Activity activity;

    /**
     * Read from the SERVERCHECK launch extra; while true the activity behaves as if offline,
     * choosing the library tab at start and during back navigation.
     */
    private boolean serverCheck = false;
    private String serverCheckTime = "";

    /**
     * Filled by initEventPop from the launch intent's EVENT_POP extra; null until that method has
     * found popup data.
     */
    EventPopupData eventPopData = null;

    private NetworkChangeReceiver networkReceiver = null;

    /**
     * Agree stores AUTH and sends the token; afterwards the chain moves on to the
     * service-termination dialog.
     */
    private final DialogInterface.OnClickListener pushAgreeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            updatePushAuth(true, PushManager.PUSH_AUTH_FLG.AUTH.ordinal(), false);
            showServiceTerminationPopup();
        }
    };

    /**
     * Disagree stores NOAUTH but, unlike a cancel, still lets updatePushAuth show the consent
     * toast.
     */
    private final DialogInterface.OnClickListener pushDisagreeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            updatePushAuth(false, PushManager.PUSH_AUTH_FLG.NOAUTH.ordinal(), false);
            showServiceTerminationPopup();
        }
    };

    /**
     * Cancelling the dialog (for example with back) stores NOAUTH and passes isCancel as true,
     * which suppresses the consent toast; the termination dialog follows as with the buttons.
     */
    private final DialogInterface.OnCancelListener pushCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            updatePushAuth(false, PushManager.PUSH_AUTH_FLG.NOAUTH.ordinal(), true);
            showServiceTerminationPopup();
        }
    };

    /**
     * Registered on the local broadcast manager for the three registration actions; only
     * registrationComplete with a non-empty token extra has an effect, persisting the token that
     * updatePushAuth resends and that onCreate checks before scheduling the event popup.
     */
    private final BroadcastReceiver pushTokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && !TextUtils.isEmpty(intent.getAction())) {
                String action = intent.getAction();
                if(action.equals("registrationReady")) {
                    // FCM InstanceID 토큰 생성 시작
                } else if(action.equals("registrationGenerating")) {
                    // FCM InstanceID 토큰 생성 중
                } else if(action.equals("registrationComplete")) {
                    // FCM InstanceID 토큰 생성 완료
                    if(!TextUtils.isEmpty(intent.getStringExtra("token"))) {
                        String token = intent.getStringExtra("token");
                        // 생성된 토큰을 영구저장
                        SharedPreferenceManager.getInstance(activity).putPushToken(token);
                    }
                }
            }
        }
    };

    /**
     * Callback from the permissions dialog: the system-popup choice launches the
     * POST_NOTIFICATIONS request on API 33 and above and does nothing on older releases; every
     * other choice shows the in-app push-consent dialog.
     */
    private final PermissionCallback permissionListener = new PermissionCallback() {
        @Override
        public void onClick(RequestPermissionType requestType) {
            if(requestType == RequestPermissionType.REQUEST_SYSTEM_POPUP) {
                if(Build.VERSION.SDK_INT >= 33) {
                    permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                }
            } else {
                showPushAgreePopup();
            }
        }
    };

    /**
     * Registered as a field initializer so it exists before the activity is started, which the
     * activity result API requires; the granted flag maps to AUTH or NOAUTH and, like the dialog
     * buttons, the chain then continues with the termination dialog.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new RequestPermissionContract(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
            int pushAuthFlag = result ? PushManager.PUSH_AUTH_FLG.AUTH.ordinal() : PushManager.PUSH_AUTH_FLG.NOAUTH.ordinal();
            updatePushAuth(result, pushAuthFlag, false);
            showServiceTerminationPopup();
        }
    });

    /**
     * Confirming stores the termination-dismissed flag, which both showChangePwdPopup and
     * initEventPop check before doing anything; it then shows the password dialog for eligible
     * users who have not yet answered it, otherwise the event popup.
     */
    private final ServiceTerminationListener serviceTerminationListener = new ServiceTerminationListener() {
        @Override
        public void onDialogConfirmButtonClick() {
            SharedPreferenceManager.getInstance(MainActivity.this).putServiceTerminationDialogDismissOnce(true);
            if(isChangePwdUserTarget() && !HQApplication.isNotShowingChangePwdPopup) {
                showChangePwdPopup();
            } else {
                initEventPop();
            }
        }

        // Opens the notice page in the common web view; the popup chain continues only if that
        // page comes back with RESULT_OK, handled in eventDetailLauncher.
        @Override
        public void onDialogSeeDetailButtonClick() {
            Intent intent = new Intent(MainActivity.this, CommonWebviewActivity.class);
            intent.putExtra("WCT", WebviewContentsType.NOTICE.getValue());
            eventDetailLauncher.launch(intent);
            MainActivity.this.overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
        }
    };

    /**
     * Same continuation as the confirm button, but only for a RESULT_OK result; any other result
     * leaves the dismissed flag unset, so neither the password dialog nor the event popup appears.
     */
    private final ActivityResultLauncher<Intent> eventDetailLauncher = registerForActivityResult(new StartActivityForResultContract(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if(result != null && result.getResultCode() == Activity.RESULT_OK) {
                SharedPreferenceManager.getInstance(MainActivity.this).putServiceTerminationDialogDismissOnce(true);
                if(isChangePwdUserTarget() && !HQApplication.isNotShowingChangePwdPopup) {
                    showChangePwdPopup();
                } else {
                    initEventPop();
                }
            }
        }
    });

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The base class's layout-taking create method stands in for a direct super.onCreate call,
        // which is why the missing-super-call lint warning is suppressed.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_main);

        // Registers this instance application-wide; updatePushAuth and callMemberShipOneActivity
        // reach the activity through this reference rather than through this.
        HQApplication.setMainActivity(this);

        topUpLayout = (RelativeLayout) findViewById(R.id.rl_top_up);
        topUpButton = (Button) findViewById(R.id.btn_top_up);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setTopUpButton(topUpLayout);

        tabMain = (TabMain) findViewById(R.id.tab);
        // Tab clicks arrive in onClick(View, TAB_INDEX, TAB_INDEX) further down.
        tabMain.setOnClickListener(this);

        activity = this;

        serverCheck = getIntent().getBooleanExtra("SERVERCHECK", false);

        // A network state of 0 or a server check starts on the library tab so downloaded titles
        // stay reachable; otherwise the home tab is selected.
        if ((NetworkUtils.networkState(this) == 0) || (serverCheck))
        {
            tabMain.selButton(TAB_INDEX.LIBRARY);
        }
        else {
            tabMain.selButton(TAB_INDEX.HOME);
        }

        downloadRepository = new app.store.ProductCache();

        // Push setup runs before the handler field exists; initPush creates its own Handler for
        // the delayed push action.
        initPush();

        this.handler = new Handler(Looper.getMainLooper());

        // Both branches wait one second on the main looper. The event popup is scheduled only when
        // a push token is already stored, and initEventPop still returns early unless the
        // termination dialog was dismissed before and the permissions-dialog flag is off.
        if (isChangePwdUserTarget() && !HQApplication.isNotShowingChangePwdPopup) {
            DebugLog.debug("MainActivity", "onCreate() :: isShowingPwdChange - " + HQApplication.getCurrentUser().isShowingPwdChange());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showChangePwdPopup();
                }
            }, 1000);
        } else {
            if(!SharedPreferenceManager.getInstance(getBaseContext()).getPushToken().isEmpty()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initEventPop();
                    }
                }, 1000);
            }
        }

        networkReceiver = new NetworkChangeReceiver();

        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // RECEIVER_NOT_EXPORTED is defined only from API 33, so older releases use the overload
        // without flags.
        if(Build.VERSION.SDK_INT >= 33) {
            registerReceiver(networkReceiver, networkFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(networkReceiver, networkFilter);
        }

        // The dialog's choices come back through permissionListener. When getPermissionsDialogFlag
        // is false the termination dialog is shown at once; otherwise it appears only after a
        // permission or push-consent choice.
        AppUtils.showPermissionsDialog(this, permissionListener);

        if(!SharedPreferenceManager.getInstance(this).getPermissionsDialogFlag()) {
            showServiceTerminationPopup();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores the application-wide reference if it was cleared while this activity was in the
        // background.
        if (HQApplication.getMainActivity() == null) {
            HQApplication.setMainActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a showing password dialog so it is not left attached to the destroyed window.
        hideEditPasswordPopup2();

        // Drops the pending one-second popup runnables so they cannot run after the activity is
        // gone.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

        // initPush both creates pushManager and registers the token receivers, so a non-null
        // manager means the receivers are registered.
        if(pushManager != null) {
            unregisterPushReceivers();
        }

        if(networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Opens the viewer at once when the local store has a completed download for the object id;
     * otherwise NetworkUtils.NetworkCheck decides, returning whether to proceed and receiving a
     * listener that also calls startViewer.
     */
    private void openViewerOrDownload(final String oid, final ProductVO vo, final boolean isAuth, final String type) {
        // Callers pass either an oid or a ProductVO; with a null oid the product's own id is used,
        // so vo must then be non-null.
        String _oid = (oid == null) ? vo.getOid() : oid;
        final ProductItem prodItem = downloadRepository.selectOid(_oid);

        boolean bCanDownload = false;

        if (prodItem != null && prodItem.isDownloadComplete()) {
            bCanDownload = true;
        } else {
            bCanDownload = NetworkUtils.NetworkCheck(this, false, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startViewer(oid, vo, isAuth, type);
                }
            });
        }

        if (bCanDownload)
            startViewer(oid, vo, isAuth, type);
    }

    /**
     * Dismisses only a showing dialog and clears the reference in that case; a hidden dialog keeps
     * its reference and is reused by showChangePwdPopup. Exceptions during dismissal are logged.
     */
    private void hideEditPasswordPopup2() {
        if (changePwdDialog == null) {
            return;
        }

        try {
            if(changePwdDialog.isShowing()) {
                changePwdDialog.dismiss();
                changePwdDialog = null;
            }
        } catch (Exception e) {
            DebugLog.error("BaseActivity", "hideEditPasswordPopup() Occurred Exception!", e);
        }
    }

    /**
     * showFragment comes from the base activity; the tag passed here is what getCurrentFragment
     * later looks up.
     */
    private void initHistoryFragment() {
        if (this.historyFragment == null) {
            this.historyFragment = new HistoryFragment();
        }

        showFragment(this.historyFragment, R.id.fragmentlayout, TAB_INDEX.HISTORY.toString());
    }

    /**
     * After home is shown, an added home fragment that has no child fragments yet offers the
     * password dialog to eligible users; exceptions from the child manager are logged and ignored.
     */
    private void initHomeFragment() {
        if (this.homeFragment == null) {
            this.homeFragment = new HomeFragment();
        }

        showFragment(this.homeFragment, R.id.fragmentlayout, TAB_INDEX.HOME.toString());

        if(this.homeFragment != null && this.homeFragment.isAdded()) {
            try {
                List<Fragment> childFragments = this.homeFragment.getChildFragmentManager().getFragments();

                if(childFragments == null || childFragments.isEmpty()) {
                    if(isChangePwdUserTarget() && !HQApplication.isNotShowingChangePwdPopup) {
                        showChangePwdPopup();
                    }
                }
            } catch (Exception e) {
                DebugLog.error("MainActivity", "initFragHome()", e);
            }
        }
    }

    private void initLibraryFragment() {
        if (this.libraryFragment == null) {
            this.libraryFragment = new MyLibraryFragment();
        }

        showFragment(this.libraryFragment, R.id.fragmentlayout, TAB_INDEX.LIBRARY.toString());

    }

    private void initSearchFragment() {
        if (this.searchFragment == null) {
            this.searchFragment = new SearchFragment();
        }

        showFragment(this.searchFragment, R.id.fragmentlayout, TAB_INDEX.SEARCH.toString());
    }

    private void initSettingFragment() {
        if (this.settingFragment == null) {
            this.settingFragment = new SettingFragment();
        }

        showFragment(this.settingFragment, R.id.fragmentlayout, TAB_INDEX.SETTING.toString());
    }

    /**
     * The receivers are registered before the token request so a completion broadcast is not
     * missed. The payload is handled one second later only for launches with extras that did not
     * come from the recents list, so reopening from recents does not replay an old notification.
     */
    private void initPush() {
        pushManager = new PushManager(this);
        registerPushReceivers();

        if(pushManager != null) {
            pushManager.getInstanceIdToken(this, true);

            if(getIntent() != null && getIntent().getExtras() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        DebugLog.debug("ActionPush getIntent().getFlags():" + getIntent().getFlags());
                        pushManager.ActionPush(MainActivity.this, (getIntent().getExtras()));
                    }
                }, 1000);
            }
        }
    }

    /**
     * Shows the event popup first unless an eligible user currently has the password dialog open,
     * then stores the consent flag and resends any stored token. The agree or decline toast
     * appears only when the choice was not a cancel and no user is logged in.
     */
    private void updatePushAuth(boolean isAgree, int pushAuthFlag, boolean isCancel) {
        boolean isFlag = false;
        if (HQApplication.getMainActivity().isChangePwdUserTarget() && HQApplication.getMainActivity().isShowingEditPasswordPopup())
        {
            isFlag = false;
        } else {
            isFlag = true;
        }

        boolean isPopup = HQApplication.getCurrentUser().isLogin();

        if(isFlag) {
            HQApplication.getMainActivity().initEventPop();
        }

        SharedPreferenceManager.getInstance(this).putPushAuthFlg(pushAuthFlag);
        String token = SharedPreferenceManager.getInstance(this).getPushToken();
        if (!TextUtils.isEmpty(token))
            PushManager.SendPushToken(MainActivity.this, token, true);

        if(!isCancel && !isPopup)
            PushManager.showPushAgreeToastMsg(isAgree);
    }

    /**
     * One filter per action, all to the same receiver; unregisterPushReceivers removes every one
     * of them in a single call.
     */
    private void registerPushReceivers() {
        LocalBroadcastManager.getInstance(this).registerReceiver(pushTokenReceiver, new IntentFilter("registrationReady"));
        LocalBroadcastManager.getInstance(this).registerReceiver(pushTokenReceiver, new IntentFilter("registrationGenerating"));
        LocalBroadcastManager.getInstance(this).registerReceiver(pushTokenReceiver, new IntentFilter("registrationComplete"));
    }

    /**
     * Fetches user info and, when the body is present, stores its products array in the product
     * cache; every failure path only logs. MainTabCallRefresh calls it for logged-in users.
     */
    private void requestIabProducts2() {
        DebugLog.debug("MainActivity", "requestIabProducts()");
        UserInfoRequest2 request = new UserInfoRequest2(this, new RequestCallback() {
            @Override
            public void onSuccess(final BaseRequest request, final JSONObject response) {
                DebugLog.info("MainActivity", "requestIabProducts() >> onSuccess()");
                if(response != null)
                    ProductCache.getInstance().setArray(MainActivity.this, response, "products");
            }

            @Override
            public void onFailure(final BaseRequest request) {
                DebugLog.info("MainActivity", "requestIabProducts() >> onFailure()");
            }

            @Override
            public void onNetWorkFailure(final BaseRequest request) {
                DebugLog.info("MainActivity", "requestIabProducts() >> onNetWorkFailure()");
            }

            @Override
            public void onError(final BaseRequest request, final int statusCode, final String message) {
                DebugLog.info("MainActivity", "requestIabProducts() >> onError()");
            }
        });

        request.request();
    }

    /**
     * Returns at once until the service-termination dialog has been dismissed at least once, so
     * the password dialog waits for it.
     */
    private void showChangePwdPopup() {
        boolean serviceTerminationDialogDismissOnce = SharedPreferenceManager.getInstance(this).isServiceTerminationDialogDismissOnce();

        if(!serviceTerminationDialogDismissOnce) {
            return;
        }

        // Built once and reused; every button and an outside touch set isNotShowingChangePwdPopup,
        // so the dialog is not offered again until onBackPressed clears that flag when the app
        // exits.
        if (changePwdDialog == null) {
            changePwdDialog = new ChangePwdDialog(this);
            changePwdDialog.setCancelable(false);
            changePwdDialog.setCanceledOnTouchOutside(false);

            changePwdDialog.setIOnTouchOutSideCallback(new ChangePwdDialog.OnTouchOutsideListener() {
                @Override
                public void onDlgTouchOutside(DialogInterface dialog) {
                    HQApplication.isNotShowingChangePwdPopup = true;

                    try {
                        dialog.dismiss();
                    } catch (Exception e) {}
                }
            });

            // Opens the password change screen after marking the dialog as answered.
            changePwdDialog.setNeutralListener(new DialogInterface.OnClickListener() { // Neutral버튼에 이벤트 처리
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HQApplication.isNotShowingChangePwdPopup = true;

                    Intent intent = new Intent(MainActivity.this, PassChangeActivity.class);
                    startActivity(intent);
                    MainActivity.this.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_open_alpha);

                    try {
                        dialog.dismiss();
                    } catch (Exception e) {}
                }
            });
            changePwdDialog.setPositiveButton(new DialogInterface.OnClickListener() { // Positive버튼에 이벤트 처리
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HQApplication.isNotShowingChangePwdPopup = true;

                    // Falls back to the application context when this activity is not reported as
                    // active, so the request still gets a context.
                    Context _context = MainActivity.this;
                    if(!AppUtils.isActivatingActivity(MainActivity.this)) { _context = HQApplication.getpContext(); }

                    // The request is sent with a null callback, so its outcome is not handled
                    // here.
                    UserIdRequest request = new UserIdRequest(_context, null);
                    request.request();

                    try {
                        dialog.dismiss();
                    } catch (Exception e) {}
                }
            });
            changePwdDialog.setNegativeButton(new DialogInterface.OnClickListener() { // Nagative버튼에 이벤트 처리
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HQApplication.isNotShowingChangePwdPopup = true;

                    try {
                        dialog.dismiss();
                    } catch (Exception e) {}
                }
            });
        }

        // Shown only when AppUtils.isActivatingActivity accepts this activity and the dialog is
        // not already showing; failures while showing are logged.
        if(AppUtils.isActivatingActivity(this)) {
            try {
                if(!changePwdDialog.isShowing()) {
                    changePwdDialog.show();
                }
            } catch (Exception e) {
                DebugLog.error("BaseActivity", "showEditPasswordPopup() Occurred Exception!", e);
            }
        }
    }

    /**
     * Passes the popup data under EVENT_POP, the same key initEventPop reads from the launch
     * intent.
     */
    private void showEventPopup(EventPopupData eventPopData) {
        Intent eventIntent = new Intent(this, EventPopupActivity.class);
        eventIntent.putExtra("EVENT_POP", eventPopData);
        startActivity(eventIntent);
    }

    /**
     * The dialog appears only when the stored flag is NONE or NOAUTH; a user who already agreed
     * gets no dialog from here. The title joins two string resources and is rendered as HTML.
     */
    private void showPushAgreePopup() {
        // 푸시 동의 여부 체크
        int pushAuthFlg = SharedPreferenceManager.getInstance(this).getPushAuthFlg();

        String titleStr1 = getResources().getString(R.string.push_message_popup_title);
        String titleStr2 = getResources().getString(R.string.push_message_popup_sub_title);
        String title = titleStr1 + titleStr2;

        String alarm = getResources().getString(R.string.alert_title_alarm);
        String positive = getResources().getString(R.string.push_message_popup_agree);
        String negative = getResources().getString(R.string.push_message_popup_disagree);

        if(pushAuthFlg == PushManager.PUSH_AUTH_FLG.NONE.ordinal() || pushAuthFlg == PushManager.PUSH_AUTH_FLG.NOAUTH.ordinal()) {
            new AlertDialog.Builder(this)
                    .setTitle(alarm)
                    .setMessage(Html.fromHtml(title))
                    .setPositiveButton(positive, pushAgreeListener)
                    .setNegativeButton(negative, pushDisagreeListener)
                    .setOnCancelListener(pushCancelListener)
                    .create()
                    .show();
        }
    }

    private void showServiceTerminationPopup() {
        AppUtils.showServiceTerminationDialog(this, serviceTerminationListener);
    }

    private void unregisterPushReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushTokenReceiver);
    }

    /**
     * Verifies a purchase with status S (success), F (error) or C (user cancel). The callback
     * receives true on success and also on an HTTP 503 error, and false on other errors and
     * failures. Only a successful S verification shows the completion toast and stores the balance
     * from the response.
     */
    private void sendRecharge(String orderId, boolean result, final String status, String productId, String str_receipt_id, String str_receipt_valid, final RechargeCallback callback)
    {
        PurchaseVerifyRequest pvr = new PurchaseVerifyRequest(this, new RequestCallback() {
            @Override
            public void onSuccess(final BaseRequest request, final JSONObject response) {
                if(callback != null) {
                    callback.onRechargeResult(true);
                }

                if (status.equals("S"))
                {
                    Toast.makeText(MainActivity.this,
                            "결제 완료되었습니다..\n충전 내역을 확인해 주세요",
                            Toast.LENGTH_LONG).show();

                    // optInt gives 0 when the after field is missing or not a number.
                    int afterAmount = response.optInt("after");
                    SharedPreferenceManager.getInstance(getBaseContext()).putMyNorraTix(afterAmount);
                }
            }

            @Override
            public void onFailure(final BaseRequest request) {
                if(callback != null) {
                    callback.onRechargeResult(false);
                }
            }

            @Override
            public void onNetWorkFailure(final BaseRequest request) {
                if(callback != null) {
                    callback.onRechargeResult(false);
                }
            }

            @Override
            public void onError(final BaseRequest request, final int statusCode, final String message) {
                if(callback != null) {
                    if(statusCode == 503)
                        callback.onRechargeResult(true);
                    else
                        callback.onRechargeResult(false);
                }
            }
        });

        // The tid field carries the billing order id, while order_id carries the receipt id.
        pvr.setTid(orderId);
        pvr.setProduct_id(productId);
        pvr.setOrder_id(str_receipt_id);
        pvr.setReceipt(str_receipt_valid);
        pvr.setStatus(status);
        pvr.request();
    }

    /**
     * With an empty type or no product the viewer opens at once. Type R shows the rental-complete
     * dialog with the product's expiry text; any other type shows the ownership-complete dialog.
     * In both dialogs the first listener refreshes the deepest fragment and the second dismisses
     * and opens the viewer.
     */
    private void startViewer(String oid, ProductVO v, boolean isAuth, String type) {
        Intent intent = new Intent(this, ComicViewerActivity.class);

        if(oid != null)
            intent.putExtra("oid", oid);

        if(v != null) {
            intent.putExtra("prodVO", v);
            intent.putExtra("isAuth", isAuth);
        }

        // type must be non-null; callViewerActivity(String) passes an empty string to skip the
        // dialogs.
        if (!type.equals("") && (v != null))
        {
            String title;
            String msg;

            if (type.equals("R"))
            {
                msg = String.format("<font color=#FF7692>%s까지</font><br>감상할 수 있습니다.",
                        v.getExp_text());

                title ="대여 완료";

                YesNoDlg.showDlg(MainActivity.this, false, title, Html.fromHtml(msg), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        BaseFragment frag = getLastFragment();
                        if (frag != null)
                            frag.onRefresh(false, true);
                    }
                }, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        YesNoDlg.Dismiss();
                        MainActivity.this.startActivity(intent);
                        MainActivity.this.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_alpha);
                    }
                });
                // The button labels are set through the static helper after showDlg, on the dialog
                // it just showed.
                YesNoDlg.setYesBtnText("만화보기");
                YesNoDlg.setNoBtnText("닫기");
            } else
            {
                msg="<font color=#FF7692>이용기간 제한없이</font> 감상할 수 있습니다.";

                title = "소장 완료";

                YesNoDlg.showDlg(MainActivity.this, false, title, Html.fromHtml(msg), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        BaseFragment frag = getLastFragment();
                        if (frag != null)
                            frag.onRefresh(false, true);
                    }
                }, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        YesNoDlg.Dismiss();
                        MainActivity.this.startActivity(intent);
                        MainActivity.this.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_alpha);
                    }
                });
                YesNoDlg.setYesBtnText("만화보기");
                YesNoDlg.setNoBtnText("닫기");
            }
        } else
        {
            startActivity(intent);
            MainActivity.this.overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_alpha);
        }
    }

    /**
     * Refreshes what the user sees after a tab switch: logged-in users first refetch product info,
     * then the child at back-stack depth minus one inside the current tab is refreshed, or the tab
     * fragment itself when there is no back stack. The second onRefresh argument is true when the
     * fragment's stored user id differs from the current one; e.g. stored a and current b gives
     * true, the id is then set to b, and the next refresh passes false.
     */
    public void MainTabCallRefresh() {
        try {
            BaseFragment currentfrag = getCurrentFragment();

            if(currentfrag != null) {
                DebugLog.debug("currentfrag isAdded:" + currentfrag.isAdded());
            }

            if (HQApplication.getCurrentUser().isLogin()) {
                requestIabProducts2();
            }

            if (currentfrag != null && currentfrag.isAdded()) {
                // The child is picked at index count - 1 of the fragment list; e.g. two back-stack
                // entries select fragments.get(1), and zero entries fall through to the tab
                // fragment.
                int count = currentfrag.getChildFragmentManager().getBackStackEntryCount();
                List<Fragment> fragments = currentfrag.getChildFragmentManager().getFragments();

                if(fragments != null)
                {
                    int index = count - 1;

                    if(index >= 0)
                    {
                        BaseFragment currentchildfrag = (BaseFragment) fragments.get(index);

                        if(currentchildfrag != null)
                        {
                            currentchildfrag.onRefresh(false, currentchildfrag.getUserid().equals(HQApplication.getCurrentUser().getUserId()) ? false : true);
                            currentchildfrag.setUserid(HQApplication.getCurrentUser().getUserId());
                        }
                        else
                        {
                            currentfrag.onRefresh(false, currentfrag.getUserid().equals(HQApplication.getCurrentUser().getUserId()) ? false : true);
                            currentfrag.setUserid(HQApplication.getCurrentUser().getUserId());
                        }
                    }
                    else {
                        currentfrag.onRefresh(false, currentfrag.getUserid().equals(HQApplication.getCurrentUser().getUserId()) ? false : true);
                        currentfrag.setUserid(HQApplication.getCurrentUser().getUserId());
                    }
                }
                else {
                    currentfrag.onRefresh(false, currentfrag.getUserid().equals(HQApplication.getCurrentUser().getUserId()) ? false : true);
                    currentfrag.setUserid(HQApplication.getCurrentUser().getUserId());
                }
            }
        } catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Billing callbacks: a completed purchase is verified with status S and its receipt, an error
     * with F and a user cancel with C, the last two without receipt data or callback.
     */
    @Override
    public void Recharge(String strId, boolean numConsumed, final String productId, String str_receipt_id, String str_receipt_valid, RechargeCallback callback) {
        sendRecharge(strId, numConsumed, "S", productId, str_receipt_id, str_receipt_valid, callback);
    }

    @Override
    public void RechargeError(String strId, String productId) {
        sendRecharge(strId, false, "F", productId, "", "", null);
    }

    @Override
    public void RechargeUserCancel(String strId, String productId) {
        sendRecharge(strId, false, "C", productId, "", "", null);
    }

    @Override
    public void RechargeFault() {

    }

    @Override
    public void IabPaymentStart(String sku, IabUtil.ResultCallback callback) {

    }

    @Override
    public void IabPaymentFinish() {

    }

    /**
     * Forwards the sync only when home exists and its current inner page is the recommend or total
     * list; any other page is left alone.
     */
    public void SyncProd() {
        if(homeFragment != null)
        {
            if(homeFragment.getHomeCurFragment() != null)
            {
                BaseFragment frag = (BaseFragment) homeFragment.getHomeCurFragment();

                if(frag instanceof RecommendFragment)
                    ((RecommendFragment) frag).SyncProd();
                else if(frag instanceof TotalProdFragment)
                    ((TotalProdFragment) frag).SyncProd();
            }
        }
    }

    public void callNorratixBuyActivity() {
        Intent intent = new Intent(this, NorratixPaymentActivity.class);

        startActivity(intent);
        MainActivity.this.overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
    }

    /**
     * Null entries are skipped, and the list is emptied afterwards so the same activities are not
     * finished again.
     */
    public void callFinishActivity() {
        if (finishActivities != null) {
            for (int i = 0; i < finishActivities.size(); ++i) {
                Activity activity = finishActivities.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
        if (finishActivities != null) finishActivities.clear();
    }

    public void callFragSettingRefresh() {
        if(settingFragment != null)
            settingFragment.onRefresh(false, true);
    }

    /**
     * Forwards the action code to the deepest fragment when it is a product detail or detail
     * screen; otherwise the code is dropped.
     */
    public void callFragment(int which) {
        BaseFragment frag = this.getLastFragment();

        if (frag == null)
            return;

        if (frag instanceof ProdDetailFragment) {
            ((ProdDetailFragment)frag).CallAction(which);
        }
        else if (frag instanceof DetailFragment)
        {
            ((DetailFragment)frag).CallAction(which);
        }
    }

    public void callLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

        MainActivity.this.overridePendingTransition(R.anim.open_bottom_translate, R.anim.fragment_close_alpha);
    }

    /**
     * Clears the finish list on the registered main activity before opening membership, so a later
     * callFinishActivity does not close activities registered earlier.
     */
    public void callMemberShipOneActivity() {
        if (HQApplication.getMainActivity() != null) {
            HQApplication.getMainActivity().clearFinishActivity();
        }

        Intent intent = new Intent(this, MemberShipOneActivity.class);

        startActivity(intent);

        MainActivity.this.overridePendingTransition(R.anim.fragment_open_translate, R.anim.fragment_open_alpha);
    }

    /**
     * Matches the action against lowercase PUSH_ACTION names. detail, recent and event first
     * switch to home: detail opens the item named by subdir, recent resets the total list to
     * product kind and sort index 0 and opens the total page, event opens the theme list for eid
     * with type E. Unknown actions are ignored.
     */
    public void callPushAction(String inAction, Map<String, String> inDic) {
        if(inAction == null || inDic == null) {
            return;
        }

        if(inAction.equals(PushManager.PUSH_ACTION.DETAIL.name().toLowerCase())) {
            // 디테일 푸시
            if(MainActivity.tabMain != null && MainActivity.tabMain.getSelTabIndex() != TAB_INDEX.HOME) {
                tabMain.selButton(TAB_INDEX.HOME);
            }
            FragmentNavigator nav = FragmentNavigator.getInstance();
            nav.callDetailFragment(inDic.get("subdir"));
        }
        else if(inAction.equals(PushManager.PUSH_ACTION.RECENT.name().toLowerCase())) {
            // 최신화 푸시
            if(MainActivity.tabMain != null && MainActivity.tabMain.getSelTabIndex() != TAB_INDEX.HOME) {
                tabMain.selButton(TAB_INDEX.HOME);
            }
            SharedPreferenceManager.getInstance(this).putTotalKindSort(CategoryType.KIND_PROD.getValue());
            SharedPreferenceManager.getInstance(this).putTotalSortIndex(0);
            if(homeFragment != null) {
                this.homeFragment.go(TAB_HOME_INDEX.TOTAL);
            }
        }
        else if(inAction.equals(PushManager.PUSH_ACTION.EVENT.name().toLowerCase())) {
            // 이벤트 푸시
            if(MainActivity.tabMain != null && MainActivity.tabMain.getSelTabIndex() != TAB_INDEX.HOME) {
                tabMain.selButton(TAB_INDEX.HOME);
            }
            FragmentNavigator nav = FragmentNavigator.getInstance();
            nav.callThemeprodFragment(inDic.get("eid"), "E");
        } else if(inAction.equals(PushManager.PUSH_ACTION.OUTLINK.name().toLowerCase())) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            Uri uri = null;
            try {
                // The url extra is URL-decoded as UTF-8; a missing or malformed value is caught,
                // leaves uri null and nothing opens.
                uri = Uri.parse(URLDecoder.decode(inDic.get("url"), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if(uri != null) {
                try {
                    intent.setData(uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException exception) {
                    DebugLog.error("MainActivity", "onClick() :: btn_update Occurred ActivityNotFoundException!", exception);
                    AppUtils.showSafetyToast(HQApplication.getpContext().getApplicationContext(), R.string.error_browser_app_not_installed, false);
                } catch (Exception e) {
                    DebugLog.error("MainActivity", "onClick() :: btn_update Occurred ActivityNotFoundException!", e);
                }
            }
        }
    }

    /**
     * Opens by object id only, with no product data, so no purchase dialog is shown.
     */
    public void callViewerActivity(String oid) {
        openViewerOrDownload(oid, null, false, "");
    }

    /**
     * v must be non-null; for a preview the download directory is deleted before opening.
     */
    public void callViewerActivity(ProductVO v, boolean isAuth, String type) {
        if (v.isPreView()) {
            FileUtils.deleteDirectory(new File(v.getDownPath()));
        }
        openViewerOrDownload(null, v, isAuth, type);
    }

    public void clearFinishActivity() {
        if (finishActivities != null) finishActivities.clear();
    }

    /**
     * Looks up the tab fragment by the selected tab's name, the tag given in showFragment; the
     * result is null if that tab has never been shown.
     */
    public BaseFragment getCurrentFragment() {
        DebugLog.debug("CurrentFragment TabIndex:" + tabMain.getSelTabIndex().toString());
        return (BaseFragment)getSupportFragmentManager().findFragmentByTag(tabMain.getSelTabIndex().toString());
    }

    public EventPopupData getEventPopData() {
        return eventPopData;
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    /**
     * Returns the child at back-stack index count - 1 inside the current tab, the tab fragment
     * when there is no back stack or that child is null, and null when no tab fragment exists or
     * any exception occurs, such as an index out of range or a failed cast.
     */
    public BaseFragment getLastFragment() {
        try {
            BaseFragment currentfrag = getCurrentFragment();

            if (currentfrag != null) {
                int count = currentfrag.getChildFragmentManager().getBackStackEntryCount();
                List<Fragment> fragments = currentfrag.getChildFragmentManager().getFragments();

                if(fragments != null)
                {
                    int index = count - 1;

                    if(index >= 0)
                    {
                        BaseFragment currentchildfrag = (BaseFragment) fragments.get(index);

                        if(currentchildfrag != null)
                        {
                            return currentchildfrag;
                        }
                    }
                }

                return currentfrag;
            } else {
                return null;
            }
        } catch (Exception e) {
            DebugLog.error("MainActivity", "getLastFragment() Occurred Exception!", e);
            return null;
        }
    }

    public String getServerCheckTime(){
        return serverCheckTime;
    }

    public SettingFragment getSettingFrag() {
        return settingFragment;
    }

    public TabMain getTabMain() {
        return tabMain;
    }

    /**
     * Looks the view up again if the field was not set in onCreate.
     */
    public Button getTopUpButton() {
        if (topUpButton == null) {
            topUpButton = (Button) findViewById(R.id.btn_top_up);
        }
        return topUpButton;
    }

    /**
     * Reads the popup from the launch intent. A new popup id replaces the stored id, clears the
     * stored date and shows at once. For a repeated id, no_more_read_day picks the rule against
     * AppUtils.eventDiffOfDate of the stored date: a result of -1 shows for 0, 1 and 7, and 1 or 7
     * also show once that many days have passed; e.g. a difference of 2 shows for 1 but not for 7.
     * Any other day value never reshows a repeated id.
     */
    public void initEventPop() {
        boolean serviceTerminationDialogDismissOnce = SharedPreferenceManager.getInstance(this).isServiceTerminationDialogDismissOnce();
        boolean permissionsDialogFlag = SharedPreferenceManager.getInstance(this).getPermissionsDialogFlag();

        // Proceeds only when the dismissed flag is true and the permissions-dialog flag is false.
        if(!(serviceTerminationDialogDismissOnce && !permissionsDialogFlag)) {
            return;
        }

        Intent intent = getIntent();

        if (intent != null) {
            DebugLog.debug("TodayDate:" + AppUtils.getTodayDate() + ", isShowEventPopUpFragment():" +isShowEventPopUpFragment(intent) + ", getIntent().getExtras(customPayload) : "+intent.getStringExtra("customPayload"));
            if (isShowEventPopUpFragment(intent)) {
                eventPopData = (EventPopupData)intent.getParcelableExtra("EVENT_POP");

                if (eventPopData != null && !eventPopData.getPopup_id().equals("")) {

                    DebugLog.debug("EventPopId:" + eventPopData.getPopup_id());

                    String oldEventPopId = SharedPreferenceManager.getInstance(getBaseContext()).getEvenPopId();

                    DebugLog.debug("oldEventPopId:" + oldEventPopId);

                    if (oldEventPopId != null) {
                        String evenPopDate = SharedPreferenceManager.getInstance(getBaseContext()).getEvenPopDate();
                        DebugLog.debug("evenPopDate:" + evenPopDate);

                        if (!oldEventPopId.equals(eventPopData.getPopup_id()) && !eventPopData.getPopup_id().isEmpty()) {
                            SharedPreferenceManager.getInstance(getBaseContext()).putEventPopId(eventPopData.getPopup_id());
                            SharedPreferenceManager.getInstance(getBaseContext()).putEventPopDate("");
                            showEventPopup(eventPopData);
                        }
                        else {
                            long readDeff = AppUtils.eventDiffOfDate(evenPopDate);
                            DebugLog.debug("diffEventPopDate:" + readDeff);

                            if (eventPopData.getNo_more_read_day() == 0) {
                                if (readDeff == -1) {
                                    showEventPopup(eventPopData);
                                }
                            } else if (eventPopData.getNo_more_read_day() == 1) {
                                if (readDeff == -1) {
                                    showEventPopup(eventPopData);
                                } else if (readDeff >= 1) {
                                    showEventPopup(eventPopData);
                                }
                            } else if (eventPopData.getNo_more_read_day() == 7) {
                                if (readDeff == -1) {
                                    showEventPopup(eventPopData);
                                } else if (readDeff >= 7) {
                                    showEventPopup(eventPopData);
                                }
                            }
                        }
                    } else {
                        if(!eventPopData.getPopup_id().isEmpty()) {
                            SharedPreferenceManager.getInstance(getBaseContext()).putEventPopId(eventPopData.getPopup_id());
                            showEventPopup(eventPopData);
                        }
                    }
                }
            }
        }
    }

    /**
     * Eligible only when logged in, marked for a password change, and with a login type other than
     * N or F, compared case-insensitively.
     */
    public boolean isChangePwdUserTarget() {
        return (HQApplication.getCurrentUser().isLogin() && HQApplication.getCurrentUser().isShowingPwdChange()
                && !HQApplication.getCurrentUser().getLoginType().equalsIgnoreCase("N")
                && !HQApplication.getCurrentUser().getLoginType().equalsIgnoreCase("F"));
    }

    public boolean isServerCheck(){
        return serverCheck;
    }

    /**
     * Returns true unless reading the intent throws; the extra is read only while home shows its
     * recommend page.
     */
    public boolean isShowEventPopUpFragment(Intent intent) {
        try {
            if (homeFragment != null) {
                if(homeFragment.getSelTabIndex() == TAB_HOME_INDEX.RECOMMEND) {
                    intent.getStringExtra("customPayload");
                }
            }

            return true;
        }catch (Exception e) {
            return false;
        }

    }

    public boolean isShowingEditPasswordPopup() {
        if (changePwdDialog == null) {
            return false;
        }

        return changePwdDialog.isShowing();
    }

    /**
     * A value of -1 means measure the tab bar: the work is posted to the bar so its measured
     * height is available after layout. The top-up layout gets fab_padding on the right and FAB
     * height plus bar height at the bottom; e.g. 56 and 48 pixels give 104.
     */
    public void moveFloatingActionButton(final int bottombar_height) {
        if (bottombar_height == -1) {
            tabMain.post(new Runnable() {
                @Override
                public void run() {
                    final int bottombar_height = tabMain.getMeasuredHeight();
                    final int top_up_height = fab.getFabHeight();

                    fab.move(bottombar_height);
                    topUpLayout.setPadding(0, 0, MainActivity.this.getResources().getDimensionPixelSize(R.dimen.fab_padding), top_up_height + bottombar_height);
                }
            });
        } else {
            fab.move(bottombar_height);
            topUpLayout.setPadding(0, 0, MainActivity.this.getResources().getDimensionPixelSize(R.dimen.fab_padding), fab.getFabHeight() + bottombar_height);
        }
    }

    /**
     * Measures immediately instead of posting, so -1 before the first layout yields a height of 0.
     */
    public void moveTopUpButton(int bottombar_height) {
        if (bottombar_height == -1) {
            bottombar_height = tabMain.getMeasuredHeight();
        }
        topUpLayout.setPadding(0, 0, this.getResources().getDimensionPixelSize(R.dimen.fab_padding), bottombar_height);
    }

    /**
     * An open speed-dial menu or a visible FAB close button takes the press first. Otherwise the
     * tab fragment gets it; when it returns false, the activity steps to library (offline or
     * server check) or home, then to home's recommend page, and on that last spot shows the exit
     * toast and arms backPressedOnce. A second press then cancels downloads, closes the Realm
     * instance and finishes.
     */
    @Override
    public void onBackPressed() {
        if (this.fab.isMenuOpen()) {
            this.fab.closeSpeedDialMenu();
            return;
        } else if (this.fab.isShowBtnClose()) {
            this.fab.callCloseBtn();
            return;
        }

        // With no tab fragment found, the press does nothing.
        BackPressListener child = getCurrentFragment();

        if (child != null) {
            if (child instanceof HomeFragment) {
                try {
                    if(isChangePwdUserTarget() && !HQApplication.isNotShowingChangePwdPopup) {
                        showChangePwdPopup();
                    }
                } catch (Exception e) {
                    DebugLog.error("MainActivity", "onClick() Occurred Exception!", e);
                }
            }

            boolean isCallFinish = child.onBackPressed();

            if (!isCallFinish) {
                if (backPressedOnce) {
                    // Clears the application-wide skip flag so the password dialog can be offered
                    // again on the next launch.
                    HQApplication.isNotShowingChangePwdPopup = false;

                    DownloadQueueManager.getInstance(MainActivity.this).cancelAll();
                    RealmManager.closeRealmInstanse();

                    this.finish();
                }
                else {
                    if((NetworkUtils.networkState(getBaseContext()) == 0) || (serverCheck)) //네트웍 미연결시
                    {
                        if (tabMain.getSelTabIndex() != TAB_INDEX.LIBRARY)
                        {
                            tabMain.selButton(TAB_INDEX.LIBRARY);
                        }
                        else
                        {
                            Toast.makeText(this, getText(R.string.toast_msg_appFinsh), Toast.LENGTH_SHORT).show();
                            backPressedOnce = true;

                        }
                    }
                    else {
                        if (tabMain.getSelTabIndex() != TAB_INDEX.HOME)
                        {
                            tabMain.selButton(TAB_INDEX.HOME);
                        }
                        else
                        {
                            if (this.homeFragment.getSelTabIndex() != TAB_HOME_INDEX.RECOMMEND)  //홈일때
                            {
                                this.homeFragment.goHome();
                            }
                            else
                            {
                                Toast.makeText(this, getText(R.string.toast_msg_appFinsh), Toast.LENGTH_SHORT).show();
                                backPressedOnce = true;

                            }
                        }
                    }
                }

                // A new timer is scheduled on every unhandled press and resets the flag after 2000
                // ms on its own thread, so the second press must come within two seconds.
                Timer timerToInitState = new Timer();

                timerToInitState.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Reselecting the current tab clears its child back stack; on home with an empty stack it
     * returns home to its first page unless the current fragment is a RecommendFragment. Selecting
     * another tab shows that tab's fragment, sets the bottom buttons and refreshes the visible
     * fragment.
     */
    @Override
    public void onClick(View v, TAB_INDEX index, TAB_INDEX tabIndex) {
        if (tabIndex == index) {
            BackPressListener currentFrag = getCurrentFragment();
            if (currentFrag != null) {
                if (getCurrentFragment().getChildFragmentManager().getBackStackEntryCount() > 0) {
                    currentFrag.onAllClear();

                    if (currentFrag instanceof HomeFragment) {
                        try {
                            if(isChangePwdUserTarget() && !HQApplication.isNotShowingChangePwdPopup) {
                                showChangePwdPopup();
                            }
                        } catch (Exception e) {
                            DebugLog.error("MainActivity", "onClick() Occurred Exception!", e);
                        }
                    }
                } else {
                    if (index == TAB_INDEX.HOME) {
                        if (!(currentFrag instanceof RecommendFragment)) {
                            homeFragment.goHome();
                        }
                    }
                }
            }
        } else {
            if (index == TAB_INDEX.HOME) {
                initHomeFragment();
            } else if (index == TAB_INDEX.SEARCH) {
                initSearchFragment();
            } else if (index == TAB_INDEX.LIBRARY) {         // MyLibrary
                initLibraryFragment();
            } else if (index == TAB_INDEX.HISTORY) {         // History
                initHistoryFragment();
            } else if (index == TAB_INDEX.SETTING) {
                initSettingFragment();
            }

            setBottomButton(index);
            MainTabCallRefresh();
        }
    }

    public void selTabMain(TAB_INDEX selIndex) {
        MainActivity.tabMain.selButton(selIndex);
    }

    /**
     * Clears home's child stack before switching, then opens the requested home page; homeFragment
     * must already exist.
     */
    public void selTabMainAndTabHome(TAB_INDEX selIndex, TAB_HOME_INDEX tabHomeSelIndex)
    {
        this.homeFragment.onAllClear();
        MainActivity.tabMain.selButton(selIndex);
        this.homeFragment.go(tabHomeSelIndex);
    }

    public void selTabMainHomeFragmentAllClear(){
        if(this.homeFragment != null)
            this.homeFragment.onAllClear();
    }

    public void selTabMainMyLibChildFragmentAllClear(){
        if(this.libraryFragment != null)
            this.libraryFragment.onAllClear();
    }

    /**
     * Library and history get the default_2 bottom padding and show the FAB; every other tab gets
     * default_1 and hides it.
     */
    public void setBottomButton(TAB_INDEX index) {
        if (index == TAB_INDEX.LIBRARY) {
            topUpLayout.setPadding(0, 0, this.getResources().getDimensionPixelSize(R.dimen.fab_padding),
                    this.getResources().getDimensionPixelSize(R.dimen.bottombar_size_default_2));
            this.setVisibilityFloatingButton(View.VISIBLE);
        }
        else if (index == TAB_INDEX.HISTORY) {
            topUpLayout.setPadding(0, 0, this.getResources().getDimensionPixelSize(R.dimen.fab_padding),
                    this.getResources().getDimensionPixelSize(R.dimen.bottombar_size_default_2));
            this.setVisibilityFloatingButton(View.VISIBLE);
        }
        else {
            topUpLayout.setPadding(0, 0, this.getResources().getDimensionPixelSize(R.dimen.fab_padding),
                    this.getResources().getDimensionPixelSize(R.dimen.bottombar_size_default_1));
            this.setVisibilityFloatingButton(View.GONE);
        }
    }

    /**
     * Appends without checking for duplicates and recreates the list if it is null.
     */
    public void setFinishActivity(Activity _activity) {

        if (finishActivities != null) finishActivities.add(_activity);
        else {
            finishActivities = new ArrayList<Activity>();
            finishActivities.add(_activity);
        }
    }

    public void setServerCheck(boolean serverCheck){
        this.serverCheck = serverCheck;
    }

    public void setServerCheckTime(String serverCheckTime){
        this.serverCheckTime = serverCheckTime;
    }

    public void setVisibilityFloatingButton(int visibilityFloatingButton) {
        this.fab.setVisibility(visibilityFloatingButton);
    }

    public void setVisibilityTabMain(int visibility) {
        this.tabMain.setVisibility(visibility);
    }

    public void setVisibilityTopUpButton(int visibilityTopUpButton) {
        this.topUpLayout.setVisibility(visibilityTopUpButton);
    }

    /**
     * Any positive index shows the button; zero or a negative value hides it.
     */
    public void showTopUpButtonPos(int tabIndex) {
        if (topUpButton != null) {
            topUpButton.setVisibility(tabIndex > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shared by all instances; reset when a loading screen is started and incremented by each
     * delayed stopLoading retry.
     */
    static int loadingRetryCount = 0;

    /**
     * Starts the loading screen only when none is registered, with no transition animation.
     */
    public void startLoading() {
        if (HQApplication.getLoadingActivity() == null) {
            loadingRetryCount = 0;
            startActivity(new Intent(this, LoadingIndicatorActivity.class));
            MainActivity.this.overridePendingTransition(0, 0);
        }
    }

    /**
     * When no loading activity is registered or it is already finishing, retries every 100 ms; the
     * count goes 1 to 5 over five retries and the call that sees 5 stops, about 500 ms in all.
     */
    public void stopLoading() {
        Activity parent = HQApplication.getLoadingActivity();
        if (parent != null && !parent.isFinishing()) {
            parent.finish();
            HQApplication.setLoadingActivity(null);
        } else {
            if (loadingRetryCount > 4) return;

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    loadingRetryCount++;
                    stopLoading();
                }
            }, 100);
        }
    }

    /**
     * Maps each location type to a bottom padding dimension with fab_padding on the right; a type
     * that matches none of them, including null, leaves the padding unchanged.
     */
    public void moveTopUpButton(TopUpButtomType type) {
        if (type == TopUpButtomType.DEFAULT_LOCATION_01) {
            topUpLayout.setPadding(0, 0, this.getResources().getDimensionPixelSize(R.dimen.fab_padding), this.getResources().getDimensionPixelSize(R.dimen.bottombar_size_default_1));
        } else if (type == TopUpButtomType.DEFAULT_LOCATION_02) {
            topUpLayout.setPadding(0, 0, this.getResources().getDimensionPixelSize(R.dimen.fab_padding), this.getResources().getDimensionPixelSize(R.dimen.bottombar_size_default_2));
        } else if (type == TopUpButtomType.SELECTED_LOCATION_01) {
            topUpLayout.setPadding(0, 0, this.getResources().getDimensionPixelSize(R.dimen.fab_padding), this.getResources().getDimensionPixelSize(R.dimen.bottombar_size_mylib_selected_1));
        } else if (type == TopUpButtomType.SELECTED_LOCATION_02) {
            topUpLayout.setPadding(0, 0, this.getResources().getDimensionPixelSize(R.dimen.fab_padding), this.getResources().getDimensionPixelSize(R.dimen.bottombar_size_mylib_selected_2));
        }
    }
}
