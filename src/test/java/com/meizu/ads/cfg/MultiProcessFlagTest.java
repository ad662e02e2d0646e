/*
 * Checks that MultiProcessFlag keeps the first value passed to setMultiProcess: the later false
 * leaves isMultiProcess true and is only reported as exactly one warning under the SDK's log tag.
 */
package com.meizu.ads.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MultiProcessFlagTest {

    @Test
    public void firstValueStandsLaterSetsOnlyWarn() {
        MultiProcessFlag.setMultiProcess(true);
        MultiProcessFlag.setMultiProcess(false);
        assertTrue(MultiProcessFlag.isMultiProcess());
        assertEquals(1, ShadowLog.getLogsForTag("MeiZuAds").size());
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("MeiZuAds").get(0).type);
    }
}
