package app.net.progress;

/**
 * 上传进度监听
 */
public interface ProgressListener {
    /**
     * @param hasWrittenLen 已写入的字节数
     * @param totalLen      总长度
     * @param done          是否写入完毕
     */
    void onProgress(long hasWrittenLen, long totalLen, boolean done);
}
