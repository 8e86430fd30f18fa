/*
 * Called when a permission check lets the caller proceed, including after skip.
 */
package com.calvario.client.helper;

public interface HDPermissionListener {
	void onSuccess();
}
