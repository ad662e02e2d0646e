package eldetia.game.Market;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import eldetia.game.IMarket.IPlugin;
import eldetia.game.IMarket.IPluginRuntimeProxy;
import eldetia.game.browser.GLSurfaceView;
import eldetia.game.browser.Renderer;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the JS game engine. It runs no JS: it keeps the options,
 * gives the project's GLSurfaceView as the game's view, with a renderer that clears each frame
 * to one colour, forwards pause and resume to that view and records the lifecycle calls it gets.
 * A run calls demo.JSBridge's static methods as the game's JS would.
 */
public class GameEngine implements IPlugin {

    private final Activity activity;
    private final Map<String, String> options = new HashMap<>();
    private GLSurfaceView view;
    private String state = "created";

    public GameEngine(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        // no JS runs here, so nothing ever calls back through the proxy
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    public String getOption(String key) {
        return options.get(key);
    }

    @Override
    public void game_plugin_init(int threads) {
        view = new GLSurfaceView(activity);
        view.setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                gl.glClearColor(32 / 255f, 96 / 255f, 160 / 255f, 1f);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                gl.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            }
        });
        view.setTag(this);
        state = "initialized";
        Log.i("GameEngine", "init(" + threads + ") options=" + options);
    }

    @Override
    public View game_plugin_get_view() {
        return view;
    }

    @Override
    public void game_plugin_onPause() {
        view.onPause();
        state = "paused";
    }

    @Override
    public void game_plugin_onResume() {
        view.onResume();
        state = "resumed";
    }

    @Override
    public void game_plugin_onDestory() {
        state = "destroyed";
    }

    public String getState() {
        return state;
    }
}
