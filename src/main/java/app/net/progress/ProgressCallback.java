package app.net.progress;

/**
 * 监听进度的回调接口
 *
 */
public interface ProgressCallback {
    /**
     *
     * @param progress 当前进度
     * @param total 总计
     * @param done 是否完成
     */
    void onProgress(long progress, long total, boolean done);
}
