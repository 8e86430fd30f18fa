/*
 * Serializable scan settings: a title, a message and an int needGallery value.
 */
package com.calvario.client.model;

import java.io.Serializable;

public class ScanParams implements Serializable {
    /**
     * title : left
     * message : right
     */

    public String title;
    public String message;
    public int needGallery;
}
