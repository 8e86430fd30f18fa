/*
 * Response body of the checkUpdate calls, pairing the app and Weex version results.
 */
package com.calvario.client.model;

public class UpdateResult {
    public AppVersionResult checkAppVersionResultDto;
    public WeexVersionResult checkWeexVersionResultDto;
}
