package com.calvario.sdk.hybridengine.base;

import android.content.Intent;

/**
 * A bridge handler; the context forwards activity and permission results to it.
 */
public interface IHybrid {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
