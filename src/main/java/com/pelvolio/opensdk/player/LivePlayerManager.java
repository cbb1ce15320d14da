/*
 * Process-wide holder of the player binder for live play. init stores the binder, and release,
 * disablePlayer and destroy drop it. destroy also clears the instance, so the next getInstance
 * builds a fresh manager with no binder.
 */
package com.pelvolio.opensdk.player;

import com.pelvolio.sdk.core.mediaplayer.PlayerService;

/**
 * 直播播放管理，使用播放服务连接后交给它的 binder
 */
public class LivePlayerManager {

    private static LivePlayerManager instance;

    private PlayerService.PlayerBinder playerBinder;

    private LivePlayerManager() {
    }

    /**
     * synchronized makes concurrent first calls end up with one shared instance.
     */
    public static synchronized LivePlayerManager getInstance() {
        if (instance == null) {
            instance = new LivePlayerManager();
        }
        return instance;
    }

    public void init(PlayerService.PlayerBinder binder) {
        playerBinder = binder;
    }

    public void release() {
        playerBinder = null;
    }

    /**
     * 其他播放器开始播放时停用
     */
    public void disablePlayer() {
        release();
    }

    public void destroy() {
        release();
        instance = null;
    }
}
