/*
 * Maps the player library's raw error and info codes onto android.media.MediaPlayer constants
 * before they reach app listeners. Each conversion is logged at debug level with both inputs and
 * the result. The extra argument is only logged, never changed.
 */
package app.media.player;

import android.media.MediaPlayer;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.image.log.LogUtil;
import com.alipay.xmedia.common.biz.log.Logger;

/**
 * 错误码和消息ID转换
 */
public class CodeConverter {

    public static Logger logger = LogUtil.getVideoLog("YKConvertor");

    /**
     * Equals -1, unlike MediaPlayer.MEDIA_ERROR_UNKNOWN, which is 1; codes 2200 and 1007 map here.
     */
    public static final int ERROR_UNKNOWN = -1;

    public static final int INFO_PROGRESS = 50006;
    
    /**
     * Unlisted codes pass through unchanged: what=1010 becomes MEDIA_ERROR_TIMED_OUT, what=30000
     * becomes MEDIA_ERROR_UNSUPPORTED, and what=5 stays 5.
     */
    public static int convertErrorCode(int what, int extra){
        int newCode = what;
        switch (what) {
            case 1:
                newCode = MediaPlayer.MEDIA_ERROR_UNKNOWN;
                break;
            case 1002:
            case 1023:
            case -2:
            case 1111:
            case 2004:
            case 2201:
            case 1005:
            case 1006:
            case 1008:
            case 1009:
                newCode = -10000;
                break;
            case 3002:
            case 30000:
            case 70000:
                newCode = MediaPlayer.MEDIA_ERROR_UNSUPPORTED;
                break;
            case 1010:
                newCode = MediaPlayer.MEDIA_ERROR_TIMED_OUT;
                break;
            case 2200:
            case 1007:
                newCode = ERROR_UNKNOWN;
                break;
            default:
                break;
        }

        logger.d("convErrorCode what=" + what + ";extra=" + extra + ";code=" + newCode);
        return newCode;
    }


    public static int convertInfoCode(int what, int extra){
        int newCode ;
        switch (what) {
            case 3200:
                newCode = 2;
                break;
            case INFO_PROGRESS:
                newCode = INFO_PROGRESS;
                break;
            // Unlike error conversion, every unlisted info code collapses to MEDIA_INFO_UNKNOWN,
            // so callers cannot tell those codes apart.
            default:
                newCode = MediaPlayer.MEDIA_INFO_UNKNOWN;
                break;
        }
        logger.d("convInfoCode what=" + what + ";extra=" + extra + ";infoCode=" + newCode);
        return newCode;
    }

}
