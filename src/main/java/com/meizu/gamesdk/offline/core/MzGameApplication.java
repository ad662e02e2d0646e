package com.meizu.gamesdk.offline.core;

import android.app.Application;

/**
 * 魅族游戏SDK的Application基类。
 */
public class MzGameApplication extends Application {
}
