// Stand-in for the maker's player SDK (not served by any registry): the player service and its binder.
package com.pelvolio.sdk.core.mediaplayer;

import android.os.Binder;

public class PlayerService {

    public static class PlayerBinder extends Binder {
    }
}
