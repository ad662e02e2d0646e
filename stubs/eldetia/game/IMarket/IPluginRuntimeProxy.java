package eldetia.game.IMarket;

/**
 * Stand-in for the game engine's host bridge interface: the app implements it, the engine
 * stand-in only keeps it.
 */
public interface IPluginRuntimeProxy {
}
