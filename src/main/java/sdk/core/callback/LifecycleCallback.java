package sdk.core.callback;

/**
 * 生命周期回调
 *
 */
public interface LifecycleCallback {

    /**
     * onResume
     */
    void onResume();

    /**
     * onPause
     */
    void onPause();

    /**
     * onStart
     */
    void onStart();

    /**
     * onStop
     */
    void onStop();

    /**
     * onDestroy
     */
    void onDestroy();

}
