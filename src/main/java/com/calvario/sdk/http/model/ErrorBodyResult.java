package com.calvario.sdk.http.model;

/**
 * Error body of a failed response: {"error":{"code":..,"message":..}}.
 */
public class ErrorBodyResult {
    public Error error;

    public static class Error {
        public String code;
        public String message;
    }
}
