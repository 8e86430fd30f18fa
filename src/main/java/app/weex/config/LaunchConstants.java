/*
 * String constants: two keys and the "standard" start-type value.
 */
package app.weex.config;

public class LaunchConstants {

    public static final String NEW_FLAG_KEY = "newFlag";
    public static final String START_TYPE_KEY = "StartTypeKey";
    public static final String START_TYPE_STANDARD = "standard";

}
