/*
 * Downloads a URL into a local file through an OkHttp-backed HttpURLConnection and reports whether
 * the file's final length equals the server's Content-Length. Both overloads run the same steps.
 * They open the connection, open the file read-write and take an exclusive lock on its channel.
 * They compare lengths, overwrite the file from offset 0 when the response is HTTP 200, then
 * compare lengths again. The second overload also reports the outcome to a listener. Both methods
 * are static synchronized on the same class, so at most one download runs at a time in the
 * process, while the file lock guards the file against other processes.
 */
package client;

import com.calvario.sdk.http.http.client.okhttp2.AndroidOkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileDownloader {
    /**
     * Callbacks for the three-argument overload; neither one is called when an IOException ends
     * the download.
     */
    public interface DownloadListener {
        void onSuccess(String url, String path);

        void onError(String url);
    }

    /**
     * Returns true when the file already has, or ends up with, exactly Content-Length bytes, and
     * false otherwise or on any IOException.
     */
    public static synchronized boolean download(String url, File file) {
        HttpURLConnection connection = null;
        RandomAccessFile randomAccessFile = null;
        try {
            URL mURL = new URL(url);
            OkUrlFactory client = new OkUrlFactory(AndroidOkHttpClient.getInstance());
            connection = client.open(mURL);
            // 5 * 2000 ms gives a 10-second connect timeout; only the connect timeout is set here.
            connection.setConnectTimeout(5 * 2000);
            //设置是否从HttpURLConnection输入，默认值为true
            connection.setDoInput(true);
            //使用随机访问文件，它具有读取和写入功能
            randomAccessFile = new RandomAccessFile(file, "rw");
            FileChannel channelOut = randomAccessFile.getChannel();
            //获取独占文件锁
            FileLock fileLock = channelOut.lock();
            // getContentLength() makes the connection send the request; it is -1 when the server
            // gives no length, and since file.length() is never negative both checks then fail and
            // the result is false.
            final long fileSize = connection.getContentLength();
            // A file that is already as long as the response counts as complete and is left
            // untouched; the lock taken above is freed when the file is closed in finally.
            if (file.length() == fileSize) {
                return true;
            }

            if (fileLock != null) {
                // Writes from offset 0, then truncates at the end of the written data so bytes
                // past the new end of a longer old file do not remain.
                randomAccessFile.seek(0);
                //使用输入流来接收响应,将请求到的文件流写入本地文件中
                if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                    InputStream is = connection.getInputStream();
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    // read() returns -1 at end of stream; each chunk of up to 1024 bytes is
                    // written right after the previous one.
                    while ((len = is.read(bytes)) > 0) {
                        randomAccessFile.write(bytes, 0, len);
                    }
                    randomAccessFile.setLength(randomAccessFile.getFilePointer());
                }
                fileLock.release();
            }

            // A non-200 response writes nothing, so the file keeps its old length and this check
            // gives the same false as the first one; after a 200, a short or cut-off body also
            // gives false.
            if (file.length() == fileSize) {
                return true;
            } else {
                return false;
            }


        } catch (IOException e) {
            // IOException covers a malformed URL, connection, lock and write failures; the caller
            // only sees false.
            e.printStackTrace();
            return false;
        } finally {
            // Disconnect and close run on every exit, including the early return; closing the file
            // also releases its lock.
            if (connection != null) {
                connection.disconnect();
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same steps as the two-argument overload. onSuccess receives the file's absolute path,
     * onError fires only on a length mismatch, and an IOException calls neither.
     */
    public static synchronized boolean download(String url, File file, DownloadListener listener) {
        HttpURLConnection connection = null;
        RandomAccessFile randomAccessFile = null;
        try {
            URL mURL = new URL(url);
            OkUrlFactory client = new OkUrlFactory(AndroidOkHttpClient.getInstance());
            connection = client.open(mURL);
            connection.setConnectTimeout(5 * 2000);
            //设置是否从HttpURLConnection输入，默认值为true
            connection.setDoInput(true);
            //使用随机访问文件，它具有读取和写入功能
            randomAccessFile = new RandomAccessFile(file, "rw");
            FileChannel channelOut = randomAccessFile.getChannel();
            //获取独占文件锁
            FileLock fileLock = channelOut.lock();
            final long fileSize = connection.getContentLength();
            if (file.length() == fileSize) {
                if (listener != null) {
                    listener.onSuccess(url, file.getAbsolutePath());
                }
                return true;
            }

            if (fileLock != null) {
                randomAccessFile.seek(0);
                //使用输入流来接收响应,将请求到的文件流写入本地文件中
                if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                    InputStream is = connection.getInputStream();
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = is.read(bytes)) > 0) {
                        randomAccessFile.write(bytes, 0, len);
                    }
                    randomAccessFile.setLength(randomAccessFile.getFilePointer());
                }
                fileLock.release();
            }

            if (file.length() == fileSize) {
                if (listener != null) {
                    listener.onSuccess(url, file.getAbsolutePath());
                }
                return true;
            } else {
                if (listener != null) {
                    listener.onError(url);
                }
                return false;
            }


        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
