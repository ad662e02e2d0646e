/*
 * Puts a window into full screen and keeps the screen on while it shows; a null window is left
 * alone.
 */
package demo;

import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏窗口设置。只设置窗口标志，不创建DecorView，所以可以在requestFeature之前调用。
 */
public final class WindowHelper {

    public static void setupWindow(Window window) {
        if (window == null) {
            return;
        }
        // Passing the flag as its own mask sets it without changing any other window flag.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
