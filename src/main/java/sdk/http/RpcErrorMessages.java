/*
 * Fixed user-facing error texts; RpcAction passes ERROR_MESSAGE_1, 2 and 8 as callback messages
 * and toast text.
 */
package sdk.http;

public class RpcErrorMessages {


    public static final String ERROR_MESSAGE_1 = "系统错误，请重试!";

    /**
     * Used for connection and timeout failures and for any non-401 HTTP error without a usable
     * error body.
     */
    public static final String ERROR_MESSAGE_2 = "网络异常，请检测网络后重试!";

    public static final String ERROR_MESSAGE_3 = "网络不可用";


    public static final String ERROR_MESSAGE_4 = "网络连接超时";


    public static final String ERROR_MESSAGE_5 = "网络速度过慢";


    public static final String ERROR_MESSAGE_6 = "网络IO异常";


    public static final String ERROR_MESSAGE_7 = "客户端网络请求调度错误";


    public static final String ERROR_MESSAGE_8 = "数据异常，请重试!";


}
