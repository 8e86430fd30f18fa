package filter;

import android.app.Activity;

import i.l;

public interface ActivityFilter {
    /**
     * Returns true when this filter applies to the given activity.
     */
    boolean matches(Activity activity, l engine);
}
