/*
 * Serializable video settings: a long time, a float volume and an orientation string.
 */
package com.calvario.client.model;

import java.io.Serializable;

public class VideoParams implements Serializable {

    /**
     * time : 1
     * volume : 1
     * orientation : portrait
     */

    public long time;
    public float volume;
    public String orientation;
}
