/*
 * Runs one Retrofit request and routes its outcome to an RpcCallback on the UI thread, with an
 * optional progress dialog and toasts through a DialogService host. A subclass supplies excute,
 * which turns the start arguments into a Call. start and startApi enqueue that call and get
 * answers through onResponse or onFailure, while startSync and startApiSync block in Call.execute
 * on a BackgroundExecutor thread. Each path ends in onRpcFinish or onRpcException, which post to
 * apiListener. apiListener, rpcArgs and running are instance fields overwritten by each start, so
 * one instance carries one request at a time.
 */
package sdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.http.http.exception.RpcException;
import com.calvario.sdk.http.model.ErrorBodyResult;

import app.ui.DialogService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.androidannotations.api.BackgroundExecutor;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Implements Runnable so the instance can be handed to an executor (run starts it with no
 * arguments), and Callback so enqueue can report straight back to it.
 */
public abstract class RpcAction<Result> implements Runnable, Callback<Result> {

    public static final String TAG = RpcAction.class.getSimpleName();

    public Activity mActivity;

    /**
     * Bound to the main looper; used for delayed posts and whenever no Activity is known.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set only when the context or activity implements DialogService. While it is null, no
     * progress dialog or toast appears, and only the listener hears of errors.
     */
    public DialogService activityResponsable;

    public RpcCallback apiListener;

    public FrameLayout rootView;

    public ScrollView scrollView;

    public String progressText = null;

    public boolean showProgressDialog = true;

    public boolean showNetworkErrorView = false;

    public int marginTop = 0;

    public int marginBottom = 0;

    public int marginLeft = 0;

    public int marginRight = 0;

    /**
     * Set true when a request begins, and false by dismiss or after a synchronous call returns.
     */
    public boolean running = false;

    /**
     * Arguments of the latest asynchronous start, kept so onResponse can pass them as extra to
     * onRpcFinish; error callbacks from onResponse and onFailure get no extra.
     */
    private Object[] rpcArgs;

    /**
     * 通过Context构造，用于继承
     */
    public RpcAction(Context context) {
        // A null context leaves both mActivity and activityResponsable null, so UI posts fall back
        // to the main handler.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        if (context instanceof DialogService) {
            activityResponsable = (DialogService) context;
        }
    }

    /**
     * Builds the Call from the start arguments. Returning null ends an asynchronous start with no
     * callback, but ends a synchronous one with error 2003.
     */
    public abstract Call<Result> excute(final Object... e);

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public boolean isShowNetworkErrorView() {
        return showNetworkErrorView;
    }

    public void onException(Exception e, final Object... extra) {
        Log.e(TAG, "ExtRpcAction", e);
    }

    public void init(Activity activity, int marginTop) {
        this.mActivity = activity;
        this.marginTop = marginTop;
        if (activity instanceof DialogService) {
            this.activityResponsable = ((DialogService) activity);
        }
    }

    /**
     * 有参数构造函数
     */
    public RpcAction(Activity activity, int marginTop) {
        init(activity, marginTop);
    }

    /**
     * 有参数构造函数
     */
    public RpcAction(Activity activity, View controlView) {
        // Uses the control view's measured height as the top margin, which is 0 if the view has
        // not been measured yet.
        int topMargin = controlView.getMeasuredHeight();
        if (topMargin <= 0) {
            topMargin = controlView.getMeasuredHeight();
        }
        init(activity, topMargin);
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    /**
     * 设置是否显示进度对话框
     *
     * @param showProgressDialog
     */
    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    /**
     * 设置网络错误是否显示重新加载
     *
     * @param showNetworkErrorView
     */
    public void setShowNetworkErrorView(boolean showNetworkErrorView) {
        this.showNetworkErrorView = showNetworkErrorView;
    }

    /**
     * 接口请求异常，预留的扩展错误信息显示接口
     */
    public void onNetworkError(int code, String msg,
                                  final Object... extra) {
    }

    /**
     * Asynchronous path: shows the dialog, then enqueues the Call with this instance as callback,
     * so the outcome arrives later in onResponse or onFailure.
     */
    private void excuteRpcTask(Object... e) {
        rpcArgs = e;
        try {
            running = true;
            if (showProgressDialog && activityResponsable != null) {
                activityResponsable.showProgressDialog(getProgressText());
            }
            Call<Result> ac = this.excute(e);
            if (ac != null) {
                ac.enqueue(this);
            } else {
                dismiss();
                Log.e(TAG, "call is null");
            }
        } catch (Exception e1) {
            dismiss();
            try {
                // An exception thrown by excute or enqueue itself is reported as code "0", with
                // the exception's toString as msg and the start arguments as extra; for example,
                // an IllegalArgumentException gives msg "java.lang.IllegalArgumentException" plus
                // its message.
                this.onRpcException(String.valueOf(0), "" + e1, "", e);
            } catch (Exception e2) {
                // A second exception raised while reporting is only logged, so it cannot escape
                // excuteRpcTask.
                Log.e(TAG, String.valueOf(e2));
            }
        }
    }

    /**
     * Synchronous path, run on a BackgroundExecutor thread by startApiSync. It blocks on
     * Call.execute and posts the outcome to the UI thread through onFailureCallBack or
     * onSuccessCallBack.
     */
    private void excuteRpcTaskSync(final Object... e) {
        Result r;
        try {
            running = true;
            if (showProgressDialog && activityResponsable != null) {
                activityResponsable.showProgressDialog(getProgressText());
            }
            Call<Result> ac = this.excute(e);
            if (ac != null) {
                // Retrofit's body() is null for a non-2xx response, so such a response is reported
                // below as code 2003 rather than parsed from its error body.
                r = ac.execute().body();
            } else {
                r = null;
            }
        } catch (Throwable e1) {
            dismiss();
            if (e1 instanceof ConnectTimeoutException
                    || e1 instanceof SocketTimeoutException
                    || e1 instanceof UnknownHostException
                    || e1 instanceof ConnectException
                    || e1 instanceof ConnectTimeoutException
                    || e1 instanceof SocketException) {
                // Connection and timeout failures map to code 2 with the network-error message, an
                // RpcException keeps its own code and texts, and anything else becomes code 0.
                this.onFailureCallBack( 2,
                        RpcErrorMessages.ERROR_MESSAGE_2, "", e);
            } else if (e1 instanceof RpcException) {
                RpcException exception = (RpcException) e1;
                this.onFailureCallBack( exception.getCode(),
                        exception.getMsg(), exception.getExtraMsg(),
                        e);

            } else {
                this.onFailureCallBack( 0,
                        RpcErrorMessages.ERROR_MESSAGE_8, "", e);
            }
            // Returning here skips the success branch; the dialog was already dismissed above.
            return;
        }
        dismiss();
        running = false;
        if (r != null) {
            this.onSuccessCallBack(r, e);
        } else {
            // A null call and a null body both end here as code 2003 with ERROR_MESSAGE_8.
            this.onFailureCallBack( 2003,
                    RpcErrorMessages.ERROR_MESSAGE_8, "", e);
        }
    }

    /**
     * Rpc调用异常时对ui二次处理，并将异常信息发到applistener中
     *
     * @param errorCode 异常码
     * @param msg       服务端返回的异常信息
     * @param extraMsg  服务端返回的扩展异常信息
     */
    public void onRpcException(String errorCode, String msg,
                                  String extraMsg, Object... extra) {

        // Copies into finals so the posted Runnable can capture them.
        final String mCode = errorCode;
        final String mMsg = msg;
        final String mExtraMsg = extraMsg;
        final Object[] mExtra = extra;
        if (!TextUtils.isEmpty(msg)) {
            Log.w("ExtRpcAction", msg);
        }
        // With no listener, nothing is reported beyond the warning log above.
        if (apiListener != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    apiListener.onError(mCode, mMsg, mExtraMsg, mExtra);
                }
            });
        }


    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        // Hides the progress dialog when a DialogService host exists and marks the request
        // finished; every completion path calls it before reporting.
        if (activityResponsable != null) {
            activityResponsable.dismissProgressDialog();
        }
        running = false;
    }

    /**
     * Retrofit's failure callback for the asynchronous path. It dismisses, reports to the listener
     * and, except for an RpcException, toasts.
     */
    @Override
    public void onFailure(Call<Result> call, Throwable e) {
        this.dismiss();
        // A null throwable is reported as code 0 with ERROR_MESSAGE_1 and is toasted.
        if (e == null) {
            this.onRpcException(String.valueOf(0),
                    RpcErrorMessages.ERROR_MESSAGE_1, "");
            if (activityResponsable != null) {
                activityResponsable.toast(
                        RpcErrorMessages.ERROR_MESSAGE_1, 0);
            }
        } else {
            // Network failures give code "2" and a toast. An RpcException passes its own code and
            // texts to the listener without a toast.
            if (e instanceof ConnectTimeoutException
                    || e instanceof SocketTimeoutException
                    || e instanceof UnknownHostException
                    || e instanceof ConnectException
                    || e instanceof ConnectTimeoutException
                    || e instanceof SocketException) {
                this.onRpcException(String.valueOf(2),
                        RpcErrorMessages.ERROR_MESSAGE_2, "");
                if (activityResponsable != null) {
                    activityResponsable.toast(
                            RpcErrorMessages.ERROR_MESSAGE_2, 0);
                }
            } else if (e instanceof RpcException) {
                RpcException exception = (RpcException) e;
                this.onRpcException(String.valueOf(exception.getCode()),
                        exception.getMsg(), exception.getExtraMsg());
            } else {
                // Any other throwable becomes code "0" with ERROR_MESSAGE_8, plus a toast.
                this.onRpcException(String.valueOf(0),
                        RpcErrorMessages.ERROR_MESSAGE_8, "");
                if (activityResponsable != null) {
                    activityResponsable.toast(
                            RpcErrorMessages.ERROR_MESSAGE_8, 0);
                }
            }
        }
    }

    @Override
    public void onResponse(Call<Result> call, Response<Result> response) {
        this.dismiss();
        // When response.isSuccessful() is false, the body in response.errorBody() is parsed as an ErrorBodyResult.
        // Its message takes precedence over the generic code 2.
        if (!response.isSuccessful()) {
            // 401时只交给未授权处理器，未设置处理器则不回调
            if(response.code() == 401){
                // The unauthorized handler gets the first chance: if matches returns true, it has
                // handled the 401 and nothing else is reported.
                if (HttpConfig.getInstance().getUnauthorizedHandler() != null) {
                    if (!HttpConfig.getInstance().getUnauthorizedHandler().matches(mActivity, response)) {
                        // Defaults used when the error body is missing, empty, unparseable or
                        // carries no message. A body with a message replaces both, taking its code
                        // as given.
                        String errMsg = "系统异常", code = "401";
                        if (response.errorBody() != null) {
                            try {
                                String json = response.errorBody().string();
                                if (!TextUtils.isEmpty(json)) {
                                    ErrorBodyResult errorBodyResult = JSON.parseObject(json, ErrorBodyResult.class);
                                    if (errorBodyResult != null && errorBodyResult.error != null && !TextUtils.isEmpty(errorBodyResult.error.message)) {
                                        errMsg = errorBodyResult.error.message;
                                        code = errorBodyResult.error.code;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        onRpcException(code, errMsg, "");
                    }
                }
                // Every 401 returns here, so it never reaches the generic error handling or a
                // toast.
                return;
            }
            if (response.errorBody() != null) {
                try {
                    // string() consumes the error body, so it is read only once per response.
                    String json = response.errorBody().string();

                    if (!TextUtils.isEmpty(json)) {
                        ErrorBodyResult errorBodyResult = JSON.parseObject(json, ErrorBodyResult.class);
                        if (errorBodyResult != null && errorBodyResult.error != null && !TextUtils
                                .isEmpty(errorBodyResult.error.message)) {
                            // Falls back to code "9" when the error body has a message but no
                            // code; for example, {"error":{"message":"x"}} reports ("9", "x").
                            String code = String.valueOf(9);
                            if(!TextUtils.isEmpty(errorBodyResult.error.code)){
                                code = errorBodyResult.error.code;
                            }
                            this.onRpcException(code,
                                    errorBodyResult.error.message, "");
                            // The listener has already been told. A response filter whose
                            // postFilter returns true for this code suppresses only the toast.
                            if(HttpConfig.getInstance().getResponseFilter()!=null&& HttpConfig.getInstance().getResponseFilter().postFilter(code)){
                                return;
                            }
                            if (activityResponsable != null) {
                                activityResponsable.toast(
                                        errorBodyResult.error.message, 0);
                            }
                            return;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached when there is no error body, it is empty, it lacks a message, or reading or
            // parsing it threw; the failure is then reported as code "2" with the network-error
            // message.
            this.onRpcException(String.valueOf(2),
                    RpcErrorMessages.ERROR_MESSAGE_2, "");
            // Same toast suppression as above, tested with code "2".
            if(HttpConfig.getInstance().getResponseFilter()!=null&& HttpConfig.getInstance().getResponseFilter().postFilter(String.valueOf(2))){
                return;
            }
            if (activityResponsable != null) {
                activityResponsable.toast(
                        RpcErrorMessages.ERROR_MESSAGE_2, 0);
            }
            return;
        } else {
            Result r = response.body();
            response.toString();
            // Hands over the arguments saved by excuteRpcTask. A null body, as with HTTP 204, is
            // reported as code 2003 instead.
            if (r != null) {
                onRpcFinish(r, rpcArgs);
            } else {
                this.onRpcException(String.valueOf(2003),
                        RpcErrorMessages.ERROR_MESSAGE_8, "");
            }
        }
    }

    /**
     * Rpc调用成功时对ui二次处理，并将执行结果发到applistener中
     *
     * @param result
     */
    public void onRpcFinish(Result result, Object... extra) {
        final Result finalResult = result;
        final Object[] finalExtra = extra;
        if (apiListener != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    apiListener.onFinish(finalResult, finalExtra);
                }
            });
        }
    }

    /**
     * Posts onRpcException to the UI thread and drops any exception it throws; onRpcException then
     * posts the listener call once more.
     */
    private void onFailureCallBack(final int code, final String msg, final String extraMsg, final Object... extra) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    onRpcException(String.valueOf(code), msg, extraMsg, extra);
                } catch (Exception e1) {

                }
            }
        });
    }

    /**
     * Same as onFailureCallBack, but for a result, going through onRpcFinish.
     */
    private void onSuccessCallBack(Result r, final Object... extra) {
        final Result result = r;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    onRpcFinish(result, extra);
                } catch (Exception e1) {

                }
            }
        });
    }

    /**
     * 在UI线程中运行
     *
     * @param runnable
     */
    public void runOnUiThread(Runnable runnable) {
        // A delay of -1 selects the immediate branch of runOnUiThreadDelay.
        runOnUiThreadDelay(runnable, -1);
    }

    /**
     * 延迟一定时间后在UI线程中运行
     *
     * @param runnable
     * @param delayMillis
     */
    public void runOnUiThreadDelay(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        // Only a positive delay uses postDelayed. Otherwise Activity.runOnUiThread runs the task
        // at once when already on the UI thread, and the main handler queues it when no Activity
        // is set.
        if (delayMillis > 0) {
            handler.postDelayed(runnable, delayMillis);
        } else {
            if (mActivity != null) {
                mActivity.runOnUiThread(runnable);
            } else {
                handler.post(runnable);
            }
        }
    }

    @Override
    public void run() {
        // Starts with no arguments, so rpcArgs becomes an empty array and apiListener keeps
        // whatever was set before.
        excuteRpcTask();
    }

    public String getProgressText() {
        return progressText;
    }

    public void start(Object... extra) {
        // Overload resolution picks start(RpcCallback, Object...), so this clears any earlier
        // listener before running.
        start(null, extra);
    }

    /**
     * Behaves exactly like start(listener, extra).
     */
    public void startApi(RpcCallback listener, Object... extra) {
        apiListener = listener;
        excuteRpcTask(extra);
    }

    public void startSync(Object... extra) {
        // Runs the synchronous path with a null listener, so outcomes reach only overridden
        // onRpcFinish or onRpcException.
        startApiSync(null, extra);
    }

    public void start(RpcCallback listener, Object... extra) {
        apiListener = listener;
        excuteRpcTask(extra);
    }

    /**
     * apiListener is set before the Runnable is handed to BackgroundExecutor.execute, so it is in place when
     * excuteRpcTaskSync reports.
     */
    public void startApiSync(RpcCallback listener, final Object... extra) {
        apiListener = listener;
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                excuteRpcTaskSync(extra);
            }
        });
    }

}
