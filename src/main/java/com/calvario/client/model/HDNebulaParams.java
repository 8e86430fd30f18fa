/*
 * Serializable holder of a single needBackPress flag, which is false unless set.
 */
package com.calvario.client.model;

import java.io.Serializable;

public class HDNebulaParams implements Serializable {
    public boolean needBackPress;
}
