/*
 * Downloads a URL into a local file on a background thread and hands that file to the calling
 * context when it is done. The constructor requires the context to implement DownloadListener.
 * execute runs onPreExecute, then download inside doInBackground, then onPostExecute, which calls
 * downloaded with the destination whether or not the transfer worked. In append mode the existing
 * file's size is sent as the start of a byte range; a 206 reply is appended to the file and a 200
 * reply overwrites it.
 */
package com.garlario.parent.api;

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

public class HttpDownloadRequest extends AsyncTask<Integer, Integer, String>{

    /**
     * Chunk size in bytes for copying the response body to disk.
     */
    private static final int DATA_BUFFER = 8192;
    /**
     * Connection timeout of 10 seconds, in milliseconds, passed to the HTTP client params.
     */
    private static final int CONNECT_TIMEOUT = (10 * 1000);
    /**
     * Socket read timeout of 40 seconds, in milliseconds.
     */
    private static final int DATA_TIMEOUT = (40 * 1000);

    ResultStatusListener resultStatusListener;

    /**
     * When true, an existing partial file is resumed instead of being deleted first.
     */
    private boolean append;
    private String urlStr;
    private File dest;
    private final Context mContext;
    private WeakReference<DownloadListener> mWeakDownloadListener;

    public HttpDownloadRequest(Context context, String urlStr, File dest, boolean append){
        mContext = context;
        this.urlStr = urlStr;
        this.dest = dest;
        this.append= append;
        try {
            // The cast throws ClassCastException if the context does not implement
            // DownloadListener; that is rethrown as a RuntimeException naming the context.
            mWeakDownloadListener = new WeakReference<>((DownloadListener) context);
        } catch (ClassCastException e) {
            throw new RuntimeException(
                    context + " must implement DownloadListener");
        }
        // The listener is also held here as a strong reference, and onPostExecute and download use
        // this field rather than the weak one.
        downloadListener = mWeakDownloadListener.get();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        resultStatusListener = new ResultStatusListener();
    }

    @Override
    protected String doInBackground(Integer... integers) {
        // The byte count from download is dropped, so the task result is always null.
        download();
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Runs on the UI thread after download returns, including after a failed transfer, so the
        // receiver has to inspect the file itself.
        downloadListener.downloaded(dest);
    }

    public interface DownloadListener {
        void downloading(Integer ratio);
        void downloaded(File file);
    }

    DownloadListener downloadListener;

    /**
     * Returns -1 when the request itself throws or the status is neither 200 nor 206, else the
     * bytes written. A download that fails while not appending leaves no file.
     */
    public long download() {
        //如果目标文件已经存在，则删除。
        if (!append && dest.exists() && dest.isFile()) {
            dest.delete();
        }

        //判断是否是第一次下载
        int currentSize = 0;
        // Resume offset is the existing file's byte count, read through available(). If opening
        // the file fails, it stays 0 and the whole file is requested.
        if(append && dest.exists()){
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(dest);
                currentSize = fis.available();//获取本地文件中的字节数即已经下载的字节数
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if(fis != null){
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        HttpGet request = new HttpGet(urlStr);
        // Example: a 5000-byte partial file sends "RANGE: bytes=5000-", which asks for byte 5000
        // onward.
        if (currentSize > 0) {
            request.addHeader("RANGE", "bytes=" + currentSize + "-");
        }
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, DATA_TIMEOUT);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        InputStream inputStream = null;
        FileOutputStream fileOut = null;
        long length = -1;
        try {
            HttpResponse response = httpClient.execute(request);
            int status = response.getStatusLine().getStatusCode();
            // Any other status leaves length at -1 and writes nothing, but the finally block still
            // closes the streams and the client.
            if (status == 200 || status == 206) {
                length = 0;
                inputStream = response.getEntity().getContent();
                // For a 206 reply this is only the remaining byte count, and it is negative when
                // the server sends no length.
                long remoteSize = response.getEntity().getContentLength();//获取总的字节数
                Header header = response.getFirstHeader("Content-Encoding");
                if(header != null && header.getValue().equalsIgnoreCase("gzip")){
                    // Gzip bodies are inflated, so length counts the decompressed bytes written,
                    // not the bytes received.
                    inputStream = new GZIPInputStream(inputStream);//解压
                }
                // A 206 reply holds the rest of the file, so its bytes go after the existing ones; a
                // 200 reply holds the whole file, so it replaces them.
                fileOut = new FileOutputStream(dest, status == 206);//实际下载文件的保存
                byte[] buffer = new byte[DATA_BUFFER];
                int size = 0;
                // Copies until read reports end of stream. Flushing each chunk keeps what is
                // already on disk if the transfer breaks midway.
                while ((size = inputStream.read(buffer)) > 0) {
                    fileOut.write(buffer, 0, size);
                    fileOut.flush();
                    length += size;
                    if(downloadListener != null){
                        int progress = (int) (length * 100 / remoteSize);
                    }
                }
                if (length < 0) {
                    length = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Without append mode a partial file is removed. In append mode it is kept, so a later
            // call can resume from its size.
            if (!append) {
                dest.delete();
            }
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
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
            // Each call builds its own client, and shutting down its connection manager releases
            // that client's connections.
            httpClient.getConnectionManager().shutdown();
        }

        return length;
    }

    /**
     * Prints the text followed by the current local time in the given pattern.
     */
    private void log(String text) {
        SimpleDateFormat smf = new SimpleDateFormat("yyyy年MM月dd日 hh时mm分ss秒", Locale.getDefault());
        smf.format(System.currentTimeMillis());
        System.out.println(text + " - " + smf.format(System.currentTimeMillis()));
    }
}
