/*
 * Declares a single constant holding a relative JavaScript file path.
 */
package app.web2;

public interface ScriptPaths {

    String SCRIPT_PATH = "my/mybaby.js" ;

}
