// Stand-in for the maker's player SDK (not served by any registry): hands its binder to each added
// listener at once, as if the player service were connected.
package com.pelvolio.sdk.core.mediaplayer;

import android.content.Context;

public class PlayerManager {

    private static PlayerManager instance;

    private final PlayerService.PlayerBinder binder = new PlayerService.PlayerBinder();

    public static synchronized PlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public void addOnPlayerManagerListener(OnPlayerManagerListener listener) {
        listener.onServiceConnected(binder);
    }
}
