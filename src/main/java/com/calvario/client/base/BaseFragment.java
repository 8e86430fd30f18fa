/*
 * Fragment base that stores an HDBaseActivity handed in by a caller and returns it through the
 * getter or the public field.
 */
package com.calvario.client.base;

import androidx.fragment.app.Fragment;

import com.calvario.sdk.ui.activity.HDBaseActivity;

public class BaseFragment extends Fragment {

    public HDBaseActivity getAttachActivity() {
        return attachActivity;
    }

    public void setAttachActivity(HDBaseActivity activity) {
        attachActivity = activity;
    }

    public HDBaseActivity attachActivity;
}
