/*
 * Offers the single entry point that prepares the SDK: it picks download and cache directories,
 * prunes stale storage, creates folders, opens the download database, gathers geo, app and device
 * info, then calls HQ on the API singleton with the app id and saves that id. Each step has its
 * own catch, so one failing step does not stop those after it.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateUtils;

import com.calbetor.utils.LogUtil;
import com.altavel.adsdk.info.AppInfo;
import com.altavel.adsdk.info.DeviceInfo;
import com.altavel.adsdk.info.GeoInfo;
import com.altavel.adsdk.load.dao.DBManager;
import com.altavel.adsdk.net.AltavelAdAPI;
import com.altavel.adsdk.utils.SPHelper;
import com.altavel.adsdk.utils.Utils;

import java.io.File;

/**
 * Entry point to access AltavelAdAPI.
 */
public final class AdManager {
	public static long splashT = 0;
	public static long insertT = 0;
	/**
	 * Created eagerly when the class loads, so getInstance always returns this same object without
	 * any locking.
	 */
	private static AdManager instance = new AdManager();
	private boolean isInited = false;

	public static AdManager getInstance() {
		return instance;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Runs again only while isInited is false or DeviceInfo.device is still null, so a call whose
	 * device info failed to load can retry; isInited is set at the end even when a step threw.
	 */
	public void initAdManager(Context context, String app_id) {
		try {
			if (isInited && DeviceInfo.device != null) {
				return;
			}
			try {
				// Unless the "SDCARD" preference is true, downloads and cache go under the app's
				// external files and cache directories; this must come before the cleanup below,
				// which reads these paths.
				if (!SPHelper.getInstance(context).getBoolean("SDCARD", false)) {
					dService.DL_PATH = context.getExternalFilesDir(null)
							.getPath() + File.separator;
					dService.CACHE_FILE = context.getExternalCacheDir()
							.getPath() + File.separator;
				} else {
					LogUtil.e("default use sd card path");
				}
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}

			try {
				File file = new File(Environment.getExternalStorageDirectory()
						.toString() + File.separator + "Altavel");
				if (file.exists()) {
					long modify = file.lastModified();
					// Integer division counts whole days, so a folder last changed 16.9 days ago
					// gives 16 and is kept; deletion needs at least 17 full days. The two blocks
					// below apply the same rule.
					if ((System.currentTimeMillis() - modify) / DateUtils.DAY_IN_MILLIS > 16) {
						Utils.deleteFile(file, true);
					}
				}
			} catch (Throwable e) {
				LogUtil.e(e.toString());
			}
			try {// delete cache file
				File cache = new File(dService.CACHE_FILE);
				if (cache.exists()) {
					long modify = cache.lastModified();
					if ((System.currentTimeMillis() - modify) / DateUtils.DAY_IN_MILLIS > 16) {
						Utils.deleteFile(cache, false);
					}
				}
			} catch (Throwable e) {
				LogUtil.e(e.toString());
			}
			try {// delete data file
				File cache = new File(dService.DL_PATH);
				if (cache.exists()) {
					long modify = cache.lastModified();
					if ((System.currentTimeMillis() - modify) / DateUtils.DAY_IN_MILLIS > 16) {
						Utils.deleteFile(cache, false);
					}
				}
			} catch (Throwable e) {
				LogUtil.e(e.toString());
			}
			try {
				File file = new File(Environment.getExternalStorageDirectory()
						.toString() + File.separator + "Altavel/Data/");
				// mkdirs also creates missing parents; its result is only logged, so a failure
				// here does not stop initialization.
				if (!file.exists()) {
					LogUtil.d("file create:" + file.mkdirs() + "--path:"
							+ file.getAbsolutePath());

				}
				File fileDownload = new File(
						Environment.getExternalStorageDirectory().toString()
								+ File.separator + "Altavel/Download/");
				if (!fileDownload.exists()) {
					LogUtil.d("file create:" + fileDownload.mkdirs() + "--path:"
							+ fileDownload.getAbsolutePath());

				}
			} catch (Throwable e) {
				LogUtil.e(e.toString());
			}

			try {
				DBManager.getInstance().init(context);
			} catch (Exception e) {
				LogUtil.e("init download db error");
			}
			// Geo, app and device info are gathered before the HQ call, and the app id is saved
			// only after HQ returns without throwing.
			GeoInfo.initGeoInfo(context);
			AppInfo.initAppInfo(context);
			DeviceInfo.initDeviceInfo(context);

			AltavelAdAPI.getInstance().HQ(context, app_id);
			SPHelper.getInstance(context).putString("appid", app_id);
		} catch (Throwable e) {
			LogUtil.e(e.toString());
		}
		isInited = true;
	}

}
