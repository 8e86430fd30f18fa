/*
 * Produces two identifiers for the client. The first is a trace ID: it is built by hashing device
 * properties, a timestamp and random salt, and is then kept through CacheHelper under the key
 * "TraceID". The second is a device ID, taken from the first source that yields a non-empty value.
 * That chain falls back from a stored device ID, to a MAC address read from the local IPv4
 * interface, then to UTDevice's utdid, then to a random UUID. The two static network helpers feed
 * the MAC step and catch their own exceptions, returning null or "" instead.
 */
package com.calvario.client.helper;

import android.text.TextUtils;

import com.alipay.mobile.common.utils.MD5Util;
import com.calvario.sdk.env.HDBaseConfig;
import com.calvario.sdk.util.DeviceUtil;
import com.calvario.sdk.util.RandomUtil;
import com.calvario.sdk.util.cache.CacheHelper;
import com.ut.device.UTDevice;

import app.util.DeviceUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

public class TraceIdHelper {
    /**
     * Volatile so the double-checked locking in getInstance does not hand another thread a partly
     * built instance.
     */
    public static volatile TraceIdHelper instance = null;
    /**
     * Number of random characters added at each end of the trace-ID input.
     */
    private static int SALT_LEN = 4;

    public static TraceIdHelper getInstance() {
        if (instance == null) {
            synchronized (TraceIdHelper.class) {
                if (instance == null) {
                    instance = new TraceIdHelper();
                }
            }
        }
        return instance;
    }

    public String getTraceId() {
        // A new ID is generated only when the cached value is empty or absent; otherwise the
        // cached string is returned unchanged.
        String traceID = CacheHelper.getStringCache("TraceID");
        if (TextUtils.isEmpty(traceID)) {
            traceID = generateTraceId();
            CacheHelper.setStringCache("TraceID", traceID);
        }
        return traceID;
    }

    private String generateTraceId() {
        StringBuffer originBuffer = new StringBuffer();
        // The hashed input is four random chars, then model, manufacturer and system version (a
        // null one adds nothing), then "-", the current millis, and four more random chars; the
        // MD5Util digest of that string is the ID.
        originBuffer.append(RandomUtil.getRandomCode(SALT_LEN));
        originBuffer.append(DeviceUtil.getModel() == null ? "" : DeviceUtil.getModel());
        originBuffer.append(DeviceUtil.getManufacturer() == null ? "" : DeviceUtil.getManufacturer());
        originBuffer.append(DeviceUtil.getSysVersion() == null ? "" : DeviceUtil.getSysVersion());
        originBuffer.append("-");
        originBuffer.append(System.currentTimeMillis());
        originBuffer.append(RandomUtil.getRandomCode(SALT_LEN));
        String origin = originBuffer.toString();
        return MD5Util.encrypt(origin);
    }

    /**
     * 获取设备ID
     */
    public String getDeviceId() {
        String hdDeviceId = null;
        try {
            // Exceptions from the stored-ID read are printed and swallowed so the fallbacks below
            // still run.
            hdDeviceId = DeviceUtils.readDeviceId(HDBaseConfig.getInstance().getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //根据IP获取mac地址
        try {
            if (TextUtils.isEmpty(hdDeviceId)) {
                hdDeviceId = getLocalMacIdFromIp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(hdDeviceId)) {
            hdDeviceId = UTDevice.getUtdid(HDBaseConfig.getInstance().getApplication().getApplicationContext());
        }

        if (TextUtils.isEmpty(hdDeviceId)) {
            // The random UUID is not stored here, so if every earlier source stays empty, each
            // call returns a different value.
            hdDeviceId = UUID.randomUUID().toString();
        }

        return hdDeviceId;
    }

    /**
     * 获取本地的ip地址
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {//遍历所有的网络接口
                NetworkInterface ni = en_netInterface.nextElement();
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    // Textual IPv6 addresses contain ':', so this keeps the first non-loopback
                    // IPv4 address. Any other candidate resets ip to null, which lets the outer
                    // check tell whether the inner loop found a match.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(":") == -1)
                        break;
                    else
                        ip = null;
                }
                if (ip != null) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when no interface has such an address or when enumeration threw.
        return ip;
    }

    /**
     * 从本地Ip获取mac地址
     */
    public static String getLocalMacIdFromIp(){
        String result = "";
        try {
            //根据ip地址获取mac地址
            InetAddress ia = getLocalInetAddress();
            // A null address, or an interface without a hardware address, raises an exception
            // here. The catch turns it into the "" result, which getDeviceId treats as empty.
            byte[] mac = NetworkInterface.getByInetAddress(ia).getHardwareAddress();
            //下面代码是把mac地址拼装成String
            StringBuffer sb = new StringBuffer();

            for(int i = 0;i < mac.length;i++){
                if(i != 0){
                    sb.append(":");
                }
                //mac[i] & 0xFF 是为了把byte转化为正整数
                String s = Integer.toHexString(mac[i] & 0xFF);
                // 0 + s is string concatenation that pads single hex digits: bytes 0x0A and 0xFF
                // become "0a" and "ff", joined as "0a:ff".
                sb.append(s.length() == 1 ? 0 + s : s);
            }
            //把字符串转为小写
            result = sb.toString().toLowerCase();

        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
