/*
 * Four deployment environments, each carrying a fixed integer code from 0 to 3.
 */
package com.calvario.sdk.env;

public enum HDEnv {
  ONLINE(0),
  TEST(1),
  QA(2),
  DEV(3);

  public int envType;
  
  private HDEnv(int type) {
    envType = type;
  }

  public int getEnvType() {
    return envType;
  }
}
