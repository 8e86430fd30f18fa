/*
 * Derives a device identifier and trace identifiers for the app. getDeviceId tries sources in
 * turn: a stored device id, the MAC address of the first non-loopback IPv4 interface, the UTDevice
 * id, then a random UUID. generateTraceId hashes that id with the current time, and getTraceId
 * keeps the first generated trace id in CacheValues under "TraceID" and returns it afterwards. The
 * instance is a lazily built singleton using double-checked locking on a volatile field.
 */
package app.util;

import android.text.TextUtils;

import cache.CacheValues;
import sdk.core.SdkCore;

import com.alipay.mobile.common.utils.MD5Util;
import com.ut.device.UTDevice;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceInfo2 {


    public static volatile DeviceInfo2 instance;

    public static DeviceInfo2 getInstance() {

        if (instance == null) {

            synchronized (DeviceInfo2.class) {

                if (instance == null) {
                    instance = new DeviceInfo2();
                }
            }
        }

        return instance;
    }


    public String generateTraceId() {
        return MD5Util.encrypt(new StringBuilder().append(getDeviceId()).append("-")
                .append(System.currentTimeMillis())
                .toString());
    }

    /**
     * Returns the first address that is neither loopback nor contains a colon, or null when none
     * is found or enumeration throws; the inner break ends the scan of one interface and the outer
     * check stops at the first hit.
     */
    public static InetAddress getLocalAddress() {
        InetAddress address = null;
        try {
            for (Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    address = enumIpAddr.nextElement();
                    if (address.isLoopbackAddress() || -1 != address.getHostAddress().indexOf(":")) { // 过滤掉ipv6的地址
                        address = null;
                    } else {
                        break;
                    }
                }

                if (null != address) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }


    /**
     * Each source is tried only while the previous one gave null or empty, and a failing source is
     * logged and skipped; the UUID fallback is not stored here, so it can differ between calls.
     */
    public String getDeviceId() {

        String did = null;

        try {
            did = DeviceUtils.readDeviceId(SdkCore.getInstance().getApplication());
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            if (TextUtils.isEmpty(did)) {
                did = getMacAddress();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }

        if (TextUtils.isEmpty(did)) {
            did = UTDevice.getUtdid(SdkCore.getInstance().getApplication().getApplicationContext());
        }

        if (TextUtils.isEmpty(did)) {
            did = UUID.randomUUID().toString();
        }

        return did;
    }


    // 获取Mac地址
    public static String getMacAddress() {
        String strMacAddr = "";
        try {
            InetAddress ip = getLocalAddress();
            // If no address was found, or the interface has no hardware address, this step throws,
            // the exception is caught and the empty string is returned.
            byte[] b = NetworkInterface.getByInetAddress(ip).getHardwareAddress();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }
                String str = Integer.toHexString(b[i] & 0xFF);
                // Adding 0 to the string pads single digits, so the byte 0x0A gives "a" and is
                // written as "0a", yielding pairs like "0a:1b".
                buffer.append(str.length() == 1 ? 0 + str : str);
            }
            strMacAddr = buffer.toString().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMacAddr;
    }


    public String getTraceId() {

        String traceId = CacheValues.getString("TraceID");
        if (TextUtils.isEmpty(traceId)) {

            traceId = generateTraceId();
            CacheValues.putString("TraceID", traceId);
        }

        return traceId;
    }


}
