/*
 * Declares a status callback taking a numeric code and a message, which ComponentLoader stores.
 */
package app.sdk;

public interface PayCallback {
    void onStatus(int code, String message) ;
}
