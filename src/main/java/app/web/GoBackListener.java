/*
 * Single-method callback for requesting a back navigation.
 */
package app.web;

public interface GoBackListener {
    void goBack();
}
