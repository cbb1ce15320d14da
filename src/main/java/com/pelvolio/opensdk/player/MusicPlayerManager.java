/*
 * Process-wide holder of the player binder for music. disablePlayer and release only null the
 * binder and keep the instance. destroy also drops the instance, so getInstance afterwards creates
 * a new, empty manager.
 */
package com.pelvolio.opensdk.player;

import com.pelvolio.sdk.core.mediaplayer.PlayerService;

/**
 * 音乐播放管理，使用播放服务连接后交给它的 binder
 */
public class MusicPlayerManager {

    private static MusicPlayerManager instance;

    private PlayerService.PlayerBinder playerBinder;

    private MusicPlayerManager() {
    }

    /**
     * Lazily creates the instance under the class lock, so racing first calls get the same object.
     */
    public static synchronized MusicPlayerManager getInstance() {
        if (instance == null) {
            instance = new MusicPlayerManager();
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
