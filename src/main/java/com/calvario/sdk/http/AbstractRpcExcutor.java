/*
 * Runs one Retrofit call supplied by a subclass and routes its outcome to an RpcCallback and to
 * the hosting screen. A subclass builds the call in excute. start and startApi enqueue it with
 * this object as the Retrofit callback, while startSync and startApiSync run it blocking on a
 * BackgroundExecutor thread. Both paths show a progress dialog through HDActivityResponsable when
 * enabled, dismiss it when the call ends, and turn failures into a string error code and message.
 * Results and errors reach the listener through onRpcFinish and onRpcException, which post to the
 * UI thread.
 */
package com.calvario.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.calvario.sdk.http.http.exception.RpcException;
import com.calvario.sdk.http.model.ErrorBodyResult;
import com.calvario.sdk.ui.HDActivityResponsable;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.androidannotations.api.BackgroundExecutor;
import org.apache.http.conn.ConnectTimeoutException;

import sdk.http.RpcCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AbstractRpcExcutor<Result> implements Runnable,
		Callback<Result> {
	public static final String TAG = AbstractRpcExcutor.class.getSimpleName();
	/**
	 * Bound to the main looper, so runnables posted through it run on the UI thread even when no
	 * Activity is known.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());
	public Activity mActivity;
	/**
	 * Set only when the given context or activity also implements HDActivityResponsable; while
	 * null, no progress dialog or toast is shown.
	 */
	public HDActivityResponsable activityResponsable;
	/**
	 * Replaced by each start call; while null, the default onRpcFinish and onRpcException drop
	 * results and errors.
	 */
	public RpcCallback apiListener;
	public String progressText = null;
	public boolean showProgressDialog = true;
	public boolean showNetworkErrorView = false;
	public int marginTop = 0;
	public int marginBottom = 0;
	public int marginLeft = 0;
	public int marginRight = 0;

	public FrameLayout rootView;
	public ScrollView scrollView;


	/**
	 * Set true when a call begins, and back to false by dismiss or after a synchronous result.
	 */
	public boolean running = false;

	/**
	 * Arguments of the latest asynchronous start, kept because onResponse receives none of its
	 * own; a new start overwrites them.
	 */
	private Object[] rpcArgs;

	/**
	 * A null context leaves both the activity and the responsable null, so UI work falls back to
	 * the main-looper handler.
	 */
	public AbstractRpcExcutor(Context ctx) {
		if (ctx == null)
			return;
		if (ctx instanceof Activity)
			mActivity = (Activity) ctx;
		if (ctx instanceof HDActivityResponsable)
			activityResponsable = (HDActivityResponsable) ctx;
	}


	/**
	 * 异步执行网络请求
	 */
	private void excuteRpcTask(final Object... args) {
		rpcArgs = args;
		try {
			running = true;
			final String progessText = getProgressText();
			if (showProgressDialog) {
				if (activityResponsable != null) {
					activityResponsable.showProgressDialog(progessText);
				}
			}
			// A null call counts as nothing to do: the dialog is dismissed and no callback fires.
			Call<Result> call = excute(args);
			if (call != null) {
				call.enqueue(this);
			} else {
				dismiss();
			}
		} catch (Exception e) {
			// Errors thrown while building or enqueuing the call are reported as code "0", with
			// the exception's text as the message; anything thrown during that report is
			// swallowed.
			dismiss();
			try {
				onRpcException(String.valueOf(0), e + "", "", args);
			} catch (Exception e2) {

			}
		}
	}

	/**
	 * 同步请求Api
	 */
	private void excuteRpcTaskSync(final Object... args) {
		Result result = null;
		try {
			running = true;
			final String progessText = getProgressText();
			if (showProgressDialog) {
				if (activityResponsable != null) {
					activityResponsable.showProgressDialog(progessText);
				}
			}
			Call<Result> call = excute(args);
			if (call != null) {
				// This blocks the current thread; startApiSync runs this method on a
				// BackgroundExecutor thread rather than the caller's.
				Response<Result> response = call.execute();
				// Retrofit gives a null body for non-2xx responses, so those end in the 2003
				// failure below rather than in the catch.
				result = response.body();
			}
		} catch (Throwable e) {
			dismiss();
			// Connection, DNS and timeout failures map to code 2. An RpcException keeps its own
			// code, message and extra message. Anything else becomes code 0.
			if (e instanceof ConnectTimeoutException ||
					e instanceof SocketTimeoutException ||
					e instanceof UnknownHostException ||
					e instanceof ConnectException ||
					e instanceof ConnectTimeoutException ||
					e instanceof SocketException) {
				onFailureCallBack(2, "网络异常，请检测网络后重试!", "", args);
				return;
			}
			if (e instanceof RpcException) {
				RpcException exception = (RpcException) e;
				onFailureCallBack(exception.getCode(), exception.getMsg(), exception.getExtraMsg(), args);
				return;
			} else {
				onFailureCallBack(0, "数据异常，请重试!", "", args);
				return;
			}
		}
		dismiss();
		running = false;
		if (result != null) {
			onSuccessCallBack(result, args);
		} else {
			onFailureCallBack(2003, "数据异常，请重试!", "", args);
		}
	}

	/**
	 * onRpcException posts again to the UI thread, so the listener runs after two posts;
	 * exceptions thrown by an overriding onRpcException are swallowed here.
	 */
	private void onFailureCallBack(final int code, final String msg, final String extraMsg, final Object... args) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					onRpcException(String.valueOf(code), msg, extraMsg, args);
				} catch (Exception e) {
				}
			}
		});
	}

	private void onSuccessCallBack(Result result, final Object... args) {
		final Result finalResult = result;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					onRpcFinish(finalResult, args);
				} catch (Exception e) {
				}
			}
		});

	}


	public abstract Call<Result> excute(final Object... args);

	/**
	 * Calling this more than once only hides the dialog again and leaves running false.
	 */
	public void dismiss() {
		if (activityResponsable != null) {
			activityResponsable.dismissProgressDialog();
		}
		running = false;
	}

	public String getProgressText() {
		return progressText;
	}

	/**
	 * Both Activity constructors use this; marginTop takes the given height.
	 */
	public void init(Activity activity, int marginChangeTopHeight) {
		mActivity = activity;
		this.marginTop = marginChangeTopHeight;
		if (activity instanceof HDActivityResponsable)
			activityResponsable = (HDActivityResponsable) activity;
	}

	/**
	 * @return the showNetworkErrorView
	 */
	public boolean isShowNetworkErrorView() {
		return showNetworkErrorView;
	}

	/**
	 * @return the showProgressDialog
	 */
	public boolean isShowProgressDialog() {
		return showProgressDialog;
	}

	@Override
	public void onFailure(Call<Result> call, Throwable t) {
		dismiss();
		if (t == null) {
			onRpcException(String.valueOf(0), "系统错误，请重试!", "");
			if (activityResponsable != null) {
				activityResponsable.toast("系统错误，请重试!", Toast.LENGTH_SHORT);
			}
		} else {
			if (t instanceof ConnectTimeoutException ||
					t instanceof SocketTimeoutException ||
					t instanceof UnknownHostException ||
					t instanceof ConnectException ||
					t instanceof ConnectTimeoutException ||
					t instanceof SocketException) {
				onRpcException(String.valueOf(2),
						"网络异常，请检测网络后重试!", "");
				if (activityResponsable != null) {
					activityResponsable.toast("网络异常，请检测网络后重试!", Toast.LENGTH_SHORT);
				}
			} else if (t instanceof RpcException) {
				RpcException exception = (RpcException) t;
				onRpcException(String.valueOf(exception.getCode()), exception.getMsg(), exception.getExtraMsg());
			} else {
				onRpcException(String.valueOf(0), "数据异常，请重试!", "");
				if (activityResponsable != null) {
					activityResponsable.toast("数据异常，请重试!", Toast.LENGTH_SHORT);
				}
			}
		}
	}

	@Override
	public void onResponse(Call<Result> call, Response<Result> response) {
		dismiss();
		// Only a 2xx response with a non-null body reaches onRpcFinish; a 2xx with an empty body
		// becomes code 2003.
		if (response.isSuccessful()) {
			final Result result = response.body();
			response.toString();
			if (result != null) {
				onRpcFinish(result, rpcArgs);
			} else {
				onRpcException(String.valueOf(2003), "数据异常，请重试!", "");
			}
		} else {
			// A 401 is reported only when a response filter is set and its matches returns
			// false. With no filter, or a filter returning true, the listener gets nothing and no
			// toast is shown.
			if (response.code() == 401) {
				if (HDHttpConfig.getInstance().getiResponseFilter() != null) {
					if (!HDHttpConfig.getInstance().getiResponseFilter().matches(mActivity, response)) {
						String errorMsg = "系统异常";
						String errorCode = "401";
						if (response.errorBody() != null) {
							try {
								// string() consumes the OkHttp body, so it is read once and kept
								// in error.
								String error = response.errorBody().string();
								if (!TextUtils.isEmpty(error)) {
									ErrorBodyResult errorBodyResult = JSON.parseObject(error, ErrorBodyResult.class);
									if (errorBodyResult != null && errorBodyResult.error != null && !TextUtils.isEmpty(errorBodyResult.error.message)) {
										errorMsg = errorBodyResult.error.message;
										// Whenever the parsed message is nonempty, the body's code
										// replaces "401" as it stands, even if that code is empty.
										errorCode = errorBodyResult.error.code;
									}
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						onRpcException(errorCode, errorMsg, "");
					}
				}
			} else {
				// A parsed error with a nonempty message wins: for example, message "x" with an
				// empty code reaches the listener as ("9", "x", ""), and the method returns. A
				// missing, empty, unparsable or message-less body falls through to code 2.
				if (response.errorBody() != null) {
					try {
						String error = response.errorBody().string();
						if (!TextUtils.isEmpty(error)) {
							ErrorBodyResult errorBodyResult = JSON.parseObject(error, ErrorBodyResult.class);
							if (errorBodyResult != null && errorBodyResult.error != null && !TextUtils.isEmpty(errorBodyResult.error.message)) {
								String errorCode = TextUtils.isEmpty(errorBodyResult.error.code) ? String.valueOf(9) : errorBodyResult.error.code;
								onRpcException(errorCode, errorBodyResult.error.message, "");
								// The toast is shown unless a toast filter is set and its
								// postFilter returns true for this code.
								if (!(HDHttpConfig.getInstance().getiToastFilter() != null && HDHttpConfig.getInstance().getiToastFilter().postFilter(errorCode))) {
									if (activityResponsable != null) {
										activityResponsable.toast(errorBodyResult.error.message, Toast.LENGTH_SHORT);
									}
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
				onRpcException(String.valueOf(2), "网络异常，请检测网络后重试!", "");
				if (!(HDHttpConfig.getInstance().getiToastFilter() != null && HDHttpConfig.getInstance().getiToastFilter().postFilter(String.valueOf(2)))) {
					if (activityResponsable != null) {
						activityResponsable.toast("网络异常，请检测网络后重试!", Toast.LENGTH_SHORT);
					}
				}
			}
		}

	}

	public void onException(Exception e, final Object... args) {

	}

	public void onNetworkError(int errorCode, String msg, final Object... args) {
	}

	/**
	 * This default hook forwards to apiListener on the UI thread and does nothing without a
	 * listener; subclasses can override it to handle errors themselves.
	 */
	public void onRpcException(final String errorCode, final String errorMsg, final String extraMsg,
							   final Object... args) {
		if (apiListener != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					apiListener.onError(errorCode, errorMsg, extraMsg, args);
				}
			});
		}
	}

	/**
	 * This default hook forwards the result to apiListener on the UI thread; with no listener the
	 * result is dropped.
	 */
	public void onRpcFinish(final Result result, final Object... args) {
		if (apiListener != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					apiListener.onFinish(result, args);
				}
			});
		}
	}

	@Override
	public void run() {
		// Running this object as a Runnable starts the asynchronous path with no arguments.
		excuteRpcTask();
	}

	public void runOnUiThread(Runnable run) {
		// A delay of -1 takes the immediate branch below.
		runOnUiThreadDelay(run, -1);
	}

	public void runOnUiThreadDelay(Runnable run, long delay) {
		if (run == null) {
			return;
		}
		// Zero or negative delays run at once. Activity.runOnUiThread runs the task directly when
		// already on the UI thread and posts it otherwise, while the handler fallback always
		// queues it.
		if (delay > 0) {
			handler.postDelayed(run, delay);
		} else {
			if (mActivity != null) {
				mActivity.runOnUiThread(run);
			} else {
				handler.post(run);
			}
		}
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	/**
	 * @param showNetworkErrorView the showNetworkErrorView to set
	 */
	public void setShowNetworkErrorView(boolean showNetworkErrorView) {
		this.showNetworkErrorView = showNetworkErrorView;
	}

	/**
	 * @param showProgressDialog the showProgressDialog to set
	 */
	public void setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}

	public void start(final Object... args) {
		// Resolves to the listener overload with a null listener, so outcomes reach only
		// overridden hooks, dialogs and toasts.
		start(null, args);
	}

	/**
	 * Behaves the same as start with a listener: the call is enqueued asynchronously.
	 */
	public void startApi(RpcCallback apiListener, final Object... args) {
		this.apiListener = apiListener;
		excuteRpcTask(args);
	}

	public void startApiSync(RpcCallback apiListener, final Object... args) {
		this.apiListener = apiListener;
		// The blocking call runs off the caller's thread; callbacks come back through
		// runOnUiThread.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				excuteRpcTaskSync(args);
			}
		});

	}

	public void startSync(final Object... args) {
		startApiSync(null, args);
	}

	public void start(RpcCallback apiListener, final Object... args) {
		this.apiListener = apiListener;
		excuteRpcTask(args);
	}

	public AbstractRpcExcutor(Activity activity, int marginTopHeight) {
		init(activity, marginTopHeight);
	}

	public AbstractRpcExcutor(Activity activity, View margin) {
		// getMeasuredHeight is 0 until the view has been measured, so a view not yet laid out
		// gives a top margin of 0.
		int margintop = margin.getMeasuredHeight();
		if (margintop <= 0) {
			margintop = margin.getMeasuredHeight();
		}
		init(activity, margintop);
	}
}
