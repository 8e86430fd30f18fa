/*
 * Holds three URL strings and is nested inside ConfigResult as activeConfig.
 */
package com.calvario.client.model;

public class ActiveConfig {

    public String tuitionReimbursementUrl;
    public String literallyChangeUrl;
    public String literallyChangeMoreUrl;

}
