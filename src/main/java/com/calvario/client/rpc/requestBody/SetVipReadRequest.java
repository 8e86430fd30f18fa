/*
 * Declares an empty request body type with no fields or methods.
 */
package com.calvario.client.rpc.requestBody;

public class SetVipReadRequest {
}
