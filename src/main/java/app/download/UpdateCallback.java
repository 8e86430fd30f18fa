/*
 * Callback contract for the stages of an update: start, progress, completion, error and
 * cancellation.
 */
package app.download;

public interface UpdateCallback {

    void onStart();

    void onProgress();

    void onComplete();

    void onError();

    void onCancel();

}
