/*
 * Wraps the single data string returned for a user signature request.
 */
package com.calvario.client.model;

public class IMUserSigResult {
    public String data;
}
