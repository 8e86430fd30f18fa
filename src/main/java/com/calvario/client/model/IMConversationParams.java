/*
 * Holds a conversation ID, a nextSeq string and a count for IM requests.
 */
package com.calvario.client.model;

public class IMConversationParams {

    public String conversationID;
    public String nextSeq;
    public int count;
}
