/*
 * Single-method test of an activity paired with a Retrofit response.
 */
package filter;

import android.app.Activity;

import retrofit2.Response;

public interface ActivityFilter {
    boolean matches(Activity activity, Response<?> engine);
}
