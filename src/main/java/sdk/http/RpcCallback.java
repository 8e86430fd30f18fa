package sdk.http;

/**
 * RpcAction delivers both callbacks through runOnUiThread. extra may be an empty array when the
 * caller passed no arguments.
 */
public interface RpcCallback<T> {

    /**
     * @param result 执行的结果，如果执行成功，则该值为结果值
     */
    public abstract void onFinish(T result, Object... extra);

    /**
     * @param errorCode 错误码
     * @param msg       错误信息
     * @param extraMsg  附加信息
     */
    public abstract void onError(String errorCode, String msg, String extraMsg, Object... extra);
}
