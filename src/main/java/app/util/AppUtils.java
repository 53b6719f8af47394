/*
 * Static helpers for an Android app, grouped around a few jobs: turning date strings in fixed
 * SimpleDateFormat patterns into day counts, remaining-time labels or period checks; formatting
 * numbers, phone numbers and masked ids; regex checks on ids, emails, passwords and phone numbers;
 * PackageManager queries for browsers and installed apps; display measurements; span styling; and
 * launching dialogs. No mutable state is shared between methods, because each call builds its own
 * Calendar, formatter and Pattern. The time helpers compare against Calendar.getInstance() at call
 * time, so their results follow the device clock and default time zone. Most methods catch their
 * own failures and return a sentinel such as -1, "", 0, false or null instead of throwing.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixvotor.android.harlequin.HQApplication;
import com.ixvotor.android.harlequin.R;
import com.ixvotor.android.harlequin.common.config.AppConfig;
import com.ixvotor.android.harlequin.fcm.PushManager;

import app.model.EosInfo;
import app.dialogs.MoneyUnableToChargeDialog;
import app.dialogs.PermissionsDialog;
import app.dialogs.ServiceTerminationDialog;
import app.dialogs.ServiceTerminationListener;
import app.prefs.SharedPreferenceManager;
import app.ui.input.PermissionCallback;
import appinfo.AppInfo;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 어플리케이션 유틸
 */
public class AppUtils {
    /**
     * Parses date with the calc_before pattern and reprints the result with calc_after, for
     * example turning a yyyyMMdd string into yyyy.MM.dd by inserting dots. If parsing fails, the
     * caller gets the input string back unchanged, not an empty value.
     */
    public static String DateFormatConvert(String date, String calc_before, String calc_after) {
        String calcDate = date;
        SimpleDateFormat beforeFormat = new SimpleDateFormat(calc_before);

        Date resultDate = null;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing; a month of 13 becomes January of the following year.
            resultDate = beforeFormat.parse(date);
        } catch (ParseException e) {

        }

        // resultDate is null only when the parse threw, and in that case calcDate still holds the
        // original string.
        if (resultDate != null) {
            SimpleDateFormat afterFormat = new SimpleDateFormat(calc_after);
            calcDate = afterFormat.format(resultDate);
        }

        return calcDate;
    }

    /**
     *  지정일자 D-Day
     *  date : yyyyMMdd1000
     */
    public static int Dday(String day) {

        // 86,400,000 ms per day; the product fits in an int (below 2^31) before it is widened to
        // long.
        final long MILLISECONDS_PER_DAY = (1000 * 60 * 60 * 24);

        // Stays -1 if parsing throws. A target on the previous local day also gives -1, so callers
        // cannot tell the two cases apart from the value alone.
        int Dday = -1;

        try {
            Calendar curCal = Calendar.getInstance();

            Calendar targetCal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            // Today's yyyyMMdd with "0000" appended, so the yyyyMMddHHmm parser below reads it as
            // today's local midnight.
            String custom_day = sdf.format(curCal.getTime())+"0000";

            SimpleDateFormat formatTime = new SimpleDateFormat("yyyyMMddHHmm");

            curCal.setTime(formatTime.parse(custom_day));
            // day must be a yyyyMMddHHmm string. Its hour and minute do not matter, because both
            // instants are floored to whole local days before they are subtracted.
            targetCal.setTime(formatTime.parse(day));

            // Both instants are floored to whole local days (zone offset added). curMill is taken
            // from the target and destMill from today's midnight, so a target later than today
            // gives a positive count.
            long curMill   = (targetCal.getTimeInMillis() + targetCal.get(Calendar.ZONE_OFFSET) + targetCal.get(Calendar.DST_OFFSET))/MILLISECONDS_PER_DAY;
            long destMill = (curCal.getTimeInMillis() + curCal.get(Calendar.ZONE_OFFSET) + curCal.get(Calendar.DST_OFFSET))/MILLISECONDS_PER_DAY;

            // Whole local days from today to the target. A target tomorrow at 10:00 gives 1, today
            // at 23:59 gives 0, and yesterday gives -1.
            Dday = (int) (curMill - destMill);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Dday;
    }

    /**
     * "#,###" groups the integer by thousands and then appends unit unchanged, so 1234567 becomes
     * "1,234,567" followed by unit.
     */
    public static String StringToNumFormat(int data, String unit) {
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(data)+unit;
    }

    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw; that exception is caught
     * and "" is returned.
     */
    public static String Today(String format){

        Calendar c1 = Calendar.getInstance();

        String strToday = "";

        try {
            SimpleDateFormat sdfNow = new SimpleDateFormat(format);

            strToday = sdfNow.format(c1.getTime());
        } catch (Exception e) {
            e.printStackTrace();

        }
        return strToday;

    }

    /**
     *  지정일자 이후 경과 일수
     *  date : yyyyMMdd1000
     */
    public static long DelDiffOfDate(String date){
        // Returns -1 when parsing fails or when the target is not earlier than now. Otherwise it
        // returns the number of whole 24-hour periods that have passed since the target.
        long today=-1;

        long diffSec = -1;

        try{
            Calendar targetCal = Calendar.getInstance();

            Calendar curCal = Calendar.getInstance();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            targetCal.setTime(sdf.parse(date));

            long targetTime = (targetCal.getTimeInMillis())/ 1000;
            long curTime = (curCal.getTimeInMillis())/ 1000;

            diffSec = curTime - targetTime;

            long diffDays = 0;
            long diffHour = 0;
            long diffMin = 0;
            // The cascade of divisions amounts to flooring diffSec by 86,400. For example, 90,061
            // s gives diffMin 1,501, then diffHour 25, then diffDays 1.
            if (diffSec > 0){

                diffMin = diffSec / 60;	//전체 분
                diffSec = diffSec % 60;	//전체 초

                if (diffMin >= 60){
                    diffHour = diffMin / 60;	//전체 시간
                    diffMin = diffMin % 60; 	//전체 분

                    if (diffHour >= 24){
                        diffDays = diffHour / 24;	// 전체 일자
                        diffHour = diffHour % 24;	//전체 시간
                    }
                }

                // Less than 24 hours elapsed gives 0, not -1, so 0 means "passed but within a
                // day".
                if(diffDays > 0){
                    today = diffDays;
                }else{
                    today = 0;
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return today;
    }

    /**
     *  지정일자 이후 경과 일수
     *  date : yyyyMMdd
     */
    public static long eventDiffOfDate(String date){
        // Same elapsed-day count as DelDiffOfDate, but date is yyyyMMdd and is read as local
        // midnight. Any time later the same day therefore gives 0, and a future date gives -1.
        long remainDay=-1;

        try{
            Calendar curCal = Calendar.getInstance();
            Calendar targetCal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            targetCal.setTime(sdf.parse(date));

            long targetTime = (targetCal.getTimeInMillis())/ 1000;
            long curTime = (curCal.getTimeInMillis())/ 1000;
            long diffSec = curTime - targetTime;

            long diffDays = 0;
            long diffHour = 0;
            long diffMin = 0;
            // A difference of exactly zero seconds, or a negative one, skips this block and leaves
            // -1.
            if (diffSec > 0){

                diffMin = diffSec / 60;	//전체 분
                diffSec = diffSec % 60;	//전체 초
                if (diffMin >= 60){
                    diffHour = diffMin / 60;	//전체 시간
                    diffMin = diffMin % 60;		//전체 분
                    if (diffHour >= 24){
                        diffDays = diffHour / 24;	//전체 일자
                        diffHour = diffHour % 24;  	//전체 시간
                    }
                }
                if(diffDays > 0){
                    remainDay = diffDays;
                }else{
                    remainDay = 0;
                }
            }
            DebugLog.d("runDay:"+remainDay);
        }catch(Exception e){
            e.printStackTrace();
        }
        return remainDay;
    }

    /**
     *  지정 이후인경우 만료
     */
    public static boolean isAfterDay(String day) {
        // True only when the target falls on a later local day than today. The same day, past days
        // and unparseable input (Dday returns -1) all give false.
        if(Dday(day) > 0) return true;
        else return false;

    }

    /**
     *  지정일자까지 남은 시간
     *  date : yyyyMMdd1000
     */
    public static String DiffOfDate(String date) {
        // Stays "" when parsing fails or when less than a minute remains, because none of the
        // branches below fires for diffMin 0.
        String remainTime="";
        try{
            DebugLog.d("date:"+date);
            Calendar curCal = Calendar.getInstance();
            Calendar targetCal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            targetCal.setTime(sdf.parse(date));

            long targetTime = (targetCal.getTimeInMillis())/ 1000;
            long curTime = (curCal.getTimeInMillis())/ 1000;
            // Positive while the target is still ahead. This is the reverse of the elapsed-time
            // helpers above.
            long diffSec = targetTime - curTime;

            long diffDays = 0;
            long diffHour = 0;
            long diffMin = 0;

            if (diffSec > 0){
                diffMin = diffSec / 60;	//전체 분
                diffSec = diffSec % 60;	//전체 초
                if (diffMin >= 60){
                    diffHour = diffMin / 60;	//전체 시간
                    diffMin = diffMin % 60; 	//전체 분
                    if (diffHour >= 24){
                        diffDays = diffHour / 24;	//전체 일자
                        diffHour = diffHour % 24;	//전체 시간
                    }
                }
                // Only the two largest non-zero units are shown. A remaining 90,061 s gives days
                // and hours (1 and 1), 3,661 s gives hours and minutes (1 and 1), and 61 s gives
                // minutes and seconds (1 and 1).
                if(diffDays > 0){
                    remainTime = diffDays+"일 "+diffHour+"시간";
                }else if(diffHour > 0){
                    remainTime = diffHour+"시간 "+diffMin+"분";
                }else if(diffMin > 0){
                    remainTime = diffMin+"분 "+diffSec+"초";
                }
            }else{
                // The target has been reached or has passed, so the fixed expiry label is
                // returned.
                DebugLog.d("이용기간 만료");
                remainTime = "만료";

            }
            DebugLog.d("remainTime:"+remainTime);
        }catch(Exception e){
            e.printStackTrace();
        }
        return remainTime;
    }

    /**
     * 사용 시간이 만료 되었는지 확인하는 로직
     */
    public static boolean isUseTimeExpiration(String date){
        // cal is read before targetCal is created, so targetCal can never be earlier than cal.
        Calendar cal = Calendar.getInstance();
        Calendar targetCal = Calendar.getInstance();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");

        try {
            // If parsing throws, targetCal keeps the instant it was created at. The difference is
            // then 0 and the method returns true, unless the second changes between the two
            // getInstance calls.
            targetCal.setTime(simpleDateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long targetTime = (targetCal.getTimeInMillis()) / 1000;
        long curTime = (cal.getTimeInMillis()) / 1000;
        long diffExpireTime = targetTime - curTime;

        // 사용 만료 시간 이후인 경우 return true
        return diffExpireTime <= 0;
    }

    /**
     * Counts the per-core entries under the sysfs cpu directory. Pattern.matches needs the whole
     * name to match, so sibling entries such as cpufreq or cpuidle are not counted.
     */
    public static int getCpuCores() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        // Return the number of cores (virtual CPU devices)
        return new File("/sys/devices/system/cpu/").listFiles(new CpuFilter()).length;
    }

    /**
     * A null context falls back to the application class's stored context. The toast is shown from
     * the application context so that it does not hold a reference to an Activity. Any exception
     * is logged instead of being passed to the caller.
     */
    public static void showSafetyToast(Context context, final int resID, final boolean isLongTime) {
        try {
            if (context == null) context = HQApplication.getpContext();
            Context _context = context.getApplicationContext();
            Toast.makeText(_context, resID, (isLongTime) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            DebugLog.e("Utils", "showSafetyToast() Occurred Exception! [int]", e);
        }
    }

    /**
     * Same as the resource-id overload, but shows the given text directly.
     */
    public static void showSafetyToast(Context context, final CharSequence cs, final boolean isLongTime) {
        try {
            if (context == null) context = HQApplication.getpContext();
            Context _context = context.getApplicationContext();
            Toast.makeText(_context, cs, (isLongTime) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            DebugLog.e("Utils", "showSafetyToast() Occurred Exception! [CharSequence]", e);
        }
    }

    /**
     * toggleSoftInput switches the current keyboard state, so the show path expects the keyboard
     * to be hidden. The hide path needs a view that is attached to a window, because it uses that
     * view's window token.
     */
    public static void showHideKeyboard(Context context, View view, boolean showKeyboard) {
        InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (showKeyboard) {
            in.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else {
            in.hideSoftInputFromWindow(view.getWindowToken(), 0);// hide
        }
    }

    /**
     * Builds the set of packages that have a BROWSABLE VIEW activity for url. Using a Set keeps
     * one entry per package even when a package has several such activities. Returns null on any
     * exception, so callers must check for null.
     */
    @SuppressLint("NewApi")
    private static Set<String> getBrowserPackageNames(final PackageManager pm, final String url) {

        try {

            final Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            i.addCategory(Intent.CATEGORY_BROWSABLE);

            final int flags;
            // From API 23, MATCH_ALL stops the query from being narrowed to default handlers, so
            // every matching activity is returned.
            if (Build.VERSION.SDK_INT >= 23) {

                flags = PackageManager.MATCH_ALL;

            } else {

                flags = 0;
            }
            // Get all apps that can handle VIEW intents.
            final List<ResolveInfo> infos = pm.queryIntentActivities(i, flags);

            final Set<String> packageNames = new HashSet<>();

            for (final ResolveInfo info : infos) {

                // Skip entries without a package name
                if (!TextUtils.isEmpty(info.activityInfo.packageName))
                    packageNames.add(info.activityInfo.packageName);
            }

            return packageNames;

        } catch (final Exception e) {

            DebugLog.e("Utils", "getBrowserPackages() Occurred Exception!", e);
        }

        return null;
    }

    /**
     * Intersects the browsers that can open url with the packages that export the custom-tabs
     * service action. For each match it builds an AppInfo from the service's icon, the application
     * label ("" if the app info cannot be found), the service label and the package name. Returns
     * null if anything outside the inner lookup throws.
     */
    public static List<AppInfo> getCustomTabsPackageList(Context context, String url) {
        try {

            final PackageManager pm = context.getApplicationContext().getPackageManager();

            final Set<String> browserPackageNames = getBrowserPackageNames(pm, url);

            final List<AppInfo> packageList = new ArrayList<>();

            List<ResolveInfo> serviceInfos = pm.queryIntentServices(new Intent("android.support.customtabs.action.CustomTabsService"), 0);

            for (final ResolveInfo serviceInfo : serviceInfos) {

                if (null == serviceInfo.serviceInfo) {

                    continue;
                }

                // When the browser lookup failed, every service is skipped, and the result is an
                // empty list rather than null.
                if (null == browserPackageNames) {

                    continue;
                }

                if (!browserPackageNames.contains(serviceInfo.serviceInfo.packageName)) {

                    continue;
                }

                ApplicationInfo info;
                try {

                    // A package that is uninstalled between the query and this lookup still gets
                    // an entry, with an empty application label.
                    info = pm.getApplicationInfo(serviceInfo.serviceInfo.packageName, 0);

                } catch (final PackageManager.NameNotFoundException e) {

                    info = null;
                }

                packageList.add(new AppInfo(serviceInfo.serviceInfo.loadIcon(pm), (info != null) ? pm.getApplicationLabel(info) : "", serviceInfo.serviceInfo.loadLabel(pm), serviceInfo.serviceInfo.packageName));
            }

            return packageList;

        } catch (final Exception e) {

            DebugLog.e("Utils", "createPackageList() Occurred Exception!", e);
        }

        return null;
    }

    /**
     * Unlike the custom-tabs list, there is no de-duplication here. A package with several
     * browsable activities appears once for each activity, with that activity's own icon and
     * label. Returns null on failure.
     */
    public static List<AppInfo> getBrowsablePackages(Context context, String uri) {
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            int flag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = PackageManager.MATCH_ALL;
            } else {
                flag = 0;
            }

            List<ResolveInfo> infos = pm.queryIntentActivities(intent, flag);

            List<AppInfo> list = new ArrayList<AppInfo>();
            for (ResolveInfo info : infos) {
                // Skip entries without a package name
                if (!TextUtils.isEmpty(info.activityInfo.packageName)) {
                    ApplicationInfo applicationInfo;
                    try {
                        applicationInfo = pm.getApplicationInfo(info.activityInfo.packageName, 0);
                    } catch (
                            PackageManager.NameNotFoundException e) {
                        applicationInfo = null;
                    }
                    list.add(new AppInfo(info.loadIcon(pm), (applicationInfo != null) ? pm.getApplicationLabel(applicationInfo) : "", info.loadLabel(pm), info.activityInfo.packageName));
                }
            }
            return list;
        } catch (
                Exception e) {
            DebugLog.e("CustomTabsUtils", "getBrowsablePackages() Occurred Exception!", e);
        }

        return null;
    }

    /**
     * Multiplies by the display's density factor; at density 2.0, 16 dp becomes 32.0 px.
     */
    public static float dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Returns 0 when the display is missing or an exception is thrown, so callers should treat 0
     * as unknown.
     */
    public static int getDisplayHeight(Context context) {
        int displayHeight = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetric = wm.getCurrentWindowMetrics();
                WindowInsets insets = windowMetric.getWindowInsets();
                // From API 30, the navigation-bar and cutout insets are subtracted whether or not
                // they are visible. For bounds 2400 px tall with a 80 px top cutout and a 48 px
                // bottom bar, the height is 2272.
                Insets navInsets = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
                int insetsWidth = navInsets.right + navInsets.left;
                int insetsHeight = navInsets.top + navInsets.bottom;
                Rect bounds = windowMetric.getBounds();
                Size size = new Size(bounds.width() - insetsWidth, bounds.height() - insetsHeight);
                displayHeight = size.getHeight();
            } else {
                Display display = wm.getDefaultDisplay();

                if (display == null) return displayHeight;

                // Before API 30, Display.getSize is used (API 13 and up), or getHeight on older
                // releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    Point point = new Point();
                    display.getSize(point);
                    displayHeight = point.y;
                } else {
                    displayHeight = display.getHeight();
                }
            }
        } catch (Exception e) {
            DebugLog.e("Utils", "getDisplayHeight() Occurred Exception!", e);
        }

        return displayHeight;
    }

    /**
     * Mirrors getDisplayHeight, but subtracts the left and right insets and returns the width.
     */
    public static int getDisplayWidth(Context context) {
        int displayWidth = 0;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetric = wm.getCurrentWindowMetrics();
                WindowInsets insets = windowMetric.getWindowInsets();
                Insets navInsets = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
                int insetsWidth = navInsets.right + navInsets.left;
                int insetsHeight = navInsets.top + navInsets.bottom;
                Rect bounds = windowMetric.getBounds();
                Size size = new Size(bounds.width() - insetsWidth, bounds.height() - insetsHeight);
                displayWidth = size.getWidth();
            } else {
                Display display = wm.getDefaultDisplay();
                if (display == null) return displayWidth;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                    Point point = new Point();
                    display.getSize(point);
                    displayWidth = point.x;
                } else {
                    displayWidth = display.getWidth();
                }
            }
        } catch (Exception e) {
            DebugLog.e("Utils", "getDisplayWidth() Occurred Exception!", e);
        }

        return displayWidth;
    }

    /**
     * Keeps the first occurrence of each element in its original order, comparing with equals
     * through contains, so the cost grows quadratically. A null srcList throws inside the try, and
     * an empty list is returned.
     */
    public static <T> List<T> distinctList(List<T> srcList) {
        try {
            List<T> resultList = new ArrayList<>();
            for (T value : srcList) {
                if (!resultList.contains(value)) {
                    resultList.add(value);
                }
            }

            return resultList;
        } catch (Exception e) {
            DebugLog.e("Utils", "distinctList() Occurred Exception!", e);
        }

        return new ArrayList<>();
    }

    /**
     * Returns a map with "device_width" and "device_height", or null on any exception.
     */
    public static final Map<String, Integer> getScreenWidthHeight(Context context) {
        try {
            final int width, height;
            // From API 31, the current window bounds are used as they are, so in landscape the
            // width is the longer side and the system bars are included.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Rect bounds = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics().getBounds();
                width = bounds.width();
                height = bounds.height();
            } else {
                WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();

                display.getRealSize(size);
                // width is the shorter side, height the longer one
                if (size.y <= size.x) {
                    width = size.y;
                    height = size.x;
                } else {
                    width = size.x;
                    height = size.y;
                }
            }

            Map<String, Integer> screenWidthHeight = new HashMap<>();

            screenWidthHeight.put("device_width", width);
            screenWidthHeight.put("device_height", height);

            return screenWidthHeight;
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Scales the text from the first occurrence of key to the end. For "12.5%" with '.', the part
     * ".5%" is drawn at proportion times the normal size. If key is missing, indexOf returns -1,
     * setSpan throws, and null is returned.
     */
    public static SpannableStringBuilder getSpannableStringBuilder(final String source, final char key, final float proportion) {
        SpannableStringBuilder builder = null;

        try {
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(proportion);
            builder = new SpannableStringBuilder(source);
            builder.setSpan(sizeSpan, source.indexOf(key), source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return builder;
        } catch (final Throwable thr) {

            DebugLog.e("Utils", "getSpannableStringBuilder() Occurred Error!", thr);
        }

        return null;
    }

    /**
     * Applies an absolute size in pixels to the first occurrence of path only. If path is missing,
     * start is -1, setSpan throws, the error is logged and spannable is left unchanged.
     */
    public static void setFontSizeForPath(final Spannable spannable, final String path, final int size) {
        try {
            int start = spannable.toString().indexOf(path);
            spannable.setSpan(new AbsoluteSizeSpan(size), start, start + path.length(), 0);
        } catch (final Throwable thr) {

            DebugLog.e("Utils", "setFontSizeForPath() Occurred Error!", thr);
        }
    }

    /**
     * Like setFontSizeForPath but relative: a proportion of 1.5 draws the first occurrence of path
     * at 150% of the surrounding size.
     */
    public static void increaseFontSizeForPath(final Spannable spannable, final String path, final float proportion) {
        try {
            int start = spannable.toString().indexOf(path);
            spannable.setSpan(new RelativeSizeSpan(proportion), start, start + path.length(), 0);
        } catch (final Throwable thr) {

            DebugLog.e("Utils", "increaseFontSizeForPath() Occurred Error!", thr);
        }
    }

    /**
     * The id must be exactly "M" followed by nine digits. "M123456789" matches, while "M12345678"
     * and "m123456789" do not. A null id throws inside the try and gives false.
     */
    public static boolean isMatchesEmailUserId(final String userId) {
        boolean isMatches = false;

        try {
            final String fmt = "^M[0-9]{9}$";
            isMatches = Pattern.matches(fmt, userId);

            DebugLog.d("Utils", "isMatchesEmailUserId() :: isMatched - " + isMatches);

            return isMatches;
        } catch (final Exception e) {

            DebugLog.e("Utils", "isMatchesEmailUserId() Occurred Exception!", e);
        }

        return false;
    }

    /**
     * Same rule as the M check, but with a leading "F".
     */
    public static boolean isMatchesFacebookUserId(final String userId) {
        boolean isMatches = false;

        try {
            final String fmt = "^F[0-9]{9}$";
            isMatches = Pattern.matches(fmt, userId);

            DebugLog.d("Utils", "isMatchesFacebookUserId() :: isMatched - " + isMatches);

            return isMatches;
        } catch (final Exception e) {

            DebugLog.e("Utils", "isMatchesFacebookUserId() Occurred Exception!", e);
        }

        return false;
    }

    /**
     * Same rule again, with a leading "N".
     */
    public static boolean isMatchesNaverUserId(final String userId) {
        boolean isMatches = false;

        try {
            final String fmt = "^N[0-9]{9}$";
            isMatches = Pattern.matches(fmt, userId);

            DebugLog.d("Utils", "isMatchesNaverUserId() :: isMatched - " + isMatches);

            return isMatches;
        } catch (final Exception e) {

            DebugLog.e("Utils", "isMatchesNaverUserId() Occurred Exception!", e);
        }

        return false;
    }

    public static String getMaskingReviewId(String userId) {
        try {
            String newUserId = userId;
            if (isValidEmail(userId)) {
                String userId_id = userId.substring(0, userId.indexOf("@")); // 이메일 아이디 부분
                String userId_email = userId.substring(userId.indexOf("@"), userId.length()); // 이메일 도메인 부분

                StringBuffer em = new StringBuffer(userId_id);
                int len = em.length();
                // A length of 1 falls in this branch but matches neither inner case, so a
                // one-character value is left unmasked.
                if (len <= 3 && len > 0) {
                    if (len == 2) {
                        em.replace(1, len, "*");
                    }
                    if (len == 3) {
                        em.replace(1, len, "**");
                    }
                } else {
                    em.replace(len - 3, len, "***");
                }
                newUserId = em.toString();

                //이메일 도메인 패턴
                newUserId = em.append(userId_email).toString();
            } else {
                StringBuffer em = new StringBuffer(userId);
                int len = em.length();
                if (len <= 3 && len > 0) {
                    if (len == 2) {
                        em.replace(1, len, "*");
                    }
                    if (len == 3) {
                        em.replace(1, len, "**");
                    }
                } else {
                    em.replace(len - 3, len, "***");
                }

                newUserId = em.toString();
            }

            return newUserId;
        } catch (Exception e) {
            DebugLog.e("Utils", "getMaskingReviewId() Occurred Exception!", e);

            return userId;
        }
    }

    /**
     * From API 21, the number is formatted for the country of the default locale. The
     * single-argument call is used only on older releases. Returns "" if an exception is caught.
     */
    public static final String getFormattedPhoneNumber(String phone) {
        try {
            if (Build.VERSION.SDK_INT >= 21) {

                return PhoneNumberUtils.formatNumber(phone, Locale.getDefault().getCountry());
            } else {

                return PhoneNumberUtils.formatNumber(phone);
            }
        } catch (final Exception e) {

            DebugLog.e("Utils", "getFormattedPhoneNumber() Occurred Exception!", e);
        }

        return "";
    }

    /**
     * True only when the package is installed and its application is enabled. The name is trimmed
     * first, so surrounding whitespace still finds the package. An unknown package, or a null
     * name, gives false.
     */
    public static final boolean getInstallPackage(Context context, String packageName) {
        try {

            final PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(packageName.trim(), PackageManager.GET_META_DATA);

            DebugLog.d("Utils", "getInstallPackage() :: Enabled value = " + pkgInfo.applicationInfo.enabled);

            return pkgInfo.applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {

            DebugLog.e("Utils", "getInstallPackage() :: 패키지가 설치 되어 있지 않습니다.", e);
        } catch (final Exception e) {

            DebugLog.e("Utils", "getInstallPackage() Occurred Exception!", e);
        }

        return false;
    }

    /**
     * "#,##0" forces at least one digit, so 0 prints as "0" and 1234567 prints as "1,234,567". The
     * grouping symbol comes from the default locale.
     */
    public static final String StringToNumFormat(int data) {

        DecimalFormat df = null;
        String str = "";

        try {

            df = new DecimalFormat("#,##0");
            str = df.format(data);

        } catch (Exception e) {

            str = String.valueOf(data);
        } finally {

            df = null;
        }

        return str;
    }

    /**
     * Parses the text as a double and prints it with no fraction digits, using DecimalFormat's
     * default half-even rounding: "1234.5" gives "1,234" and "1235.5" gives "1,236". Text that is
     * not numeric is returned as it is, and null or "" gives "".
     */
    @SuppressLint("DefaultLocale")
    public static final String StringToNumFormat(String data) {

        DecimalFormat df = null;
        String str = "";

        try {

            df = new DecimalFormat("#,##0");
            str = df.format(Double.parseDouble(data));
        } catch (Exception e) {

            if (TextUtils.isEmpty(data) == false)
                str = data;
        } finally {

            df = null;
        }

        return str;
    }

    /**
     * Null, finishing, or (from API 17) destroyed activities count as inactive. Check this before
     * showing dialogs or touching views.
     */
    public static final boolean isActivatingActivity(Activity act) {
        if (act == null) return false;

        boolean flag = true;
        if (Build.VERSION.SDK_INT >= 17) {

            if (act.isDestroyed() == true || act.isFinishing() == true)
                flag = false;
        } else {

            if (act.isFinishing() == true)
                flag = false;
        }

        return flag;
    }

    /**
     * Prefers the given activity and otherwise uses the fragment's host. The result is null when
     * both are null or when the fragment is not attached.
     */
    public static final Activity getCheckedActivity(Fragment frg, Activity act) {
        Activity checkedAct = null;
        if (act != null) checkedAct = act;

        if (checkedAct == null) {

            if (frg == null) {

                checkedAct = null;
            } else {

                checkedAct = frg.getActivity();
            }
        }

        return checkedAct;
    }

    // 이벤트 기간 체크
    public static boolean isEventJoinPeriod(String startTjme, String endTime) {
        boolean ret = false;
        SimpleDateFormat simpleDateFormat = null;
        Calendar cal = Calendar.getInstance();
        Calendar targetCal = Calendar.getInstance();
        Calendar targetEndCal = Calendar.getInstance();

        try {
            simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
            targetCal.setTime(simpleDateFormat.parse(startTjme));
            targetEndCal.setTime(simpleDateFormat.parse(endTime));

            long curTime = cal.getTimeInMillis() / 1000;
            long startTime = (targetCal.getTimeInMillis()) / 1000;
            long endDay = (targetEndCal.getTimeInMillis() + 1 * (24 * 60 * 60 * 1000)) / 1000;

            if (startTime <= curTime && curTime < endDay) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns the Settings.Secure ANDROID_ID for this device and app signing context, or null if
     * the lookup throws.
     */
    public static String getuuid(Context ctx) {
        String uuid;
        try {
            uuid = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            return uuid;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Radix 16 reads two characters per byte; radixes 8 and 10 read three. Hex "0aff" gives {10,
     * -1}, and decimal "255010" gives {-1, 10}. The cast keeps only the low 8 bits, so decimal
     * "300" becomes 44.
     */
    public static byte[] toBytes(String str, int radix) {
        if (str == null)
            return null;

        if (radix != 16 && radix != 10 && radix != 8) {
            throw new IllegalArgumentException("For input radix: \"" + radix + "\"");
        }

        int len = radix == 16 ? 2 : 3;
        // Only a remainder of 1 is rejected. With three-character groups, a remainder of 2 passes
        // and those last two characters are ignored.
        int size = str.length() % len;

        if (size == 1) {
            throw new IllegalArgumentException("For input string: \"" + str + "\"");
        }

        int valuesize = str.length() / len;
        byte[] ret = new byte[valuesize];

        for (int i = 0; i < valuesize; i++) {
            ret[i] = (byte) Short.parseShort(str.substring(i * len, i * len + len), radix);
        }

        return ret;
    }

    /**
     * Number of grid items that fit across the longer screen side, using integer division. A 2560
     * px side with a 400 px item width gives 6.
     */
    public static int getTabletLandscapeGridViewItemCount(Context ctx) {

        return Math.max(ctx.getResources().getDisplayMetrics().widthPixels, ctx.getResources().getDisplayMetrics().heightPixels) /
                ctx.getResources().getDimensionPixelOffset(R.dimen.mylibrary_grid_item_with);
    }

    /**
     * Same calculation on the shorter screen side, giving the column count for portrait.
     */
    public static int getTabletPortpaitGridViewItemCount(Context ctx) {
        return Math.min(ctx.getResources().getDisplayMetrics().widthPixels, ctx.getResources().getDisplayMetrics().heightPixels) /
                ctx.getResources().getDimensionPixelOffset(R.dimen.mylibrary_grid_item_with);
    }

    /**
     * Returns 0 for a null context. From API 23 the color is resolved against the context's theme,
     * so theme-dependent color resources take effect.
     */
    public static int getColorRes(Context ctx, int color) {
        if (ctx == null) return 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return ctx.getResources().getColor(color, ctx.getTheme());
        else return ctx.getResources().getColor(color);
    }

    /**
     * Unlike Today, an invalid pattern is not caught here and the exception reaches the caller.
     */
    public static String getTodayDateFormat(String format) {
        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(c1.getTime());
    }

    public static String getTodayDate() {
        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(c1.getTime());
    }

    /**
     * Reads a string from this app's manifest meta-data. Returns "" when the context is null or
     * the lookup fails. Bundle.getString returns null for a missing key.
     */
    public static String getMetaDataString(Context context, String key) {
        ApplicationInfo ai = null;
        try {
            if (context != null) {
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ai != null ? ai.metaData.getString(key) : "";
    }

    /**
     * The amount text is handed to the dialog as it is, with no formatting applied here.
     */
    public static void showMoneyUnableToChargeNoticeDialog(Context context, String moneyToCharge) {
        MoneyUnableToChargeDialog lackMoneyDialog = new MoneyUnableToChargeDialog(context);
        lackMoneyDialog.setLackMoney(moneyToCharge);
        lackMoneyDialog.runShow(200L);
    }

    /**
     * Reads the service-termination info kept in a static field of the application class. The
     * dialog is shown only for levels 1 to 3; null info or any other level does nothing.
     */
    public static void showServiceTerminationDialog(Context context, ServiceTerminationListener serviceTerminationListener) {
        EosInfo eosInfoData = HQApplication.eosInfoData;
        if (eosInfoData != null) {
            // 서비스 종료 단계
            int step = eosInfoData.getLevel();

            if (step == 1 || step == 2 || step == 3) {
                ServiceTerminationDialog serviceTerminationDialog = new ServiceTerminationDialog(context);
                serviceTerminationDialog.setDialogButtonClickListener(serviceTerminationListener);
                serviceTerminationDialog.runShow(300L);
            }

        }
    }

    public static boolean isValidEmail(String email) {
        boolean err = false;
        String regex = "^[0-9a-zA-Z]([-_\\.]?[0-9a-zA-Z])*@[0-9a-zA-Z]([-_\\.]?[0-9a-zA-Z])*\\.[a-zA-Z]{2,5}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        if (m.matches()) {
            err = true;
        }
        return err;
    }

    public static boolean isValidatePassword(String password) {

        boolean returnValue = false;

        // The lookaheads require at least one letter, one digit and one of the characters ! @ # $
        // % ^ * + = -, with a total length of 8 to 20 of any characters. "abc12345!" passes and
        // "abcdefgh1" fails. The trailing '-' in the class is a literal.
        String regex = "^(?=.*[a-zA-Z])(?=.*[!@#$%^*+=-])(?=.*[0-9]).{8,20}$";
        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(password);
        DebugLog.d("matcher_01:" + matcher.matches());
        if (matcher.matches()) {
            returnValue = matcher.matches();
        }

        return returnValue;
    }

    /**
     * <pre>
     * 휴대전화 번호 포멧을 확인하는 함수
     * </pre>
     */
    public static final boolean isValidCellPhoneNumber(final String cellPhone) {
        try {
            // Accepts only numbers starting with 010, 011 or 016 to 019, with a space on each side
            // of every dash. "010 - 1234 - 5678" matches, but "010-1234-5678" does not.
            final String fmt = "^01(?:0|1|[6-9]) - (?:\\d{3}|\\d{4}) - \\d{4}$";

            return Pattern.matches(fmt, cellPhone);
        } catch (final Exception e) {

            DebugLog.e("Utils", "isValidCellPhoneNumber() Occurred Exception!", e);
        }

        return false;
    }

    /**
     * 짧은 변의 크기(px / dpi)가 2를 넘으면 태블릿으로 판단
     */
    public static boolean isTablet(Context context) {
        if (context == null) return false;

        int shortSide = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
        // The division is done in ints before the float comparison, so the ratio is truncated.
        // 1080 px at 420 dpi gives 2 (not a tablet), and 1600 px at 320 dpi gives 5 (a tablet).
        return !(shortSide / context.getResources().getDisplayMetrics().densityDpi <= 2.0F);
    }

    /**
     * "major.minor.patch" 형식의 현재 버전이 대상 버전보다 낮은지 확인
     */
    public static boolean isUpdate(String currentVersion, String targetVersion) {
        // Fewer than three dot-separated parts on either side gives false, and parts after the
        // third are ignored. A part that is not numeric throws NumberFormatException, which is not
        // caught.
        String[] current = currentVersion.split("\\.");
        if (current.length < 3) return false;

        int currentMajor = Integer.parseInt(current[0]);
        int currentMinor = Integer.parseInt(current[1]);
        int currentPatch = Integer.parseInt(current[2]);

        String[] target = targetVersion.split("\\.");
        if (target.length < 3) return false;

        int targetMajor = Integer.parseInt(target[0]);
        int targetMinor = Integer.parseInt(target[1]);
        int targetPatch = Integer.parseInt(target[2]);

        // Compares the parts in order: "1.2.3" against "1.3.0" gives true on the minor part,
        // "2.1.0" against "1.2.0" gives false, and equal versions give false.
        return currentMajor < targetMajor
                || (currentMajor <= targetMajor && currentMinor < targetMinor)
                || (currentMajor <= targetMajor && currentMinor <= targetMinor && currentPatch < targetPatch);
    }

    public static boolean isLandscape(Context context) {
        ScreenSize screenSize = new ScreenSize(context);
        // A square screen reports false.
        return screenSize.getWidth() > screenSize.getHeight();
    }

    /**
     * Opens the hard-coded package through its launch intent if it is installed. NEW_TASK is added
     * so that a non-Activity context can start it. Otherwise the configured server host is opened
     * in a browser, and a toast is shown if no app can handle that URL.
     */
    public static void moveToIxvotorCompletion(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        String ixvotorCompletionPackageName = "com.ixvotor.ixvotor_completion";
        Intent intent = pm.getLaunchIntentForPackage(ixvotorCompletionPackageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } else {
            String url = AppConfig.SERVER_TYPE.getHost();

            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(ctx, "연결 가능한 브라우저 앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the list is non-null and 0 <= paramIdx < size. An empty list rejects every
     * index.
     */
    public static final boolean isAvailableIndexSearch(final List<?> list, final int paramIdx) {
        int sent = 0;

        if (list == null) return false;

        if (list.isEmpty() == true) sent = 0;
        else sent = list.size();

        if (sent <= 0) {
            if (paramIdx >= sent) return false; // 0 < 0
        }

        if (paramIdx < 0) return false; // -1 < 0
        else if (paramIdx >= sent) return false; // 1 >= 0

        return true;
    }

    /**
     * A random UUID's 36 characters reduced to 32 hex characters by removing the four dashes.
     * Returns "" if generation throws.
     */
    public static String getUuidRemovedDash() {
        try {
            String uuid = UUID.randomUUID().toString();
            if (TextUtils.isEmpty(uuid) == false) uuid = uuid.replaceAll("-", "");

            DebugLog.d("Utils", "getUuid() :: uuid - " + ((TextUtils.isEmpty(uuid) == true) ? "" : uuid));

            return uuid;
        } catch (final Throwable thr) {

            DebugLog.e("Utils", "getUuid() Occurred Error!", thr);
        }

        return "";
    }

    public static void showPermissionsDialog(Context context, PermissionCallback permissionCallback){
        // Both values come from the stored preferences: the push authorization state as an
        // ordinal, and whether the permissions dialog may still be shown.
        int pushAuthFlg = SharedPreferenceManager.getInstance(context).getPushAuthFlg();
        boolean dialogFlg = SharedPreferenceManager.getInstance(context).getPermissionsDialogFlag();
        // The dialog is shown only while the push authorization state equals the NONE ordinal and
        // the stored flag is true. Any other state clears the flag, so a later call that sees NONE
        // still shows nothing unless the flag is set true again.
        if (pushAuthFlg == PushManager.PUSH_AUTH_FLG.NONE.ordinal()) {
            if (dialogFlg){
                PermissionsDialog permissionRequestDialog = new PermissionsDialog(context);
                permissionRequestDialog.setRequestPermissionListener(permissionCallback);
                permissionRequestDialog.runShow(500L);
            }
        }else {
            SharedPreferenceManager.getInstance(context).putPermissionsDialogFlag(false);
        }
    }

}
