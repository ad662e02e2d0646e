/*
 * Template task: subclasses supply doInstall, which start runs synchronously on the caller's
 * thread.
 */
package com.meizu.gamesdk.install.task;

/**
 * 插件安装任务: start() 执行 doInstall()。
 */
public abstract class InstallTask {

    protected abstract void doInstall();

    public void start() {
        doInstall();
    }
}
