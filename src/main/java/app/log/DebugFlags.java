/*
 * Holds one compile-time switch, fixed at true.
 */
package app.log;

@SuppressWarnings("unused")
public class DebugFlags {

    public static final boolean enabled = true;
}
