package eldetia.game.Market;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import eldetia.game.IMarket.IPlugin;
import eldetia.game.IMarket.IPluginRuntimeProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JS game engine. It runs no JS: it keeps the options and the runtime proxy,
 * gives a plain view for the game and records the lifecycle calls it gets. A run calls
 * demo.JSBridge's static methods as the game's JS would.
 */
public class GameEngine implements IPlugin {

    private final Activity activity;
    private final Map<String, String> options = new HashMap<>();
    private IPluginRuntimeProxy runtimeProxy;
    private View view;
    private String state = "created";

    public GameEngine(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        runtimeProxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    public String getOption(String key) {
        return options.get(key);
    }

    public IPluginRuntimeProxy getRuntimeProxy() {
        return runtimeProxy;
    }

    @Override
    public void game_plugin_init(int threads) {
        view = new View(activity);
        view.setBackgroundColor(Color.rgb(32, 96, 160));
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
        state = "paused";
    }

    @Override
    public void game_plugin_onResume() {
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
