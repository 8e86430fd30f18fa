/*
 * Callback with one method, goBack, for implementers to handle going back.
 */
package com.calvario.client.nebula;

public interface MPNebulaListener {

    void goBack();
}
