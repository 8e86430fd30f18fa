/*
 * Push payload that NotificationClickReceiver parses from JSON and hands to PushRouter.
 */
package com.calvario.client.model;

import java.io.Serializable;
import java.util.Map;

public class PushInfo implements Serializable {
    public int forwardType;
    public String title;
    public Map<String, String> params;
    public String text;
}
