// Stand-in for the maker's player SDK (not served by any registry): keeps the openId it is given.
package com.pelvolio.sdk.core.dao;

public class InitManager {

    private static InitManager instance;

    private String openId;

    public static synchronized InitManager getInstance() {
        if (instance == null) {
            instance = new InitManager();
        }
        return instance;
    }

    public void saveOpenId(String openId) {
        this.openId = openId;
    }
}
