/*
 * Exit-confirmation screen: the layout is inflated after the window is set up, and both buttons
 * are routed to this onClick. The cancel button only closes this screen. The exit button closes it
 * and then calls MainActivity.instance.exitGame().
 */
package demo.activity;

import android.util.Log;
import android.view.View;

import com.qmhd.game.kbdmm.mz.R;

import demo.MainActivity;
import demo.WindowHelper;

public class ExitActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void setupContent() {
        Log.e("1","ExitActivity ----");
        WindowHelper.setupWindow(getWindow());
        setContentView(R.layout.activity_native_text_icon_512_512_banner);

        findViewById(R.id.btn_chanelExit).setOnClickListener(this);
        findViewById(R.id.btn_exitGame).setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_chanelExit:
                Log.e("1","onChanel ----");
                finish();
                break;
            case R.id.btn_exitGame:
                Log.e("1","onExit ----");
                // finish only schedules the close, so exitGame runs straight after while this
                // activity still exists.
                finish();
                MainActivity.instance.exitGame();
                break;
            default:
                break;

        }
    }
}
