/*
 * Starts the app from the manifest's launcher intent and prints each screen's visible view tree,
 * from the splash ad through the game screen to a reward video. open() builds whichever activity
 * an intent names. print and dump write an indented tree to standard out. AppTest.idle moves the
 * main looper's clock forward so the timed splash, loading dialog and video steps fall due.
 * Started activities are collected from the Application's shadow and sorted into the game screen
 * and any other, which is opened over the game.
 */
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

import com.meizu.gamesdk.server.UpdateServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.adserver.AdServer;

/**
 * The app's start under Robolectric, as Android starts it: the Application and the launcher
 * activity from the manifest, through the splash ad to the game screen. It prints what each
 * screen shows and asserts nothing. The stand-in servers (ad server, game SDK update server) run
 * behind one local proxy port, set before the Application starts. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void startServers() throws Exception {
        // register adds the update server's handlers to the ad server's HttpServer, so the one
        // proxy port answers both.
        int port = AdServer.start();
        UpdateServer.register(AdServer.server());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    static void print(String title, View view) {
        System.out.println("=== " + title);
        dump(view, "  ");
    }

    /**
     * A GONE view is skipped along with its whole subtree. Each printed line holds the class name,
     * then any resource name, quoted text, size and invisibility, for example "    TextView #title
     * \"Play\" 200x50". Children are indented two more spaces per level.
     */
    private static void dump(View view, String indent) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                // getResourceEntryName throws for an id with no resource entry; the line is then
                // printed without a name.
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
        // The class is loaded by name from the intent's component. asSubclass fails on any class
        // that is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("=== Application: " + app.getClass().getName());
        // Granting both permissions keeps the splash on its ad path; AppTest shows that refusal
        // opens the settings and finishes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity splash = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // idle(0) runs only the tasks already due, without moving the clock.
        AppTest.idle(0);
        print("launcher " + splash.getClass().getName(), splash.getWindow().getDecorView());
        AppTest.idle(2000);
        print("launcher after 2 s", splash.getWindow().getDecorView());
        AppTest.idle(3000);
        System.out.println("=== splash finished: " + splash.isFinishing());
        Intent next = null;
        Intent upgrade = null;
        // Polls up to 20 times with a 100 ms sleep, about 2 s of real time, for work done off the
        // main thread. Each round drains every started intent. MainActivity becomes next and any
        // other activity is kept as upgrade, the last one winning. If MainActivity never starts,
        // next stays null and open fails on it.
        for (int i = 0; i < 20 && next == null; i++) {
            Thread.sleep(100);
            AppTest.idle(0);
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("=== started: " + started.getComponent().getClassName());
                if (started.getComponent().getClassName().equals(MainActivity.class.getName())) {
                    next = started;
                } else {
                    upgrade = started;
                }
            }
        }
        Activity game = open(next);
        // splashDialog is static on MainActivity, so the loading dialog is read without going
        // through the activity.
        Dialog loading = MainActivity.splashDialog;
        print("game screen (loading dialog showing: " + loading.isShowing() + ")", game.getWindow().getDecorView());
        AppTest.idle(3000);
        print("game screen after 3 s (loading dialog showing: " + loading.isShowing() + ")", game.getWindow().getDecorView());

        // Opened only when the start check has launched another activity besides the game screen.
        if (upgrade != null) {
            Activity upgradeActivity = open(upgrade);
            AppTest.idle(0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            print("over the game: the game SDK's forced update (" + upgradeActivity.getClass().getSimpleName() + ")", dialog.getWindow().getDecorView());
        }

        System.out.println("=== the game calls JSBridge.playVideoAD()");
        JSBridge.playVideoAD();
        AppTest.idle(0);
        // The reward video is shown as a dialog, so its tree comes from the latest dialog's
        // window.
        Dialog video = ShadowDialog.getLatestDialog();
        print("reward video", video.getWindow().getDecorView());
        // Moves the looper clock 15 s, so the video's timed steps have run before the second
        // print.
        AppTest.idle(15000);
        print("reward video after 15 s", video.getWindow().getDecorView());
        JSBridgeTest.close(video);
        // Prints what the game side collected in ExportJavaFunction.callbacks once the video is
        // closed.
        System.out.println("=== closed; the game received: " + ExportJavaFunction.callbacks);
    }
}
