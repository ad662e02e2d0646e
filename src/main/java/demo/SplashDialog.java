package demo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.qmhd.game.kbdmm.mz.R;

/**
 * 启动闪屏。
 *
 */
public class SplashDialog extends Dialog {

    /**
     * 关闭延时。
     */
    private long dismissDelay = 1;

    /**
     * 构造方法。
     */
    public SplashDialog(Context context) {
        super(context, R.style.Splash);
        // Same window setup as MainActivity, so the dialog matches the game window.
        WindowHelper.setupWindow(this.getWindow());
    }

    /**
     * 展示闪屏。
     */
    public void showSplash() {
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_dialog);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed, so the splash closes only through dismiss(), which MainActivity calls
        // after 3000 ms or when it is destroyed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 拦截返回键。
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 主线程消息方式。
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

}
