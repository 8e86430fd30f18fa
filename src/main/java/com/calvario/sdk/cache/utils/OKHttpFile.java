/*
 * Looks up a URL in a cache directory that uses the entry naming of OkHttp's Cache. There the key
 * is the hex MD5 of the URL, the metadata file is named key + ".0" and the body file key + ".1".
 * isCacheFile checks that both files exist. getCacheFile also scans the metadata for a gzip
 * content-encoding and returns a body stream, decompressed on the fly when needed. The caller owns
 * the returned stream and must close it.
 */
package com.calvario.sdk.cache.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.Locale;

import okio.BufferedSource;
import okio.ByteString;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

public class OKHttpFile {
    public static final int ENTRY_METADATA = 0;

    public static final int ENTRY_BODY = 1;

    public static boolean isCacheFile(File dir, String url) {
        if (TextUtils.isEmpty(url)) return false;
        // Hashes the URL's UTF-8 bytes with MD5 and writes the digest as 32 lowercase hex
        // characters. A null dir throws NullPointerException.
        String key = ByteString.encodeUtf8(url.toString()).md5().hex();
        File metadataFile = new File(dir.getAbsolutePath(), key + "." + ENTRY_METADATA);
        File bodyFile = new File(dir.getAbsolutePath(), key + "." + ENTRY_BODY);
        return metadataFile.exists() && bodyFile.exists();
    }

    public static InputStream getCacheFile(File dir, String url) {
        if (TextUtils.isEmpty(url)) return null;
        String key = ByteString.encodeUtf8(url.toString()).md5().hex();
        File metadataFile = new File(dir.getAbsolutePath(), key + "." + ENTRY_METADATA);
        File bodyFile = new File(dir.getAbsolutePath(), key + "." + ENTRY_BODY);
        // Both files are required. A body without its metadata can't be checked for gzip, so null
        // is returned.
        if (!metadataFile.exists() || !bodyFile.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(metadataFile),1024);
            //读取响应头，判断body是否为gzip压缩
            String line;
            boolean isGzip = false;
            while ((line = reader.readLine()) != null) {
                // Any header line holding both words counts, the header name compared
                // case-insensitively; the scan stops at the first match.
                if(line.toLowerCase(Locale.ROOT).contains("content-encoding")&&line.contains("gzip")){
                    isGzip = true;
                    break;
                }
            }
            // Releases the metadata file before the body is opened. The finally block closes it a
            // second time, which a BufferedReader allows.
            reader.close();
            InputStream inputStream ;
            FileInputStream gzipInputStream = new FileInputStream(bodyFile);
            if(!isGzip){
                inputStream =gzipInputStream;
            }else {
                // In the gzip case the plain stream goes unused and is closed, and the file is
                // reopened through Okio instead.
                gzipInputStream.close();
                Source fileSource = Okio.source(bodyFile);
                // GzipSource decompresses as the caller reads, so corrupt data shows up as an
                // IOException from read and not here.
                BufferedSource buffer = Okio.buffer(new GzipSource(fileSource));
                inputStream =  buffer.inputStream();
            }
            return inputStream;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }
}
