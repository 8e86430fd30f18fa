// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth), which is not served:
// the one-click auth page, a plain column: the app's XML layouts (told to their delegates), the
// number masked, the agreement box with the app's two agreements, and the login button. The button
// with the box checked hands the app a token; every control also reaches the app's click listener
// (700000 back, 700002 login, 700003 box, 700004 agreement).
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

/**
 * onCreate takes the helper from PhoneNumberAuthHelper.getInstance(), so getInstance(context,
 * listener) must have run first. It stores itself as helper.page, which is how getLoginToken
 * avoids a second page and quitLoginPage finishes this one; onDestroy clears that field only while
 * it still points here. The masked number keeps the first 3 and last 4 characters, e.g.
 * 13812345678 becomes 138****5678. The 700003 and 700002 clicks carry {"isChecked":…}. A back
 * press sends 700000 to the click listener and also to onTokenFailed.
 */
public class LoginAuthActivity extends Activity {
    private PhoneNumberAuthHelper helper;
    public TextView numberView;
    public CheckBox privacyView;
    public Button loginButton;

    private void click(String code, JSONObject json) {
        if (helper.uiClickListener != null) {
            helper.uiClickListener.onClick(code, this, json == null ? null : json.toJSONString());
        }
    }

    private JSONObject checked() {
        JSONObject json = new JSONObject();
        json.put("isChecked", privacyView.isChecked());
        return json;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = PhoneNumberAuthHelper.getInstance();
        helper.page = this;
        AuthUIConfig config = helper.authUIConfig;
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        for (AuthRegisterXmlConfig xml : helper.xmlConfigs) {
            View view = getLayoutInflater().inflate(xml.layoutId, column, false);
            column.addView(view);
            xml.delegate.setRootView(view);
            xml.delegate.onViewCreated(view);
        }
        String number = helper.number();
        numberView = new TextView(this);
        numberView.setText(number == null ? "" : number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        numberView.setTextSize(config == null ? 30 : (Integer) config.get("numberSize", 30));
        column.addView(numberView);

        privacyView = new CheckBox(this);
        privacyView.setChecked(config != null && (Boolean) config.get("privacyState", false));
        privacyView.setText("同意");
        privacyView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                click("700003", checked());
            }
        });
        column.addView(privacyView);
        for (String key : new String[]{"appPrivacyOne", "appPrivacyTwo"}) {
            final Object[] privacy = config == null ? null : (Object[]) config.get(key, null);
            if (privacy != null) {
                TextView link = new TextView(this);
                link.setText("《" + privacy[0] + "》");
                link.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject json = new JSONObject();
                        json.put("name", privacy[0]);
                        json.put("url", privacy[1]);
                        click("700004", json);
                    }
                });
                column.addView(link);
            }
        }

        loginButton = new Button(this);
        String text = config == null ? null : (String) config.get("logBtnText", null);
        loginButton.setText(TextUtils.isEmpty(text) ? "本机号码一键登录" : text);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click("700002", checked());
                if (privacyView.isChecked()) {
                    helper.issueToken();
                }
            }
        });
        column.addView(loginButton);
        setContentView(column);
        helper.answer(true, PhoneNumberAuthHelper.ret("600001", "唤起授权页成功", null));
    }

    @Override
    public void onBackPressed() {
        click("700000", null);
        helper.answer(false, PhoneNumberAuthHelper.ret("700000", "用户取消登录", null));
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (helper.page == this) {
            helper.page = null;
        }
        super.onDestroy();
    }
}
