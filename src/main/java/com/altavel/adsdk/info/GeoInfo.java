/*
 * Sets loc to lat and lon from the newest fix among the enabled location providers. loc is always
 * replaced, and it is an empty object when coarse location is not granted, no provider has a fix,
 * or an exception is thrown.
 */
package com.altavel.adsdk.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.calbetor.utils.LogUtil;

import org.json.JSONObject;

/**
 * The device's last known position ("geo" object); empty without a location permission or fix.
 */
public class GeoInfo {
    public static JSONObject loc;

    public static void initGeoInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION")
                    == PackageManager.PERMISSION_GRANTED) {
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location last = null;
                // getProviders(true) lists only enabled providers, and getLastKnownLocation may
                // return null for a provider with no cached fix.
                for (String provider : lm.getProviders(true)) {
                    Location l = lm.getLastKnownLocation(provider);
                    // The newest fix wins: with fix times 1000 and 5000, the one at 5000 is kept
                    // whatever order the providers come in.
                    if (l != null && (last == null || l.getTime() > last.getTime())) {
                        last = l;
                    }
                }
                if (last != null) {
                    json.put("lat", last.getLatitude());
                    json.put("lon", last.getLongitude());
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
        loc = json;
    }
}
