package com.calvario.client.rpc.requestBody;

/**
 * Body of RpcApi.updateInterestInfo: the child's birthday, name, gender and the chosen interest categories.
 */
public class UpdateInterestRequest {
    public String childBirthDay;
    public String name;
    public int gender;
    public int[] interestCategoryIds;
}
