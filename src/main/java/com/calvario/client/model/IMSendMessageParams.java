/*
 * Declares no fields, so its instances carry no data of their own.
 */
package com.calvario.client.model;

public class IMSendMessageParams {
}
