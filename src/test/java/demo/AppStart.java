package demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eldetia.game.browser.ExportJavaFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start under Robolectric, as Android starts it: the Application and the launcher
 * activity from the manifest, through the splash ad to the game screen. It prints what each
 * screen shows and asserts nothing. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static void print(String title, View view) {
        System.out.println("=== " + title);
        dump(view, "  ");
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // a view id without a resource name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        if (view.getVisibility() == View.INVISIBLE) {
            line.append(" (invisible)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("=== Application: " + app.getClass().getName());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        AppTest.idle(0);
        print("launcher " + splash.getClass().getName(), splash.getWindow().getDecorView());
        AppTest.idle(2000);
        print("launcher after 2 s", splash.getWindow().getDecorView());
        AppTest.idle(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("=== splash finished: " + splash.isFinishing() + ", next: " + next.getComponent().getClassName());

        Activity game = open(next);
        Dialog loading = ShadowDialog.getLatestDialog();
        print("game screen (loading dialog showing: " + loading.isShowing() + ")", game.getWindow().getDecorView());
        AppTest.idle(3000);
        print("game screen after 3 s (loading dialog showing: " + loading.isShowing() + ")", game.getWindow().getDecorView());

        System.out.println("=== the game calls JSBridge.playVideoAD()");
        JSBridge.playVideoAD();
        AppTest.idle(0);
        Dialog video = ShadowDialog.getLatestDialog();
        print("reward video", video.getWindow().getDecorView());
        AppTest.idle(15000);
        print("reward video after 15 s", video.getWindow().getDecorView());
        ViewGroup videoRoot = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        videoRoot.getChildAt(1).performClick();
        AppTest.idle(0);
        System.out.println("=== closed; the game received: " + ExportJavaFunction.callbacks);
    }
}
