/*
 * Serializable holder for a log entry's data, source and topic strings.
 */
package com.calvario.sdk.hybridengine.model;

import java.io.Serializable;

/**
 * 日志参数模板
 */

public class LogParams implements Serializable{

	public String data;
	public String source;
    public String topic;
}
