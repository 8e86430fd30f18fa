/*
 * Parameters of the call bridge method: the number to dial.
 */
package com.calvario.sdk.hybridengine.model;

import java.io.Serializable;

/**
 * Params of call.
 */
public class CallParams implements Serializable {
    public String phonenumber;
}
