/*
 * Persists the last known location, and optionally its reverse-geocode fields, in multi-process
 * SharedPreferences, either as plain typed values or as strings passed through the platform
 * encryptor. A boolean flag stored in the secure file selects the mode. Each instance reads the
 * flag once in its constructor and then routes its gets and puts to the matching file and format.
 * enableEncrypt turns the flag on once and copies existing plain entries into the secure file in
 * encrypted form. Writers take an editor from getEditor, call the put methods, and then apply or
 * commit that editor themselves.
 */
package com.alipay.mobilelbs.biz.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.mobile.common.lbs.LBSCommonUtil;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.lbs.MLBSApi;
import com.alipay.mobile.lbs.api.IEncryptor;

import java.util.Map;

public class SecureLBSSpInner {
    public static final String TAG = "SecureLBSUtil";
    public static final String LBS_SECURE_KEY = "mobilecommon_lbs_secure_sp_key";
    public static final String LBS_PUSH_SHAREPREFERENCE = "mobilecommon_lbs_lastknownlocation";
    public static final String LBS_SECURE_PUSH_SHAREPREFERENCE = "mobilecommon_lbs_secure_sp";
    /**
     * Fixed at construction, so an existing instance keeps its mode after the stored flag changes;
     * a new instance is needed to see the switch.
     */
    public final boolean mNeedEncrypt;
    public final IEncryptor mEncryptApi;
    public SharedPreferences mSharedPreferences;

    public SecureLBSSpInner() {
        this(LauncherApplicationAgent.getInstance().getApplicationContext());
    }

    /**
     * Runs the migration at most once: once the flag is true the method returns at once and leaves
     * both files untouched.
     */
    public static void enableEncrypt(Context context) {
        SharedPreferences secureSp = context.getSharedPreferences(
                LBS_SECURE_PUSH_SHAREPREFERENCE, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        if(secureSp.getBoolean(LBS_SECURE_KEY,false)) return;
        SharedPreferences.Editor ed = secureSp.edit();
        ed.putBoolean(LBS_SECURE_KEY, true);
        // The flag is committed synchronously before the instance below is built, so that instance
        // reads true, targets the secure file and encrypts what it writes.
        ed.commit();

        SharedPreferences oldSp = context.getSharedPreferences(LBS_PUSH_SHAREPREFERENCE,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        Map<String, ?> oldSpValues = oldSp.getAll();
        if(oldSpValues == null) return;
        SecureLBSSpInner inner = new SecureLBSSpInner(context);
        SharedPreferences.Editor editor = inner.getEditor();
        // Only String, Long and Boolean entries are copied, each stored as an encrypted string;
        // values of other types are not carried over.
        for(String key:oldSpValues.keySet()){
            Object obj = oldSpValues.get(key);
            if(obj instanceof  String){
                inner.putString(editor,key,(String)obj);
            }else if(obj instanceof Long){
                inner.putLong(editor,key,(Long)obj);
            }else if(obj instanceof Boolean){
                inner.putBoolean(editor,key,(Boolean)obj);
            }
        }

        editor.apply();
        // The plain file is emptied only after the encrypted copies have been queued with apply.
        oldSp.edit().clear().commit();
    }

    /**
     * Always returns the secure file, whatever the mode, because that file holds the encryption
     * flag.
     */
    public static SharedPreferences getSp(Context context){
        return context.getSharedPreferences(LBS_SECURE_PUSH_SHAREPREFERENCE,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public SecureLBSSpInner(Context context) {
        this.mNeedEncrypt = isNeedEncrypt(context);
        // The encryptor is fetched even in plain mode, but the get and put methods use it only
        // when mNeedEncrypt is true.
        mEncryptApi = MLBSApi.API.api().getEncryptApi();
        mSharedPreferences = context.getSharedPreferences(
                mNeedEncrypt?LBS_SECURE_PUSH_SHAREPREFERENCE:LBS_PUSH_SHAREPREFERENCE,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static boolean isNeedEncrypt(Context context) {
        return getSp(context).getBoolean(LBS_SECURE_KEY,false);
    }

    /**
     * In encrypted mode booleans are stored as encrypted strings, so the raw string is read,
     * decrypted and parsed. parseBoolean yields true only for a case-insensitive "true", so any
     * other decrypted text returns false. defValue is returned only when the key is absent.
     */
    public boolean getBoolean(String key, boolean defValue) {
        if (!mNeedEncrypt) return mSharedPreferences.getBoolean(key, defValue);
        if (mSharedPreferences.contains(key)) {
            String encValue = mSharedPreferences.getString(key, "");
            String decValue = mEncryptApi.decrypt(encValue);
            try {
                return Boolean.parseBoolean(decValue);
            } catch (Exception ex) {
                return defValue;
            }
        } else {
            return defValue;
        }
    }

    public SharedPreferences.Editor getEditor() {
        return mSharedPreferences.edit();
    }

    /**
     * Builds a location only when both the latitude and longitude strings are non-empty. For
     * example, latitude "30.5", longitude "120.1" and no accuracy give a location with accuracy 0,
     * and each time defaults to 0 when absent. Any parse failure, such as a latitude of "abc",
     * returns null rather than a partial location.
     */
    public LBSLocation getLocationFromMultiSp() {
        String accuracySp = getString("lastKnowLocationAccuracy", "");
        String latitudeSp = getString("lastKnowLocationLatitude", "");
        String longitudeSp = getString("lastKnowLocationLongitude", "");
        long localTimeSp = getLong("lastKnowLocationLocalTime", 0L);
        long locationTimeSp = getLong("lastKnowLocationLocationTime", 0L);
        LoggerFactory.getTraceLogger().info(TAG, "getLocationFromMultiSp,lat=" + latitudeSp + ",lon=" + longitudeSp
                + ",accuracy=" + accuracySp);
        if (!TextUtils.isEmpty(latitudeSp) && !TextUtils.isEmpty(longitudeSp)) {
            LBSLocation location = null;
            try {
                float accuracy = 0F;
                if (!TextUtils.isEmpty(accuracySp)) {
                    accuracy = Float.parseFloat(accuracySp);
                }
                location = new LBSLocation();
                location.setAccuracy(accuracy);
                location.setLatitude(Double.parseDouble(latitudeSp));
                location.setLongitude(Double.parseDouble(longitudeSp));
                location.setLocalTime(localTimeSp);
                location.setLocationtime(locationTimeSp);
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error(TAG, "numberFormatException");
                return null;
            }
            return location;
        } else {
            return null;
        }
    }

    /**
     * Unlike getLocationFromMultiSp, this never returns null and does no parsing: the model holds
     * the raw strings (empty when absent) and times of 0 when absent.
     */
    public LBSCommonUtil.LocationSpModel getLocationSpModel() {
        LBSCommonUtil.LocationSpModel locationSpModel = null;
        String accuracySpString = getString("lastKnowLocationAccuracy", "");
        String latitudeSpString = getString("lastKnowLocationLatitude", "");
        String longitudeSpString = getString("lastKnowLocationLongitude", "");
        long localTimeSp = getLong("lastKnowLocationLocalTime", 0L);
        long locationTimeSp = getLong("lastKnowLocationLocationTime", 0L);

        LoggerFactory.getTraceLogger().info(TAG, "lat=" + latitudeSpString + ",lon=" + longitudeSpString + ",accuracy=" + accuracySpString + ", localTime=" + localTimeSp + ",locationTime=" + locationTimeSp);
        locationSpModel = new LBSCommonUtil.LocationSpModel();
        locationSpModel.latitude = latitudeSpString;
        locationSpModel.longitude = longitudeSpString;
        locationSpModel.accuracy = accuracySpString;
        locationSpModel.localTime = localTimeSp;
        locationSpModel.locationTime = locationTimeSp;
        return locationSpModel;
    }

    /**
     * In encrypted mode a long is stored as encrypted decimal text. A value that decrypts to
     * "1500" returns 1500, while non-numeric decrypted text makes parseLong throw, so defValue is
     * returned.
     */
    public long getLong(String key, long defValue) {
        if (!mNeedEncrypt) return mSharedPreferences.getLong(key, defValue);
        if (mSharedPreferences.contains(key)) {
            String encValue = mSharedPreferences.getString(key, "");
            String decValue = mEncryptApi.decrypt(encValue);
            try {
                return Long.parseLong(decValue);
            } catch (Exception ex) {
                return defValue;
            }
        } else {
            return defValue;
        }
    }

    /**
     * In encrypted mode defValue is used only when the key is absent; for a present key the
     * decryptor's output is returned unchecked.
     */
    public String getString(String key, String defValue) {
        if (!mNeedEncrypt) return mSharedPreferences.getString(key, defValue);
        if (mSharedPreferences.contains(key)) {
            String encValue = mSharedPreferences.getString(key, "");
            return mEncryptApi.decrypt(encValue);
        } else {
            return defValue;
        }

    }

    /**
     * Writes into the caller's editor without applying it. In encrypted mode the value becomes the
     * encrypted text "true" or "false", so it must be read back through getBoolean on an encrypted
     * instance.
     */
    public void putBoolean(SharedPreferences.Editor ed, String key, boolean value) {
        if (!mNeedEncrypt) {
            ed.putBoolean(key, value);
            return;
        }
        ed.putString(key, mEncryptApi.encrypt(Boolean.toString(value)));
    }

    public void putLong(SharedPreferences.Editor ed, String key, long value) {
        if (!mNeedEncrypt) {
            ed.putLong(key, value);
            return;
        }
        ed.putString(key, mEncryptApi.encrypt(Long.toString(value)));
    }

    public void putString(SharedPreferences.Editor ed, String key, String value) {
        if (!mNeedEncrypt) {
            ed.putString(key, value);
            return;
        }
        ed.putString(key, mEncryptApi.encrypt(value));
    }

    /**
     * All fields go through one editor with a single apply at the end. Accuracy and coordinates
     * are saved as decimal strings, which getLocationFromMultiSp parses back.
     */
    public void saveLocationToSharedPreferences(LBSLocation location, boolean isNeedRegeoCode, String from) {
        if(location == null) return;
        LoggerFactory.getTraceLogger().info(TAG, "saveLocationToSharedPreferences start, from="+from);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        putString(editor, "lastKnowLocationAccuracy", String.valueOf(location.getAccuracy()));
        putString(editor, "lastKnowLocationLatitude", String.valueOf(location.getLatitude()));
        putString(editor, "lastKnowLocationLongitude", String.valueOf(location.getLongitude()));
        putLong(editor, "lastKnowLocationLocalTime", location.getLocalTime());
        putLong(editor, "lastKnowLocationLocationTime", location.getLocationtime());
        // Country, country code and city keep their previously stored values when the new ones are
        // empty.
        if (isNeedRegeoCode) {
        if (!TextUtils.isEmpty(location.getCountry())) {
                putString(editor, "lastKnowLocationCountry", location.getCountry());
            }
            if (location.getReGeocodeResult() != null) {
                if (!TextUtils.isEmpty(location.getReGeocodeResult().getCountryCode())) {
                    putString(editor, "lastKnowLocationCountry_code", location
                            .getReGeocodeResult().getCountryCode());
                }
                // Province is written as an empty string rather than skipped, so a missing
                // province overwrites one stored by an earlier save.
                if (TextUtils.isEmpty(location.getReGeocodeResult().getProvince())) {
                    putString(editor, "lastKnowLocationProvince", "");
                } else {
                    putString(editor, "lastKnowLocationProvince", location.getReGeocodeResult()
                            .getProvince());
                }
                putBoolean(editor, "lastKnowLocation_mainland", location.getReGeocodeResult()
                        .isChineseMainLand());
            }
            if (!TextUtils.isEmpty(location.getCityAdcode())) {
                putString(editor, "lastKnowLocationCity", location.getCityAdcode());
            }
        }
        editor.apply();
        LoggerFactory.getTraceLogger().info(TAG, "saveLocationToSharedPreferences end from="+from);
    }
}
