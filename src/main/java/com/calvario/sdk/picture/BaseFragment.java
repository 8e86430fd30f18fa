/*
 * Base for preview pages, holding the host activity a page acts on and a current-page flag, both
 * written through the public setters or fields.
 */
package com.calvario.sdk.picture;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public Activity attachActivity;
    public boolean isCurrent = false;

    public Activity getAttachActivity() {
        return attachActivity;
    }

    public void setAttachActivity(Activity attachActivity) {
        this.attachActivity = attachActivity;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public boolean isCurrent() {
        return isCurrent;
    }
}
