package com.facebook.login;

/**
 * Stand-in for the Facebook login manager. The stand-in keeps no signed-in session of its own
 * (each login result carries its account, see internal.CallbackManagerImpl), so logging out has
 * nothing to end.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
