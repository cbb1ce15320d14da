// Stand-in for the maker's player SDK (not served by any registry): the listener of PlayerManager.
package com.pelvolio.sdk.core.mediaplayer;

import android.content.ComponentName;

public interface OnPlayerManagerListener {

    void onServiceConnected(PlayerService.PlayerBinder binder);

    void onServiceDisconnected(ComponentName name);

    void disableOtherPlayer();

    void destory();
}
