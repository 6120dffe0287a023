/*
 * Uploads a set of files plus string fields to the app's host in one multipart/form-data POST
 * while a horizontal progress dialog is shown. onPreExecute builds the dialog and Gson.
 * doInBackground calls sendFile up to three times until a non-empty body comes back, then parses
 * it as a JSON string map. onPostExecute dismisses the dialog and passes the map to the context's
 * OnFinishUploadListener if that is still reachable. Failures surface as a map holding only the
 * ERROR key, which isResultError tests. File paths arrive as NameValuePair values, and their count
 * must not exceed the total given to the constructor.
 */
package com.garlario.parent.api;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.garlario.parent.AppConfig;
import com.garlario.parent.AppContext;
import com.garlario.parent.R;
import com.garlario.parent.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;

public class HttpMultipartPost extends AsyncTask<NameValuePair, Integer, Map<String, String>> {
    Context mContext;
    String mPath;
    Map<String, String> mParams;
    /**
     * Shared by onPreExecute, sendFile (which sets its maximum from the background thread) and
     * onProgressUpdate.
     */
    ProgressDialog pd;
    private WeakReference<OnFinishUploadListener> mWeakUploadListener;

    public interface OnFinishUploadListener {
        void onFinishUpload(Map<String, String> result);
    }

    /**
     * Key under which every failure message is stored in the result map.
     */
    private static final String KEY_ERR = "ERROR";

    HttpURLConnection connection;

    Gson gson;
    final String end = "\r\n";
    final String twoHyphens = "--";//发送请求的格式对应
    /**
     * Built once from the current time, so all retries of one task use the same boundary.
     */
    final String boundary = "===" + System.currentTimeMillis() + "===";//分隔符
    /**
     * Sum of all file sizes in bytes, recomputed on every sendFile attempt.
     */
    long totalSize;
    /**
     * Sizes the per-file arrays in sendFile. Passing more paths than this overflows them; the
     * exception is caught and that attempt returns an empty string.
     */
    int mTotal;
    ResultStatusListener resultStatusListener;
    final int mRetryCount = 3;

    public HttpMultipartPost(Context context, String path, Map<String, String> params, int total) {
        mContext = context;
        mPath = path;
        mParams = params;
        mTotal = total;
        try {
            // Same cast check as in the constructor's error message: a context without
            // OnFinishUploadListener fails here.
            mWeakUploadListener = new WeakReference<>((OnFinishUploadListener) context);
        } catch (ClassCastException e) {
            throw new RuntimeException(
                    context + " must implement OnFinishUploadListener");
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPreExecute() {
        disableConnectionReuseIfNecessary();
        resultStatusListener = new ResultStatusListener();
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        pd = new ProgressDialog(mContext, R.style.Theme_Garlario_Progress);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("图片上传中(" + "0/" + mTotal + ")...");
        pd.setCancelable(false);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            // Progress values are published in kilobytes, so the counter reads like "120 kb/600
            // kb".
            pd.setProgressNumberFormat("%1d kb/%2d kb");
        }
        pd.show();
    }
    @Override
    protected Map<String, String> doInBackground(NameValuePair... params) {
        Map<String, String> uploadResult = null;
        String fileUploadStr = "";
        int retryCount = 0;

        // An empty string means no body was read, for example after an exception. Retrying stops
        // at the first non-empty body, even one read from the error stream.
        while (fileUploadStr.length() ==0 && retryCount < mRetryCount) {//上传失败重试
            //sendFile(params) 图片上传
            fileUploadStr = sendFile(params, mParams);//上传结果
            retryCount ++;
        }
        if (fileUploadStr.length() > 0) {
            // uploadResult is still null here; the method returns the parsed map or an error map.
            uploadResult = mergeFileUploadResult(uploadResult, fileUploadStr);
        }
        if (null == uploadResult) {
            uploadResult = new HashMap<>();
            uploadResult.put(KEY_ERR, "上传文件失败，请重试");
        }
        return uploadResult;
    }

    private Map<String, String> mergeFileUploadResult(Map<String, String> uploadResult, String fileUploadStr) {
        String err = "";
        try {//ResultStatusListener 对不同的异常进行处理；返回想要的字符串
            // Any exception thrown by process becomes an ERROR entry below. A message-less one
            // gets a fallback text.
            String content = resultStatusListener.process(fileUploadStr);
            Type type = new TypeToken<HashMap<String , String>>(){}.getType();
            uploadResult = gson.fromJson(content, type);
            System.out.println(uploadResult);
        } catch (JsonSyntaxException e) {
            // A JSON parse failure keeps the raw body in the message for diagnosis.
            err = "Gson parse error:" + e.getMessage() + "-" + fileUploadStr;
        } catch (Exception e) {
            err = e.getMessage();
            if (StringUtils.isEmpty(err)) {
                err = "photo upload result process error - " + e.getStackTrace();
            }
        }
        // A set error message replaces whatever was parsed. If Gson returned null for empty
        // content, doInBackground supplies its own error map instead.
        if (err.length() > 0) {
            uploadResult = new HashMap<>();
            uploadResult.put(KEY_ERR, err);
        }
        return uploadResult;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // The values are total kilobytes sent, kilobytes sent of the current file, and the 1-based
        // number of the current file.
        pd.setProgress(progress[0]);//已经上传
        pd.setSecondaryProgress(progress[1]);//当前文件已上传
        pd.setMessage("图片上传中(" + progress[2] + "/" + mTotal + ")...");//当前参数位置
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        pd.dismiss();
        // The result is never null here, because doInBackground replaces a null map with an error
        // map.
        log(result.toString());
        if (isResultError(result)) {
            //server result is error
            String fileUploadError = result.get(KEY_ERR);
        }
        OnFinishUploadListener uploadListener = mWeakUploadListener.get();
        if (uploadListener != null) {
            uploadListener.onFinishUpload(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    private String sendFile(NameValuePair[] params, Map<String, String> strParams) {
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        // Math.random() * 5 truncates to 0 through 4, so the read buffer is 15 to 19 KiB, i.e.
        // 15360 to 19456 bytes.
        int maxBufferSize = 1024 * (15 + (int)(Math.random() * 5)) ;
        System.out.println("upload read buffer size :" + maxBufferSize);
        FileInputStream fileInputStream = null;
        String fileUploadResult = "";
        String bodyValue = "";
        DataOutputStream outputStream;

        try {
            URL url = new URL(AppConfig.getHostUrl() + mPath);//你要上传文件的目标地址
            connection = (HttpURLConnection) url.openConnection();
            // Chunk length 0 selects the default chunk size, so the body streams without a known
            // total length.
            connection.setChunkedStreamingMode(0);
            //设置来进行输入和输出
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            //使用POST
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            //设置请求头Content-Type
            String contentType = "multipart/form-data;"
                    + "boundary=" + boundary;
            connection.setRequestProperty("Content-Type", contentType);
            //Token放在HTTPRequest的Header里面
            //写入token到头部
            connection.setRequestProperty("Authorization", "Bearer " + ((AppContext)mContext.getApplicationContext()).getLoggedUser().getAccess_token());
            // Opening the output stream sends the request headers, so every request property must
            // be set before this line.
            outputStream = new DataOutputStream(connection.getOutputStream());

            // Each text part is "--boundary", a Content-Disposition line, a blank line, the value,
            // then CRLF. Values are URL-encoded so that writeBytes, which keeps only the low byte
            // of each char, sees ASCII only.
            if(strParams != null && strParams.size() > 0) {//输入非中文参数
                Iterator<Map.Entry<String, String>> it = strParams.entrySet().iterator();
                while(it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    outputStream.writeBytes(twoHyphens + boundary + end);//"--###"+"\r\n"
                    outputStream.writeBytes("Content-Disposition: form-data; name=\""
                            + entry.getKey() +"\"" + end);
                    outputStream.writeBytes(end);
                    bodyValue = entry.getValue();
                    bodyValue = encode(bodyValue);
                    outputStream.writeBytes(bodyValue);
                    outputStream.writeBytes(end);
                }
                publishProgress(0,0,0);
            }
            // The first pass over the files only collects their sizes, so the dialog maximum is
            // known before any bytes are sent.
            File[] fileTmps = new File[mTotal];
            long[] fileSizes = new long[mTotal];
            int fileIndex=0;
            totalSize = 0;
            for (NameValuePair photo : params) {
                fileTmps[fileIndex] = new File(photo.getValue());
                fileSizes[fileIndex] = fileTmps[fileIndex].length();
                totalSize += fileSizes[fileIndex];
                fileIndex++;
            }
            // Example: three files totalling 614400 bytes give a maximum of 600.
            pd.setMax((int)(totalSize/1024));

            int totalReadLen = 0;
            int singleUploadedLen = 0;
            int fileNumIndex = 0;
            fileIndex = 0;//重新赋上 0
            for (NameValuePair photo : params) {
                singleUploadedLen = 0;
                outputStream.writeBytes(twoHyphens + boundary +end);//"--"+"###"+"\r\n"
                // File parts are named photo_0, photo_1 and so on in argument order; the pair's
                // name is sent as the filename.
                outputStream.writeBytes("Content-Disposition: form-data; name=\"photo_"
                        + fileIndex +"\";filename=\"" + photo.getName() +"\"" + end);
                outputStream.writeBytes(end);
                //得到文件的二进制数据，以输入流的方式读取
                fileInputStream = new FileInputStream(fileTmps[fileIndex]);
                // For an empty file bufferSize is 0, read returns 0, and the loop is skipped,
                // leaving an empty part.
                bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
                buffer = new byte[bufferSize];

                //依次读取数据写入输出流
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                //此方法读取指定数目的字（在此为buffsize）节到此输入流。读取用作存储的数据的缓冲区
                while (bytesRead > 0) {
                    // Each pass reads the smaller of the available bytes and the buffer size. When
                    // available reaches 0, the read returns 0 and the loop ends.
                    outputStream.write(buffer, 0, bufferSize);
                    singleUploadedLen += bufferSize;
                    totalReadLen += bufferSize;

                    Thread.sleep(1);
                    // Example: after two 16384-byte chunks of the first file this publishes (32,
                    // 32, 1).
                    publishProgress(totalReadLen/1024, singleUploadedLen/1024, fileNumIndex+1);//一次上传大小

                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                fileInputStream.close();
                outputStream.writeBytes(end);//换行！也不能错
                fileIndex++;
                fileNumIndex ++;
            }
            // The closing delimiter "--boundary--" ends the multipart body.
            outputStream.writeBytes(twoHyphens + boundary +twoHyphens+end);

            outputStream.flush();
            outputStream.close();//写入之后
            InputStream inputStream;
            StringBuffer result = new StringBuffer();

            // Once the body is sent, the bar is set full while waiting for the response.
            publishProgress((int)(totalSize/1024), 0, fileNumIndex);//post and preresponse
            log("UPLOAD FINISHED");

            try {
                inputStream = connection.getInputStream();
            } catch (IOException e) {
                log("STREAM ERROR");
                // HttpURLConnection throws on an error status when the input stream is requested,
                // so the error body is read instead and reaches the parser.
                inputStream = connection.getErrorStream();
            }
            InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
            while (true) {
                int ch = reader.read();
                if (ch == -1) {
                    break;
                }
                result.append((char) ch);
            }

            fileUploadResult = result.toString();
            // Trimming makes a whitespace-only body count as empty, which triggers another
            // attempt.
            fileUploadResult = fileUploadResult.trim();

            publishProgress((int) (totalSize / 1024), 0, fileNumIndex);//response arrive
            log("RESPONSE RETURNED");

            inputStream.close();
            log("STREAM CLOSED");

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (null != fileInputStream) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            connection.disconnect();
            log("SOCKET CLOSED");
        }
        return fileUploadResult;
    }

    /**
     * Spaces become "+" and non-ASCII characters become %XX of their UTF-8 bytes; for example "a
     * b" becomes "a+b".
     */
    private String encode(String bodyValue) throws Exception {
        return URLEncoder.encode(bodyValue, "UTF-8");
    }

    private void disableConnectionReuseIfNecessary() {
        // Below API 8, keep-alive is turned off globally for HttpURLConnection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {//FROYO = 8
            System.setProperty("http.keepAlive", "false");
        }
    }

    private void log(String text) {
        SimpleDateFormat smf = new SimpleDateFormat("yyyy年MM月dd日 hh时mm分ss秒", Locale.getDefault());
        smf.format(System.currentTimeMillis());
        System.out.println(text + " - " + smf.format(System.currentTimeMillis()));
    }

    /**
     * True only when the map is non-null and has a non-null ERROR value.
     */
    public static boolean isResultError(Map<String, String> fileUploadResultMap) {
        boolean isError = false;
        if (fileUploadResultMap != null && fileUploadResultMap.get(KEY_ERR) != null) {
            isError = true;
        }
        return isError;
    }

}
