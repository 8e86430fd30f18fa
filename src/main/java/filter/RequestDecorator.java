/*
 * Callback that may edit an OkHttp request through its builder.
 */
package filter;

import okhttp3.Request;

public interface RequestDecorator {
    void decorate(Request request, Request.Builder builder);
}
