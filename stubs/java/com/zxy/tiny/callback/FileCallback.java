// Stand-in for the Tiny image compressor (com.zxy.tiny), which is not served:
// told the output file of a compression.
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile, Throwable t);
}
