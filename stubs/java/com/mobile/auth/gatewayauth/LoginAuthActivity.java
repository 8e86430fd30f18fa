// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth), which is not served:
// the activity of the one-click auth page. The stand-in reports one-click login unavailable, so it
// is never started; the app only checks whether it is on the activity stack.
package com.mobile.auth.gatewayauth;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
