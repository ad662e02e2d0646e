/*
 * Test helpers: await polls a condition while idling Robolectric's main looper, and setStatic
 * overwrites a static field by reflection.
 */
package standin;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of a test run: wait for the SDK's answers, reset its static state.
 */
public final class Runs {

    /** Idles the main looper (the SDK answers there) until the condition holds, at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        await(condition, 0);
    }

    /** As await, the main looper's clock also running clockMs a round (for the SDK's timers). */
    public static void await(Callable<Boolean> condition, long clockMs) throws Exception {
        // The deadline is wall-clock time, checked each round. A condition that already holds
        // returns at once, with no idling; a condition that never holds fails with "timed out"
        // after about 10 s of 20 ms sleeps.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(clockMs, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Finds only fields declared on type itself, not inherited ones; the null target works because
     * the field is static.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
