package com.renbezo.mea.modules.settings.dialogs;

/**
 * Listener for logout
 */
public interface LogoutListener {

    /**
     * Called on logout
     */
    void onLogout();

}
