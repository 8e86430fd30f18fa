/*
 * Serializable holder of a localUrl and a type, both plain strings.
 */
package com.calvario.client.model;

import java.io.Serializable;

public class OssParams implements Serializable {
    public String localUrl;
    public String type;
}
