package app.login;

/**
 * Told when a login (one-click or SMS) succeeds, with the login type ("oneClick", "message").
 */
public interface LoginCallback {

    void onSuccess(String type);
}
