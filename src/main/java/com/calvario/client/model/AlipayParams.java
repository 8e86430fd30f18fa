/*
 * Serializable holder of one orderInfo string, with no behaviour of its own.
 */
package com.calvario.client.model;

import java.io.Serializable;

public class AlipayParams implements Serializable {
    public String orderInfo;
}
