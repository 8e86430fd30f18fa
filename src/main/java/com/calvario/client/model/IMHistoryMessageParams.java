package com.calvario.client.model;

public class IMHistoryMessageParams {

    public String groupID;
    public boolean nextPage;
    public int count;
}
