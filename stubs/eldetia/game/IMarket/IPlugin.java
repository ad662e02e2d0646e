package eldetia.game.IMarket;

import android.view.View;

/**
 * Stand-in for the game engine's plugin interface (the real JS engine is not part of this
 * project): only the members the app calls.
 */
public interface IPlugin {

    void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy);

    void game_plugin_set_option(String key, String value);

    void game_plugin_init(int threads);

    View game_plugin_get_view();

    void game_plugin_onPause();

    void game_plugin_onResume();

    void game_plugin_onDestory();
}
