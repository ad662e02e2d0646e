/*
 * Checks the plugin's two dialogs inside a Robolectric activity: each ConfirmDialog button and the
 * back key must reach the right listener with the expected which code, and LoadingSpinnerDialog
 * must show its message and close on dismiss.
 */
package com.bramelio.wechatpay.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramelio.wechatpay.plugin.view.ConfirmDialog;
import com.bramelio.wechatpay.plugin.view.LoadingSpinnerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayPluginTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so dialogs shown from it
        // have a window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmDialogButtonsAndBackReachTheListeners() {
        final List<String> events = new ArrayList<>();
        // The listeners log the which argument, so each entry tells both which listener ran and
        // with what code.
        DialogInterface.OnClickListener confirm = (dialog, which) -> events.add("confirm " + which);
        DialogInterface.OnClickListener abolish = (dialog, which) -> events.add("abolish " + which);

        // A new dialog is built per action because a clicked one closes; Android's BUTTON_POSITIVE
        // is -1 and BUTTON_NEGATIVE -2, which gives the first two logged entries.
        new ConfirmDialog(activity, "支付", "确认支付？", confirm, abolish).show().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        new ConfirmDialog(activity, "支付", "确认支付？", confirm, abolish).show().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AlertDialog back = new ConfirmDialog(activity, "支付", "确认支付？", confirm, abolish).show();
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs what the back press posted to the main looper, so the cancel has reached abolish
        // with code 0 and the dialog is closed before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("confirm -1", "abolish -2", "abolish 0"), events);
        assertFalse(back.isShowing());
    }

    @Test
    public void spinnerShowsItsLabelAndDismisses() {
        LoadingSpinnerDialog spinner = new LoadingSpinnerDialog(activity);
        spinner.setMessage("支付中");
        spinner.show();
        assertTrue(spinner.isShowing());
        // The spinner's root is the first child of the content frame, and its label is that root's
        // second child.
        ViewGroup root = (ViewGroup) ((ViewGroup) spinner.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("支付中", ((TextView) root.getChildAt(1)).getText().toString());
        spinner.dismiss();
        assertFalse(spinner.isShowing());
    }
}
