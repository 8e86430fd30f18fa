package api;

import i.b_2;
import i.q.f_2;
import i.q.t;

public interface CaptchaApi {
    /**
     * The mobile number goes in the data argument, sent under the key mobile.
     */
    @f_2("/apis/common/get-captcha.json")
    b_2<String> getCaptcha(@t("mobile") String data,
                           @t("type") String type,
                           @t("isVoice") String isVoice,
                           @t("systemCode") String systemCode);
}
