/*
 * Response body of RpcApi.getCity, holding the city id and name strings.
 */
package com.calvario.client.model;

public class CityResult {
    public String cityId;
    public String cityName;
}
