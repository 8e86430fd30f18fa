// Stand-in for the China Mobile auth page (com.cmic.sso.sdk) bundled with the Aliyun phone-number
// auth SDK, which is not served: the stand-in number auth shows its own page
// (com.mobile.auth.gatewayauth.LoginAuthActivity) for every carrier, so this page is never started;
// the app only checks whether it is on the activity stack.
package com.cmic.sso.sdk.activity;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
