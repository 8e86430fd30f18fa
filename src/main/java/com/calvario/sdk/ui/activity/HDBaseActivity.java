/*
 * Gives each activity of the app the dialog, progress and toast calls of HDActivityResponsable by
 * handing each one to an HDActivityHelper built for this activity in onCreate. The page name, page
 * key and back-press flags are plain fields that other code reads. pageKey is taken from
 * HDEventManager's event id once, when the activity object is constructed. The helper exists only
 * after onCreate, so finish() and the alert, progress and toast methods need onCreate to have run
 * first.
 */
package com.calvario.sdk.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calvario.sdk.ui.HDActivityResponsable;
import com.calvario.sdk.ui.helper.HDActivityHelper;
import com.calvario.sdk.ui.helper.HDEventManager;

/**
 * Base of every activity of the app: registers itself with the application through
 * {@link HDActivityHelper} and shows dialogs and toasts through it.
 */
public class HDBaseActivity extends AppCompatActivity implements HDActivityResponsable {

    public HDActivityHelper mActivityHelper;
    public String page;
    /**
     * This runs at construction, so each instance keeps the event id current at that moment; this
     * class never reassigns it.
     */
    public String pageKey = String.valueOf(HDEventManager.getInstance().getEventId());
    public boolean interceptBackPress;
    public boolean needBackPress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every delegating method below, and finish(), uses this helper, so it must be created
        // before any of them can be called.
        mActivityHelper = new HDActivityHelper(this);
    }

    @Override
    public void finish() {
        // The helper's own finish runs before the activity finishes.
        mActivityHelper.finish();
        super.finish();
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setNeedBackPress(boolean needBackPress) {
        this.needBackPress = needBackPress;
    }

    public void alert(String title, String message, String positive, DialogInterface.OnClickListener positiveListener,
                      String negative, DialogInterface.OnClickListener negativeListener) {
        mActivityHelper.alert(title, message, positive, positiveListener, negative, negativeListener);
    }

    public void alert(String title, String message, String confirm, String cancel, View.OnClickListener confirmListener,
                      View.OnClickListener cancelListener, boolean clickDismiss, boolean backpress) {
        mActivityHelper.alert(title, message, confirm, cancel, confirmListener, cancelListener, clickDismiss, backpress);
    }

    public void dismissAlertDialog() {
        mActivityHelper.dismissAlertDialog();
    }

    public void dismissHDAlertDialog() {
        mActivityHelper.dismissHDAlertDialog();
    }

    @Override
    public void showProgressDialog(String message) {
        mActivityHelper.showProgressDialog(message);
    }

    @Override
    public void dismissProgressDialog() {
        mActivityHelper.dismissProgressDialog();
    }

    @Override
    public void toast(String message, int duration) {
        mActivityHelper.toast(message, duration);
    }

    public void showToast(String message) {
        // This is a short toast that goes through the same helper path as toast(message,
        // duration).
        toast(message, Toast.LENGTH_SHORT);
    }
}
