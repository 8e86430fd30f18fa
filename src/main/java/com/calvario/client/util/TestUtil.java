/*
 * Holds one static method, parse, whose body is empty, so calling it does nothing.
 */
package com.calvario.client.util;

public class TestUtil {

    public static void parse(){
    }
}
