/*
 * Serializable list of mediaUrls plus an int currentIndex that defaults to 0.
 */
package com.calvario.client.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaParams implements Serializable {
    public ArrayList<String> mediaUrls;
    public int currentIndex;
}
