/*
 * Application subclass that acts as a process-wide holder in static fields. On startup it installs
 * multidex, initialises Firebase and Realm, and restores the saved user from shared preferences.
 * Static getters and setters expose the app context, the registered main and loading activities,
 * the current user, the zzim map and the bookmark list, all of which are null until onCreate runs.
 * Login code fills the user through setUserRequestData, which also saves it as JSON. startLoading
 * and stopLoading forward to MainActivity when one is registered.
 */
package com.ixvotor.android.harlequin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import android.os.AsyncTask;

import app.model.EosInfo;

import androidx.multidex.MultiDex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import api.request.LoginRequest;

import com.google.firebase.FirebaseApp;

import app.item.DownloadItem;
import app.item.UserVO;
import app.store.RealmManager;
import app.prefs.SharedPreferenceManager;
import app.util.DebugLog;

public class HQApplication extends Application {

	/**
	 * Set in onCreate. getpContext returns it, and getKeyInfo and the user setters rely on it
	 * being set.
	 */
	private static Context appContext;

    private static MainActivity mainActivity;
	private static Activity loadingActivity;

    /**
     * Created in onCreate before setUser restores it. Both setters change this instance rather
     * than replacing it, so it must not be null.
     */
    private static UserVO currentUser = null;

    public static EosInfo eosInfoData;

    private static HashMap<String, String> zzimMap;

    private static MainLoadingHandler mainHandler;

    private static ArrayList<DownloadItem> bookmarkList;

    public static ArrayList<DownloadItem> getBookmarkList() {
        return bookmarkList;
    }

    /**
     * Takes the SHA-1 digest of the first signing certificate and encodes it as Base64. Newlines
     * are stripped because Base64.DEFAULT wraps its output. Returns an empty string if the package
     * or the algorithm lookup fails.
     */
    public static String getKeyInfo(){

        PackageManager pm = getpContext().getPackageManager();
        String packageName = getpContext().getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;

        String key = "";

        try {
            packageInfo = pm.getPackageInfo(packageName,flags);
            Signature[] signatures = packageInfo.signatures;
            Signature sig = signatures[0];

            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(sig.toByteArray());
            key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            key = key.replace("\n","");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates it, here
     * the thread running onCreate. Message 1 starts loading on the main activity, and other codes
     * are ignored.
     */
    private class MainLoadingHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    HQApplication.getMainActivity().startLoading();
                    break;
            }
        }
    }

    public static Activity getLoadingActivity()
    {
        return loadingActivity;
    }

    public static MainActivity getMainActivity()
    {
        return mainActivity;
    }

	public static UserVO getCurrentUser()
	{
		return currentUser;
	}

    public static HashMap<String, String> getZzim_map()
    {
        return zzimMap;
    }

	public static Context getpContext()
	{
		return appContext;
	}

	public static void setLoadingActivity(Activity loadingActivity)
	{
		HQApplication.loadingActivity = loadingActivity;
	}

    public static void setMainActivity(MainActivity mainActivity)
    {
        HQApplication.mainActivity = mainActivity;
    }

    /**
     * Parses the JSON into the existing currentUser and saves the same string back to preferences.
     * An empty string does nothing. If the JSONObject cannot be built from malformed text, the
     * error is printed and nothing is saved.
     */
    public static void setUser( String userinfo )
	{
		if( !userinfo.equals("") )
		{
			try
			{
				JSONObject json = new JSONObject(userinfo);
				currentUser.fromJSON(json);

				SharedPreferenceManager.getInstance( appContext ).putUserInfo(userinfo);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

    /**
     * Marks the user as logged in and copies fields from the request. Id and password are kept
     * when loginType is empty, M or E, or when it is F and reqLoginType is empty, M or E. For
     * example, F with M keeps them but F with F does not. The whole user is then saved as JSON.
     */
    public static void setUserRequestData( LoginRequest request, String userName  )
	{
        currentUser.setLogin(true);

        if (request.loginType.equals("") || request.loginType.equals("M") || request.loginType.equals("E"))
        {
            currentUser.setUserId(request.id);
            currentUser.setUserPassword(request.password);
        }

        if ( !request.loginType.equals( request.reqLoginType ) )
        {
            if ( "F".equals(request.loginType) && ( "".equals( request.reqLoginType ) || "M".equals( request.reqLoginType ) || "E".equals( request.reqLoginType ) ))
            {
                currentUser.setUserId(request.id);
                currentUser.setUserPassword(request.password);
            }
        }


        currentUser.setReqLoginType( request.reqLoginType );
        currentUser.setLoginType(request.loginType);
        currentUser.set_snsUserId(request.snsUserId);
        currentUser.setSnsid(request.snsid);
        currentUser.setName(request.name);
        currentUser.setEmail(request.email);
        currentUser.setUserGender(request.gender);

        // An empty age is rewritten on the request itself as 0 so that parseInt gets a number.
        if ( request.age.equals("") )
        {
            request.age = "0";
        }
        currentUser.setUserAge(Integer.parseInt(request.age));
        currentUser.setUserName(userName);
        currentUser.setShowingPwdChangePopup( request.is_pwd_change );

        SharedPreferenceManager.getInstance( appContext ).putUserInfo( currentUser.toJSON().toString() );
	}

    public static boolean isNotShowingChangePwdPopup;

	/**
	 * Does nothing when no MainActivity has been registered, and stopLoading behaves the same way.
	 */
	public static void startLoading()
	{
		if (HQApplication.getMainActivity() != null)
		{
			HQApplication.getMainActivity().startLoading();
		}
    }

    public static void stopLoading()
    {
        if (HQApplication.getMainActivity() != null)
        {
            HQApplication.getMainActivity().stopLoading();
        }
    }



	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
        // Runs after the base context is attached and before onCreate, so classes in the secondary
        // dex files are reachable during startup.
        MultiDex.install(this);
	}

    private Tracker tracker = null;
	
	@SuppressLint("MissingPermission")
	@Override
    public void onCreate()
    {
        super.onCreate();
        
    	try
    	{
    		// Touching the executor initialises the AsyncTask class early
    		Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
    	}
    	catch (Throwable t)
    	{
    		DebugLog.e("HQApplication", "onCreate() :: init AsyncTask Occurred Error!!", t);
    	}

		// Set first, because setUser and SharedPreferenceManager calls below depend on the
		// application context.
		appContext = getApplicationContext();

        mainHandler = new MainLoadingHandler();

		FirebaseApp.initializeApp(appContext);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

		new RealmManager().init(this);

        // These containers are created before setUser, because restoring the saved user fills the
        // currentUser instance created here.
        currentUser = new UserVO();
        zzimMap = new HashMap<>();
        bookmarkList = new ArrayList<>();
        setUser(SharedPreferenceManager.getInstance(this).getUserInfo());
        
        DebugLog.setLogLevel( 0 );

		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		crashlytics.log("my message");
		crashlytics.log("E/TAG: my message");
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

	public static  FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The tracker is built on the first call and reused afterwards. Each call sets the screen name
     * and then sends one screen-view hit.
     */
    public void sendPageAnalytics(String screenName)
    {
    	if (tracker == null)
    	{
	    	GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
		    tracker = googleAnalytics.newTracker("UA-00000000-0");
		    tracker.enableAdvertisingIdCollection(true);    	
    	}

        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
