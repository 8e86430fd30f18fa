/*
 * Serializable colour given as separate int red, green, blue and alpha values.
 */
package com.calvario.client.model;

import java.io.Serializable;

public class TabParams implements Serializable{
    public int red;
    public int green;
    public int blue;
    public int alpha;
}
