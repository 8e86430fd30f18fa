/*
 * Serializable pair of type and url strings, with no behaviour.
 */
package com.calvario.client.model;

import java.io.Serializable;

public class PushParams implements Serializable {
  public String type;
  public String url;
}
