/*
 * Launch screen that gets permissions, shows a Meizu splash ad and then moves on to MainActivity.
 * On API levels above 22, it requests READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE if either is
 * missing, and initializes ads once both are granted. The activity itself is the SplashAdListener.
 * Closing the ad, an ad error, or an SDK init failure all lead to next(), which starts
 * MainActivity and finishes this screen. If the permissions are still denied, the app settings
 * page opens instead and MainActivity is not started.
 */
package demo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.meizu.ads.AdSDK;
import com.meizu.ads.splash.SplashAd;
import com.meizu.ads.splash.SplashAdListener;
import com.qmhd.game.kbdmm.mz.R;

import java.util.ArrayList;
import java.util.List;

public class SplashAdActivity extends Activity implements SplashAdListener {
    private static final String TAG = "SplashAdActivity";
    private ViewGroup mAdContainer;
    private Button skipButton;
    private SplashAd splashAd;
    private List<String> pendingPermissions = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        mAdContainer = findViewById(R.id.container);
        skipButton = findViewById(R.id.btn_skip);

        Log.e(TAG, "brand:" + android.os.Build.BRAND);
        Log.e(TAG, "model:" + android.os.Build.MODEL);
        Log.e(TAG, "version:" + android.os.Build.VERSION.RELEASE);
        Log.e(TAG, "build-id:" + android.os.Build.ID);
// 处理版本大于22的动态权限申请问题。
        if (Build.VERSION.SDK_INT > 22) {
            requestPermissions();
        } else {
            initAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.v(TAG, "on resume.");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "on pause.");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // do not exit when press back or home button
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Consumes Back and Home so that only the ad's own close or error flow leaves this
            // screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestPermissions() {
        // Collects only the permissions that are still missing; an empty list means ads can start
        // at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED ) {
            pendingPermissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
// 魅族SDK运行需要WRITE_EXTERNAL_STORAGE权限。
                != PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
// 所需权限均已授予时直接初始化广告，否则申请权限。
        if (pendingPermissions.size() == 0) {
            initAds();
        } else {
            String[] permissions = new String[pendingPermissions.size()];
            pendingPermissions.toArray(permissions);
            // Request code 100 is the one onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(this, permissions, 100);

        }
    }
    private boolean hasPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            return ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            // Checks both permissions again instead of reading grantResults, so granting only one
            // still counts as a denial.
            if (hasPermissions()) {
                initAds();
            } else {
                Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
// 用户未授权时，打开应用设置页并退出。
                Intent intent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens this app's own settings page; finish() then closes the splash without
                // starting MainActivity.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                finish();
            }
        }
    }
    private void next()
    {
        // Leaves the splash for good; finish() keeps this screen out of the back stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
    @Override
    public void onAdLoaded() {
        Log.v(TAG, "#onAdLoaded ");
    }

    @Override
    public void onAdShow() {
        Log.v(TAG, "onAdShow ");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.e("AdSDK","onTick : "+millisUntilFinished);
        if (skipButton != null) {
            // The division on a long already truncates: 4500 ms gives 4, so the button reads "跳过 |
            // 4".
            skipButton.setText(String.format("跳过 | %d", Math.round(millisUntilFinished / 1000)));
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdClicked() {
        Log.v(TAG, "onAdClicked ");

    }

    @Override
    public void onAdClosed(int source) {
        Log.v(TAG, "onAdClosed: " + source);
        // Any close source leads on to the game.
        next();
    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {
        Log.e(TAG, "onAdError: " + errorCode+"   "+errorMsg);
        Toast.makeText(getContext(), "开屏广告失败: " + errorMsg, Toast.LENGTH_LONG).show();
        // Skips when the activity is already finishing, for example after next() has run, so
        // MainActivity is not started twice.
        if (!isFinishing()) {
            next();
        }
    }
    private void initAds() {
        // The SplashAd is built only after the SDK reports success; its events come back through
        // this activity's listener methods.
        AdSDK.init(SplashAdActivity.this, AdConfig.APP_KEY, new AdSDK.InitCallback() {
            @Override
            public void onSuccess() {
                splashAd = new SplashAd(SplashAdActivity.this,
                        mAdContainer, skipButton,
                        AdConfig.SPLASH_BLOCK_ID, SplashAdActivity.this);
            }

            @Override
            public void onError(int code, String message) {
                // If the SDK fails to start, the splash ad is skipped and the game opens directly.
                next();
            }
        });
    }
    private Context getContext() {
        return SplashAdActivity.this;
    }

}
