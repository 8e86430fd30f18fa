/*
 * Serializable holder for one public string field, signstring.
 */
package com.calvario.sdk.hybridengine.model;

import java.io.Serializable;

/**
 * 签名参数模板
 */

public class SignParams implements Serializable {

	public String signstring;
}
