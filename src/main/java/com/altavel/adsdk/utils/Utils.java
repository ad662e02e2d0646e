/*
 * Static helpers for an ad SDK. They turn an AdEntity into a database Record, store its tracking
 * URL lists as one "@@"-joined string, and later read those lists back for report types 530, 531
 * and 532. After each URL reports successfully, it is removed from the stored row. Other helpers
 * build the intents that open landing pages, AdActivity, installed apps and DownloadService, fill
 * click and screen macros into URLs, and read device, view and file details. deleteByTime keeps
 * its last-cleanup time in SPHelper under "DEL_DIR_TIME", so clearing the cache directory happens
 * at most about once a day.
 */
package com.altavel.adsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bun.supplier.IdSupplier;
import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;
import com.calbetor.activity.BaseActivity;
import com.calbetor.feed.LooadFeed;
import com.calbetor.fullscreenvideo.LoadFullScreenVideo;
import com.calbetor.listener.OnFullScreenVideoAdListener;
import com.calbetor.listener.OnSendReportListener;
import com.calbetor.utils.LogUtil;
import com.calbetor.video.jmvideoplay.JMobVideoPlayer;
import com.altavel.adsdk.AdActivity;
import com.altavel.adsdk.DownloadService;
import com.altavel.adsdk.dService;
import com.altavel.adsdk.entity.AdEntity;
import com.altavel.adsdk.gdService;
import com.altavel.adsdk.parser.ParserTags;
import com.altavel.adsdk.report.ReportRule;
import com.altavel.adsdk.widget.CloseView;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Used by isWithinHours for both arguments. When parsing, single M and d still accept
     * two-digit values because the fields are split by '-', so "2017-06-05 08:00:00" parses as
     * well.
     */
    public static final String DATE_FORMAT = "yyyy-M-d HH:mm:ss";

    /**
     * The click range of a touch on the ad's container, compared with AdEntity.isbtn.
     */
    public static final int BTNCLICK = 1;

    /**
     * Rescales only when btnmax is in (25, 36]. For example, btnmax 30 with density 1.5 gives 45. Any
     * other btnmax returns btnsz unchanged.
     */
    public static int getBtnsz(int btnsz, int btnmax, float density) {
        if (btnmax > 25 && btnmax <= 36) {
            btnsz = (int) (btnmax * density);
        }
        return btnsz;
    }

    /**
     * Copies the landing page, package, tracking lists and apk metadata into a Record and returns
     * whatever DatabaseUtils.insertRecord returns. list2String turns a null list into "", so
     * missing lists never throw here.
     */
    public static long insertRecord(Context context, AdEntity adEntity) {
        Record record = new Record();
        record.setUrl(adEntity.lpg);
        record.setPkgName(adEntity.pkg);
        record.setCname(list2String(adEntity.cname));
        record.setIaction(adEntity.iaction);
        record.setDownsucc(list2String(adEntity.downsucc));


        try {

            // installsucc and appactive are written only when they hold data (stringIsEmpty also
            // rejects "null"). If not, the Record keeps its own defaults for them, while downsucc
            // and cname are written even when they are "".
            if (!stringIsEmpty(list2String(adEntity.installsucc))) {

                record.setInstallsucc(list2String(adEntity.installsucc));

            }
            if (!stringIsEmpty(list2String(adEntity.appactive))) {
                record.setAppactive(list2String(adEntity.appactive));
            }
        } catch (Throwable ignored) {
        }
        record.setApkmd5(adEntity.md5);
        record.setSin(adEntity.sin);
        record.setRpt(adEntity.rpt);
        record.setAppname(adEntity.appname);
        record.setAppicon(adEntity.appicon);

        return DatabaseUtils.insertRecord(context, record);
    }


    @SuppressWarnings("WeakerAccess")
    public static void deleteByTime(Context context) {

        try {
            // The first call only records the current time, so the first cleanup happens a full
            // day after that call rather than right away.
            if (SPHelper.getInstance(context).getLong("DEL_DIR_TIME", 0) == 0) {
                SPHelper.getInstance(context).putLong("DEL_DIR_TIME", System.currentTimeMillis());
            }
            long del_dir_time = SPHelper.getInstance(context).getLong("DEL_DIR_TIME", 0);

            // Integer division by 86,400,000 ms. For example, 30 hours elapsed gives 1, so cleanup
            // runs; 23 hours gives 0, so nothing happens.
            boolean b = (System.currentTimeMillis() - del_dir_time) / (1000 * 3600 * 24) >= 1;

            if (b) {
                File file = new File(dService.CACHE_FILE);
                // isFinish false removes every file at every depth below CACHE_FILE but keeps the
                // directory tree. The timestamp is reset only after this call returns.
                deleteFile(file,false);
                SPHelper.getInstance(context).putLong("DEL_DIR_TIME", System.currentTimeMillis());
            }
        } catch (Exception ignored) {
        }

    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        LogUtil.d("delete file:" + file.getAbsolutePath());
        file.delete();
    }

    /**
     * Walks the tree depth first and deletes files through the single-argument overload.
     * Directories, including the starting one, are removed only when isFinish is true, and only
     * after their contents. A non-directory or missing path does nothing. Any Throwable, such as a
     * null from listFiles, silently ends the walk.
     */
    public static void deleteFile(File file , boolean isFinish) {
        try {
            if (file == null || !file.exists() || !file.isDirectory()) {
                return;
            } else {
                for (File delFile : file.listFiles()) {
                    if (delFile.isFile()) {
                        deleteFile(delFile);
                    } else if (delFile.isDirectory()) {
                        deleteFile(delFile,isFinish);
                    }
                }
                if (isFinish) {
                    file.delete();
                }
            }
        } catch (Throwable t) {
            // 其他的捕获
        }
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Utils.deleteFile(file);
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        try {
            return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (Exception ignore) {

        }

        return false;
    }

    /**
     * The primary list wins whenever it has at least one entry. Otherwise backups is returned as
     * is, even if it is null or empty.
     */
    public static ArrayList<String> getReportUrls(ArrayList<String> lists, ArrayList<String> backups) {
        if (lists != null && !lists.isEmpty()) {
            return lists;
        }
        return backups;
    }

    /**
     * Writes the URLs still pending back into the field that matches the report type. An unknown
     * sendTypeId or a null list returns the record untouched. For example, 530 with ["b"] sets
     * downsucc to "b@@".
     */
    static Record getRecordByRUrls(Record record, int sendTypeId, ArrayList<String> rUrls) {
        if (rUrls == null) {
            return record;
        }
        switch (sendTypeId) {
            case 530: {
                record.setDownsucc(list2String(rUrls));
                break;
            }
            case 531: {
                record.setInstallsucc(list2String(rUrls));
                break;
            }
            case 532: {
                record.setAppactive(list2String(rUrls));
                break;
            }
        }
        return record;
    }

    /**
     * Selects the stored list for the report type: 530 download success, 531 install success, 532
     * app active. Any other id yields "".
     */
    public static String getSendUrls(Record record, int sendTypeId) {
        String url = "";
        switch (sendTypeId) {
            case 530: {
                url = record.getDownsucc();
                break;
            }
            case 531: {
                url = record.getInstallsucc();
                break;
            }
            case 532: {
                url = record.getAppactive();
                break;
            }
        }
        return url;
    }

    /**
     * Reads the stored list for one report type, splits it, and passes it to ReportRule for
     * sending. Each success callback shrinks the list and rewrites the database row with the given
     * id, so only URLs that have not yet succeeded stay stored for a later call.
     */
    public static void sendRequest(final Context context, final Record record, final int sendTypeId, final long id) {
        try {
            final String urls = getSendUrls(record, sendTypeId);

            if (!stringIsEmpty(urls)) {

                final ArrayList<String> lists = Utils.string2List(urls);

                new ReportRule.Builder().arrayList(lists).sendTypeId(sendTypeId).setRequestListener(new OnSendReportListener() {
                    @Override
                    public void onSuccess(final String s) {
                        try {
                            // Removes the reported URL both bare and with the separator attached,
                            // so the entry goes whichever form the list holds.
                            lists.remove(s);
                            lists.remove(s + "@@");
                            // The same record and list are shared by every callback of this send,
                            // so each update stores the list minus all URLs confirmed so far. For
                            // example, "a@@b@@" followed by a success for "a" stores "b@@".
                            final Record recordByRUrls = getRecordByRUrls(record, sendTypeId, lists);
                            DatabaseUtils.updateRecord(context, recordByRUrls, id);
                        } catch (Throwable ignored) {
                        }
                    }

                }).build().sendReportTrack();


            }
        } catch (Throwable ignored) {
        }
    }


    public static String list2String(List<String> list) {
        StringBuffer sb = new StringBuffer();
        try {


            for (String s : list) {
                sb.append(s);
                sb.append("@@");
            }
        } catch (Exception ignored) {

        }
        return sb.toString();
    }

    public static ArrayList<String> string2List(String str) {
        final ArrayList<String> arrayList = new ArrayList<>();
        try {

            arrayList.addAll(Arrays.asList(str.split("@@")));
        } catch (Exception ignored) {
        }
        return arrayList;
    }

    /**
     * Cuts at the first ".apk" but keeps only ".ap", so "/d/x.apk.tmp" becomes "/d/x.ap". A path
     * that starts with ".apk" (index 0) or has no ".apk" is returned unchanged.
     */
    public static String changeFilePath(String path) {
        String substring = "";
        if (TextUtils.isEmpty(path)) {
            return substring;
        }
        substring = path;
        if (path.contains(".apk")) {
            final int apkIndex = path.indexOf(".apk");
            if (apkIndex > 0) {
                substring = path.substring(0, apkIndex + 3);
            }

        }
        return substring;
    }

    public static boolean isExistFile(String path) {
        try {
            final File file = new File(path);
            final boolean exists = file.exists();
            LogUtil.d("file exist:" + exists + "---path:" + file.getAbsolutePath());
            return exists;
        } catch (Exception ignore) {

        }

        return false;
    }


    /**
     * An existing file counts when its path contains ".apk" or ".ap". The ".tmp" check runs last
     * and overrides both, so "/d/x.apk.tmp" is false. A missing file is always false.
     */
    public static boolean apkExists(String apkPath) {
        boolean b = false;
        if (new File(apkPath).exists()) {
            if (apkPath.contains(".apk")) {
                b = true;
            }
            if (apkPath.contains(".ap")) {
                b = true;
            }
            if (apkPath.contains(".tmp")) {
                b = false;
            }
        }
        return b;
    }

    public static boolean isAPK(String url) {
        try {
            if (Uri.parse(url).getPath().toLowerCase().endsWith(".apk")) {
                return true;
            }
            if (url.endsWith(".apk")) {
                return true;
            }
            // click coordinates may be appended to the address; check the part before them
            if (!url.contains("&s={\"down_x\":") || !url.contains("down_y") || !url.contains("up_x")
                    || !url.contains("up_y")) {
                return false;
            }
            if (Uri.parse(url).getPath().toLowerCase().endsWith(".apk")) {
                return true;
            }
            String realUrl = url.substring(0, url.indexOf("&s={\"down_x\":"));
            if (realUrl.endsWith(".apk")) {
                return true;
            }
            return Uri.parse(realUrl).getPath().toLowerCase().endsWith(".apk");
        } catch (Throwable t) {
            LogUtil.e(t.toString());
        }
        return false;
    }

    /**
     * True only when a deep link is given, no installed activity can open it, and there is no
     * separate web URL to fall back on (url empty or equal to the deep link).
     */
    public static boolean isNotDeepLink(Context context, String url, String dplink) {
        try {
            if (!TextUtils.isEmpty(dplink)
                    && !deviceCanHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(dplink)))
                    && (TextUtils.isEmpty(url) || dplink.equalsIgnoreCase(url))) {
                LogUtil.d("drop it ");
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Looks for a "params" query parameter that holds JSON with a "url" key and returns that
     * value. If several match, the last wins. Values that are not valid JSON are skipped, and with
     * no match the deep link itself is returned.
     */
    public static String getUrlFromDeepLink(String deepLink) {
        Uri uri = Uri.parse(deepLink);
        for (String name : Uri.parse(deepLink).getQueryParameterNames()) {
            if (name.equals("params")) {
                for (String param : uri.getQueryParameters("params")) {
                    if (param.contains("url")) {
                        try {
                            deepLink = new JSONObject(param).getString("url");
                        } catch (JSONException ignored) {
                        }
                    }
                }
            }
        }
        return deepLink;
    }

    /**
     * replaceAll treats first and second as regular expressions and gives '$' and '\' special
     * meaning in replacement. If replacement is null, the exception is caught and the url is
     * returned with whatever replacements already happened.
     */
    public static String getChangeUrl(String url, String first, String second, String replacement) {
        try {
            if (!stringIsEmpty(second) && !stringIsEmpty(first) && !stringIsEmpty(first)) {
                if (url.contains(first)) {
                    url = url.replaceAll(first, replacement);
                }
                if (url.contains(second)) {
                    url = url.replaceAll(second, replacement);
                }
            }
        } catch (Throwable ignored) {
        }
        return url;
    }

    /**
     * Changes the given list in place and returns that same list. A clickId containing '$' or '\'
     * is interpreted by replaceAll rather than inserted literally.
     */
    public static ArrayList<String> replaceClickId(ArrayList<String> urls, String clickId) {
        if (urls != null && !TextUtils.isEmpty(clickId)) {
            for (int i = 0; i < urls.size(); i++) {
                urls.set(i, urls.get(i).replaceAll("__CLICK_ID__", clickId));
            }
        }
        return urls;
    }

    /**
     * Coordinates are truncated toward zero before insertion. For example, down 10.7/20.2 fills
     * __DWXY__ with "10x20", IT_CLK_PNT_DOWN_X with "10" and IT_CLK_PNT_DOWN_Y with "20".
     */
    public static String replaceXY(String url, float downX, float downY, float upX, float upY, String extra) {
        int dx = (int) downX;
        int dy = (int) downY;
        String replaced = url.replaceAll("__DWXY__", dx + "x" + dy);
        int ux = (int) upX;
        int uy = (int) upY;
        return replaced.replaceAll("__UPXY__", ux + "x" + uy).replaceAll("IT_CLK_PNT_DOWN_X", "" + dx)
                .replaceAll("IT_CLK_PNT_DOWN_Y", "" + dy).replaceAll("IT_CLK_PNT_UP_X", "" + ux)
                .replaceAll("IT_CLK_PNT_UP_Y", "" + uy);
    }

    /**
     * Tries three sources in turn, and each later one runs only if the serial is still empty: the
     * ro.serialno system property read through reflection, then Build.getSerial on API 28+ or
     * Build.SERIAL below that, then Build.getSerial on API 26+. Every failure is swallowed, so the
     * result may be "".
     */
    public static String getSerialNumber() {
        String serial = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            serial = (String) c.getMethod("get", String.class).invoke(c, "ro.serialno");
        } catch (Exception ignored) {
        }
        try {
            if (stringIsEmpty(serial)) {
                serial = Build.VERSION.SDK_INT >= 28 ? Build.getSerial() : Build.SERIAL;
            }
        } catch (Exception ignored) {
        }
        try {
            if (stringIsEmpty(serial) && Build.VERSION.SDK_INT >= 26) {
                serial = Build.getSerial();
            }
        } catch (Exception ignored) {
        }
        return serial;
    }

    /**
     * Sizes outside 25..36 fall back to 26. The clickable square is btnSize+44 dp with btnSize-8
     * dp padding around the CloseView, so 26 gives a 70 dp square with 18 dp padding. A tap
     * anywhere in it finishes the activity unless it is already finishing.
     */
    public static View getDrawCloseView(final Activity activity, int btnSize) {
        if (btnSize < 25 || btnSize > 36) {
            btnSize = 26;
        }
        RelativeLayout layout = new RelativeLayout(activity);
        int layoutSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, btnSize + 44,
                activity.getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, btnSize - 8,
                activity.getResources().getDisplayMetrics());
        layout.setLayoutParams(new RelativeLayout.LayoutParams(layoutSize, layoutSize));
        CloseView closeView = new CloseView(activity);
        closeView.setPadding(padding, padding, padding, padding);
        closeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(closeView);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
        return layout;
    }

    /**
     * Scales the bitmap to 40% first (1000x500 becomes 400x200) and blurs at radius 23, so the
     * result is smaller than the input. On any exception the original full-size bitmap is
     * returned. The RenderScript context is destroyed in every case.
     */
    public static Bitmap blur(Context context, Bitmap bitmap) {
        RenderScript rs = null;
        try {
            Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.4f),
                    Math.round(bitmap.getHeight() * 0.4f), false);
            Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
            rs = RenderScript.create(context);
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
            Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            blurScript.setRadius(23f);
            blurScript.setInput(tmpIn);
            blurScript.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            return outputBitmap;
        } catch (Exception e) {
            return bitmap;
        } finally {
            if (rs != null)
                rs.destroy();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context. A missing handler or bad
     * URL is only logged.
     */
    public static void goActivity(Context context, String lpgUrl) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse(lpgUrl);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * The url, button size and id, dtimes and sq_id extras are always set. Text extras are added
     * only when non-empty, kt only when it has entries, and st and act only when positive.
     * NEW_TASK is added only when isApp is true.
     */
    public static void goAdActivity(Context context, String url, String dplink, String appname, String pkg, int btnMax,
                                    int btnId, int dtimes, long sq_id, int act, boolean isApp, String sign, java.util.ArrayList<String> kt, int st) {
        final Intent adActivity = new Intent(context, AdActivity.class);
        adActivity.putExtra(ParserTags.url, url);
        if (!TextUtils.isEmpty(dplink))
            adActivity.putExtra("dplink", dplink);

        if (!Utils.stringIsEmpty(appname))
            adActivity.putExtra("appname", appname);

        if (!Utils.stringIsEmpty(pkg))
            adActivity.putExtra("pkg", pkg);

        adActivity.putExtra("btnsz", btnMax);
        adActivity.putExtra("btnid", btnId);
        adActivity.putExtra("dtimes", dtimes);
        adActivity.putExtra("sq_id", sq_id);
        if (kt != null && kt.size() > 0)
            adActivity.putExtra("kt", kt);
        if (st > 0) {
            adActivity.putExtra("st", st);
        }
        if (act > 0)
            adActivity.putExtra("act", act);

        if (isApp) {
            adActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (!stringIsEmpty(sign)) {
            adActivity.putExtra(ParserTags.ad_type, sign);
        }

        try {
            context.startActivity(adActivity);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * getLaunchIntentForPackage gives null for a package with no launcher activity or one that is
     * not installed. The resulting NullPointerException is caught, so nothing starts.
     */
    public static void startAppByPkg(final Context context, String packagename) {
        try {

            final PackageManager packageManager = context.getPackageManager();
            final Intent launchIntent = packageManager.getLaunchIntentForPackage(packagename);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends the same "b" request to DownloadService. If DownloadService's class name is not among
     * the running services right after that, it repeats the identical extras to gdService.
     */
    public static void startDownloadService(Context context, long id, int dtimes, boolean isdown, int threadpool, int hidedtip, String pkg) {

        try {

            Intent adService = new Intent(context, DownloadService.class);
            adService.putExtra("action", "b");
            adService.putExtra("id", id);
            adService.putExtra("dtimes", dtimes);
            adService.putExtra("isdown", isdown);
            adService.putExtra("threadpool", threadpool);
            adService.putExtra("hidedtip", hidedtip);
            adService.putExtra("pkg", pkg);
            context.startService(adService);

            if (!isServiceExisted(context, DownloadService.class.getName())) {
                final Intent intent = new Intent(context, gdService.class);
                intent.putExtra("action", "b");
                intent.putExtra("id", id);
                intent.putExtra("dtimes", dtimes);
                intent.putExtra("isdown", isdown);
                intent.putExtra("threadpool", threadpool);
                intent.putExtra("hidedtip", hidedtip);
                intent.putExtra("pkg", pkg);
                context.startService(intent);
            }

        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

    }

    public static boolean isHttpUrl(String url) {
        if (stringIsEmpty(url)) {
            return false;
        }
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return true;
        }
        return false;
    }

    /**
     * Uses the view's current size, so a view that has not been laid out (width or height 0) makes
     * createBitmap throw. The view is laid out at the origin before drawing.
     */
    public static Bitmap view2Bitmap(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */

        view.layout(0, 0, w, h);
        view.draw(c);
        return bmp;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns an already URL-encoded "&sw=W&sh=H" fragment for appending to a query. For example,
     * 1080x2340 gives "%26sw%3D1080%26sh%3D2340".
     */
    public static String getRightWH(Context context) {
        final int screenHeight = ScreenUtil.getScreenHeight(context);
        final int screenWidth = ScreenUtil.getScreenWidth(context);
        return "%26sw%3D" + screenWidth + "%26sh%3D" + screenHeight;
    }

    /**
     * Same format as getRightWH but with the values swapped: sw carries the screen height and sh
     * the width.
     */
    public static String getErrorWH(Context context) {
        final int screenHeight = ScreenUtil.getScreenHeight(context);
        final int screenWidth = ScreenUtil.getScreenWidth(context);
        return "%26sw%3D" + screenHeight + "%26sh%3D" + screenWidth;
    }

    /**
     * The result holds the view's own width and height in the sw/sh format. Any Throwable returns
     * null.
     */
    public static String getViewLocation(View view) {
        try {
            final int[] locations = new int[2];
            view.getLocationOnScreen(locations);

            final int x = locations[0];
            final int y = locations[1];

            return "%26sw%3D" + view.getWidth() + "%26sh%3D" + view.getHeight();
        } catch (Throwable t) {
            //不处理
        }
        return null;
    }

    /**
     * The literal text "null" also counts as empty, so values printed from a null reference are
     * treated as missing everywhere this is used.
     */
    public static boolean stringIsEmpty(String str) {
        return str == null || str.isEmpty() || str.equals("null");
    }

    /**
     * Matches the fully qualified class name against every running service, which is the form
     * startDownloadService passes.
     */
    public static boolean isServiceExisted(Context context, String serviceName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        if (runningService.size() <= 0) {
            return false;

        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断日期相隔几个小时
     */
    public static boolean isWithinHours(String start, String end, int hour) throws ParseException {

        // The result is fractional hours. For example, 08:00 to 09:30 gives 1.5, which fails for
        // hour 1 and passes for 2. An end before the start gives a negative value and always
        // passes. Unparseable input throws ParseException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA);
        // 传入的时间格式必须类似于：2017-6-5 08:00:00这样的格式，否则会报错
        Date d1 = sdf.parse(start);
        Date d2 = sdf.parse(end);
        double hours = (d2.getTime() - d1.getTime()) * 1.0 / (1000 * 60 * 60);
        return hours <= hour;
    }

    /**
     * Formats the current time with the caller's pattern in the device's default time zone.
     */
    public static String getDate(String format) {
        final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(new Date());
    }

    /**
     * Maps five known codes to messages and logs them. Any other code returns null and logs
     * nothing.
     */
    public static String getMSAStr(int errorCode) {
        String msgErr = null;
        if (errorCode == 1008612) {
            msgErr = "不支持的设备";
        } else if (errorCode == 1008613) {
            msgErr = "加载配置文件出错";
        } else if (errorCode == 1008611) {
            msgErr = "不支持的设备厂商";
        } else if (errorCode == 1008614) {
            msgErr = "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程";
        } else if (errorCode == 1008615) {
            msgErr = "反射调用出错";
        }
        if (!stringIsEmpty(msgErr))
            LogUtil.e("OAID获取异常:" + msgErr);
        return msgErr;
    }

    /**
     * Returns lastModified for an existing file and 0 for a missing one. The 15000000 starting
     * value survives only when an exception is thrown.
     */
    public static long getFileModifyTime(String path) {
        long modifiedTime = 15000000L;
        try {
            File file = new File(path);
            if (file.exists()) {
                modifiedTime = file.lastModified();
            } else {
                modifiedTime = 0L;
            }

        } catch (Exception e) {
        }
        return modifiedTime;
    }

    /**
     * For a local file, available() gives the bytes that can be read, i.e. its size. A missing
     * file gives 0, and the stream is closed even if available() throws.
     */
    public static long getFileSize(String file) {
        File mFile = new File(file);
        long mSize = 0;
        try {
            if (mFile.exists()) {
                FileInputStream fis = new FileInputStream(mFile);
                try {
                    mSize = fis.available();
                } finally {
                    fis.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSize;
    }

    /**
     * Builds a feed slot (3 ads at 640x320) and starts a feed load, creates a JMobVideoPlayer, and
     * requests a full-screen video ad with a 640x320, unmuted slot. Every listener body is empty,
     * so nothing is passed back to the caller.
     */
    public static void buildSdk(final Context context){
        com.calbetor.builder.FeedSlot feedSlot =new com.calbetor.builder.FeedSlot.Builder(context,"").setAdCount(3).setImageAcceptedSize(640,320).build();
        new LooadFeed().initLoad(feedSlot,new LooadFeed.LooadFeedListener(){

            @Override
            public void onSuccess(List list) {

            }

            @Override
            public void onFail(String s) {

            }
        });
        JMobVideoPlayer jMobVideoPlayer =new JMobVideoPlayer(context);

        final com.calbetor.builder.AdSlot adSlot = new com.calbetor.builder.AdSlot.Builder(context, "").setImageAcceptedSize(640, 320).setMute(false).build();

        LoadFullScreenVideo.getInstance().loadFullScreenVideoAd(adSlot, new OnFullScreenVideoAdListener() {
            @Override
            public void onFullScreenVideoAdReady() {

            }

            @Override
            public void onFullScreenVideoAdShow() {

            }

            @Override
            public void onFullScreenVideoAdClose(BaseActivity activity) {

            }

            @Override
            public void onFullScreenVideoAdFail(String s) {

            }
            @Override
            public void onFullScreenVideolAdClick(boolean value) {

            }
            @Override
            public void onFullScreenVideoAdComplete() {

            }
        });

        new InnerIdSupplier() {
            @Override
            public void a(SupplierListener supplierListener) {
                // When a() is called with a listener, it reports support as true but hands over a
                // supplier whose isSupported is false and whose every ID getter returns null.
                supplierListener.OnSupport(true, new IdSupplier() {
                    @Override
                    public boolean isSupported() {
                        return false;
                    }

                    @Override
                    public String getOAID() {
                        return null;
                    }

                    @Override
                    public String getAAID() {
                        return null;
                    }

                    @Override
                    public String getVAID() {
                        return null;
                    }


                });
            }

            @Override
            public void shutDown() {

            }

            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOAID() {
                return null;
            }

            @Override
            public String getAAID() {
                return null;
            }

            @Override
            public String getVAID() {

                return null;
            }

            @Override
            public String getUDID() {
                return null;
            }

            @Override
            public boolean a() {
                return false;
            }
        };
    }
}
