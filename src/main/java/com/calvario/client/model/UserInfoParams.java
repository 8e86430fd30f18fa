/*
 * Serializable type with no fields, so its instances carry no data.
 */
package com.calvario.client.model;

import java.io.Serializable;

public class UserInfoParams implements Serializable {
}
