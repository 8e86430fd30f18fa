/*
 * Holds a group or user ID, a nextPage flag and a count for history requests.
 */
package com.calvario.client.model;

public class IMHistoryMessageParams {

    public String groupID;
    public String userID;
    public boolean nextPage;
    public int count;
}
