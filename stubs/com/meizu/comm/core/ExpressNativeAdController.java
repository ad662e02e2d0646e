package com.meizu.comm.core;

import android.app.Activity;
import android.util.Log;

import com.meizu.ads.AdSlot;
import com.meizu.ads.nativead2.ExpressNativeAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the ad core's express native ad controller: a load gives a list of
 * {@link #ADS_PER_LOAD} placeholder ads, or the service's failure for a block id it does not
 * serve. The ads are kept per owner until destroy(owner) releases them.
 */
public final class ExpressNativeAdController {

    private static final int ADS_PER_LOAD = 3;

    private static final ExpressNativeAdController INSTANCE = new ExpressNativeAdController();

    private final Map<Object, List<ExpressNativeAd>> adsByOwner = new WeakHashMap<>();

    public static ExpressNativeAdController getInstance() {
        return INSTANCE;
    }

    public void initialize() {
        Log.i("mz_mob_tag", "express native ad controller ready");
    }

    public void loadAd(final Activity activity, final Object owner, final AdSlot adSlot, final AdEventListener listener) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String blockId = adSlot.getBlockId();
                if (!AdService.serves(blockId)) {
                    listener.onEvent(new AdEvent(AdEvent.FAILED, new AdError(AdService.NO_AD, AdService.noAdMessage(blockId))));
                    return;
                }
                List<ExpressNativeAd> ads = new ArrayList<>();
                for (int i = 1; i <= ADS_PER_LOAD; i++) {
                    ads.add(new PlaceholderExpressNativeAd(activity, blockId, i));
                }
                synchronized (adsByOwner) {
                    List<ExpressNativeAd> held = adsByOwner.get(owner);
                    if (held == null) {
                        held = new ArrayList<>();
                        adsByOwner.put(owner, held);
                    }
                    held.addAll(ads);
                }
                listener.onEvent(new AdEvent(AdEvent.LOADED, ads));
            }
        });
    }

    public void destroy(Object owner) {
        List<ExpressNativeAd> held;
        synchronized (adsByOwner) {
            held = adsByOwner.remove(owner);
        }
        if (held != null) {
            for (ExpressNativeAd ad : held) {
                ad.destroy();
            }
        }
    }
}
