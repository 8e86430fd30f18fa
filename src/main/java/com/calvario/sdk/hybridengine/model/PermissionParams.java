/*
 * Carries the list of permission names a request asks for.
 */
package com.calvario.sdk.hybridengine.model;

public class PermissionParams {
    public String[] permissions;
}
