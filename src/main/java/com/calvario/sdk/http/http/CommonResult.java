/*
 * Generic response wrapper holding a payload, a code and two message fields. Its toString prints
 * all four, labelling code as errorCode and message as errorMsg.
 */
package com.calvario.sdk.http.http;

public class CommonResult<T> {
  public T data;
  public String code;
  public String message;
  public String msg;

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder("CommonResult{");
    builder.append(", data=").append(data);
    builder.append(", errorCode=").append(code);
    builder.append(", errorMsg='").append(message).append('\'');
    builder.append(", msg='").append(msg).append('\'');
    builder.append('}');
    return builder.toString();
  }
}
