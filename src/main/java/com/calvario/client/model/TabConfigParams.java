/*
 * Serializable tab settings made of an index, a visibility flag and a name.
 */
package com.calvario.client.model;

import java.io.Serializable;

public class TabConfigParams implements Serializable {
    public int tabIndex;
    public boolean show;
    public String tabName;
}
