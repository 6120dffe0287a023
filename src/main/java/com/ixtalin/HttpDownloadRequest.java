/*
 * Fetches a url with Apache HttpClient inside an AsyncTask, and can resume a partial file by
 * sending a Range header that starts at the file's current length. The constructor requires the
 * Context to implement DownloadListener. download() does the whole transfer and returns the bytes
 * written, or -1. doInBackground turns that count into dest's path or null before onPostExecute
 * notifies the listener.
 */
package com.ixtalin;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Downloads urlStr into dest on a background thread, then hands dest, or null if the download
 * failed, to the listener on the UI thread.
 */
public class HttpDownloadRequest extends AsyncTask<Integer, Integer, String> {
    private final Context mContext;
    ResultStatusListener resultStatusListener;
    /**
     * Each read from the response stream fills at most this many bytes (8 KiB).
     */
    private static final int DATA_BUFFER = 1024 * 8;
    /**
     * Connect timeout of 10 s and socket read timeout of 40 s, in milliseconds as
     * HttpConnectionParams takes them.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int DATA_TIMEOUT = 40000;

    /**
     * When false, download() deletes any existing dest first and never sends a Range header.
     */
    private boolean append = false;
    private WeakReference<DownloadListener> mWeakDownloadListener;
    private File dest;
    private String urlStr;

    public HttpDownloadRequest(Context context, String urlStr, File dest, boolean append) {
        super();
        this.mContext = context;
        this.urlStr = urlStr;
        this.dest = dest;
        this.append = append;
        // The cast fails when context does not implement DownloadListener, and the
        // ClassCastException is rethrown as a RuntimeException naming the context.
        try {
            mWeakDownloadListener = new WeakReference<DownloadListener>(
                    (DownloadListener) context);
        } catch (ClassCastException e) {
            throw new RuntimeException(context
                    + " must implement DownloadListener");
        }
        // downloadListener keeps a strong reference too, so the listener stays reachable for the
        // task's lifetime whatever the weak reference does.
        downloadListener = mWeakDownloadListener.get();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        resultStatusListener = new ResultStatusListener();
    }

    @Override
    protected String doInBackground(Integer... arg0) {
        // A negative count yields null. Zero bytes still counts as success and returns the path.
        return download() < 0 ? null : dest.getPath();
    }

    @Override
    protected void onProgressUpdate(Integer... arg) {
        super.onProgressUpdate(arg);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // doInBackground returns null when the request failed or was refused, and then the
        // listener gets null in place of dest.
        downloadListener.downloaded(s == null ? null : dest);
    }

    DownloadListener downloadListener;

    public interface DownloadListener {
        void downloaded(File file);
        void downloading(Integer arg);
    }

    /**
     * 下载位置，支持断点续传
     */
    public long download() {
        // downByte becomes the size of the existing file when resuming and is the Range start.
        // totalSize starts at -1, so any path that never reaches a 200/206 body returns failure.
        int downByte = 0;
        long totalSize = -1L;
        // Without append, a previous file is removed so the transfer starts from zero.
        if (!append) {
            if (dest.exists() && dest.isFile()) {
                dest.delete();
            }
        }
        if (append && dest.exists()) {

            if (dest.exists()) {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(dest);
                    // On a freshly opened FileInputStream, available() reports the bytes left to
                    // read, here the existing file's length. A read error leaves downByte at 0,
                    // and the download restarts from the beginning.
                    downByte = in.available();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        HttpGet request = null;
        request = new HttpGet(this.urlStr);
        if (downByte > 0) {
            // Example: a 5000-byte partial file sends "bytes=5000-", asking for byte 5000 through
            // the end. HTTP header names are case-insensitive.
            request.addHeader("RANGE", "bytes=" + downByte + "-");
        }

        HttpParams params = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, DATA_TIMEOUT);
        // Each call builds its own client, and the finally block shuts down its connection
        // manager.
        HttpClient httpClient = new DefaultHttpClient(params);
        // 取得HttpResponse
        HttpResponse httpResponse = null;
        // 取得内容
        InputStream inputStream = null;
        FileOutputStream fos = null;
        long fileLenght = -1;
        int percent = 0;
        try {
            httpResponse = httpClient.execute(request);
            // Only a 200 or 206 response body is written. Any other status leaves dest untouched
            // and returns -1.
            int status = httpResponse.getStatusLine().getStatusCode();
            if (status == 200 || status == 206) {
                totalSize = 0;
                // 为内容赋值
                inputStream = httpResponse.getEntity().getContent();
                fileLenght = httpResponse.getEntity().getContentLength();
                Header contentEncoding = httpResponse
                        .getFirstHeader("Content-Encoding");
                // A gzip-encoded body is unwrapped so that the decompressed bytes are what reach
                // the file.
                if (contentEncoding != null && contentEncoding.getValue()
                        .equalsIgnoreCase("gzip")) {
                    inputStream = new GZIPInputStream(inputStream);
                }
                // A 206 reply holds the rest of the file, so its bytes go after the existing ones; a
                // 200 reply holds the whole file, so the file is truncated.
                fos = new FileOutputStream(dest, status == 206);

                // 创建缓存
                byte[] buffer = new byte[DATA_BUFFER];
                int len = -1;
                // The loop reads until read returns -1 at end of stream. Each chunk is flushed as
                // it is written, so the file's length tracks what has been received.
                while ((len = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                    // 累加下载的字节
                    totalSize += len;
                    if (downloadListener != null) {
                        percent = (int) ((100 * totalSize) / fileLenght);
                    }
                }
                // 读取完成后不返回负数
                if (totalSize < 0) {
                    totalSize = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a timeout or an IOException mid-stream, makes the result -1
            // even if some bytes were already written to dest.
            totalSize = -1;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            httpClient.getConnectionManager().shutdown();
        }

        // On success the count covers only the bytes written by this call, not bytes already on
        // disk from an earlier run.
        return totalSize;
    }

    private void log(String msg) {
        SimpleDateFormat smf = new SimpleDateFormat("yyyy年MM月dd日 hh时mm分ss秒",
                Locale.getDefault());
        smf.format(System.currentTimeMillis());
        // hh in the pattern is the 12-hour clock, and the line goes to standard output.
        System.out.println(msg + " - " + smf.format(System.currentTimeMillis()));
    }

}
