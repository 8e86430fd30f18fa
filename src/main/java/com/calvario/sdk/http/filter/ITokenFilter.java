/*
 * Contract for a component that supplies a JWT token string.
 */
package com.calvario.sdk.http.filter;

public interface ITokenFilter {
    String getJwtToken();

}
