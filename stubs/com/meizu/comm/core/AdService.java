package com.meizu.comm.core;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Meizu ad service behind com.meizu.comm.core: no network and no real ads. Each
 * ad is a plain placeholder (a solid view naming its block id) delivered through the real
 * listener calls. A block id the service does not serve fails as the service fails for it; by
 * default every digit block id is served, and a run or test names unserved ones in
 * {@link #UNKNOWN_BLOCK_IDS}.
 */
public final class AdService {

    public static final int NO_AD = 102006;

    public static final Set<String> UNKNOWN_BLOCK_IDS = Collections.synchronizedSet(new HashSet<String>());

    private static String appKey;

    public static void init(String key) {
        appKey = key;
        Log.i("mz_mob_tag", "ad service ready for app key " + key);
    }

    public static boolean serves(String blockId) {
        return appKey != null && !UNKNOWN_BLOCK_IDS.contains(blockId);
    }

    static String noAdMessage(String blockId) {
        return "No ad for block id " + blockId;
    }

    /**
     * A close button ("关闭") at the top right of the placeholder ad's frame.
     */
    static Button addCloseButton(FrameLayout root) {
        Button closeButton = new Button(root.getContext());
        closeButton.setText("关闭");
        closeButton.setTextColor(Color.BLACK);
        closeButton.setBackgroundColor(Color.LTGRAY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.END;
        root.addView(closeButton, lp);
        return closeButton;
    }

    /**
     * The placeholder ad: a solid view naming its kind and block id.
     */
    static TextView placeholder(Context context, String kind, String blockId, int color) {
        TextView view = new TextView(context);
        view.setText(kind + " " + blockId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
