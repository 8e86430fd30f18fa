package com.calvario.sdk.ui;

/**
 * An activity that can show request progress and results to the user.
 */
public interface HDActivityResponsable {

    void showProgressDialog(String message);

    void dismissProgressDialog();

    void toast(String message, int duration);
}
