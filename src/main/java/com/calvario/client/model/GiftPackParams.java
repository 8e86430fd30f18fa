/*
 * Serializable holder for one amount, kept as a string rather than a number.
 */
package com.calvario.client.model;

import java.io.Serializable;

public class GiftPackParams implements Serializable {
    public String amount;
}
