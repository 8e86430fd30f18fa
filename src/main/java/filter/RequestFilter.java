/*
 * Single-method boolean test applied to an OkHttp request.
 */
package filter;

import okhttp3.Request;

public interface RequestFilter {
    boolean matches(Request request);
}
