package eldetia.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the engine's Java-to-JS bridge. No JS runs here: each callback the game would
 * receive is logged and kept, in order, where a run can read it.
 */
public class ExportJavaFunction {

    public static final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());

    public static void CallBackToJS(Class<?> cls, String method, String json) {
        String call = cls.getSimpleName() + "." + method + " " + json;
        Log.i("ExportJavaFunction", "CallBackToJS " + call);
        callbacks.add(call);
    }
}
