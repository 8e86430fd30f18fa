// Stand-in for the Tiny image compressor (com.zxy.tiny), which is not served:
// the source of a compression, before its output kind is chosen.
package com.zxy.tiny.core;

public class CompressEngine {
    private final String path;

    public CompressEngine(String path) {
        this.path = path;
    }

    public FileCompressEngine asFile() {
        return new FileCompressEngine(path);
    }
}
