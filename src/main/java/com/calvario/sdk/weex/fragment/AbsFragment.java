/*
 * A Fragment that only stores an Activity reference through its setter. Nothing in this class sets
 * the field itself.
 */
package com.calvario.sdk.weex.fragment;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class AbsFragment extends Fragment {

    public Activity attachActivity;


    public Activity getAttachActivity() {
        return attachActivity;
    }

    public void setAttachActivity(Activity attachActivity) {
        this.attachActivity = attachActivity;
    }

}
