/*
 * Retrofit declaration of one GET call whose four arguments are sent as the query parameters
 * mobile, type, isVoice and systemCode.
 */
package api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CaptchaApi {
    @GET("/apis/common/get-captcha.json")
    Call<String> getCaptcha(@Query("mobile") String data,
                            @Query("type") String type,
                            @Query("isVoice") String isVoice,
                            @Query("systemCode") String systemCode);
}
