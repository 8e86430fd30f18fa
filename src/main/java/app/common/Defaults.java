/*
 * Holds a shared integer default of zero as a public constant.
 */
package app.common;

public class Defaults {
    public static final int DEFAULT_VALUE = 0;
}
