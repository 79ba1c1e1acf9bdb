package com.zennoria.ugirls.http;

import android.os.Handler;
import android.os.Looper;

import com.zennoria.ugirls.bean.ResultBean;
import com.zennoria.ugirls.util.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * desc ：网络请求
 * <p>
 * Every request runs on a background thread. Results are always handed to the callback on the main
 * thread, so callbacks may touch views directly. The server answers with the envelope
 * {code, msg, data}; data is passed on as raw JSON text for the caller to parse.
 */
public class HttpRequest {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static final String MSG_NETWORK_ERROR = "网络连接失败，请稍后再试";
    private static final String MSG_PARSE_ERROR = "数据解析异常";

    private static HttpRequest instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpRequest");
            thread.setDaemon(true);
            return thread;
        }
    });

    public interface Callback {
        void onResult(ResultBean bean);
    }

    private HttpRequest() {
    }

    public static synchronized HttpRequest getInstance() {
        if (instance == null) {
            instance = new HttpRequest();
        }
        return instance;
    }

    /**
     * Asynchronous GET. The body is parsed as the {code, msg, data} envelope.
     */
    public void get(final String url, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ResultBean bean;
                try {
                    bean = parse(get(url));
                } catch (Exception e) {
                    Logger.d("get failed: " + url + " " + e);
                    bean = error(MSG_NETWORK_ERROR);
                }
                deliver(callback, bean);
            }
        });
    }

    /**
     * Synchronous GET returning the raw body. Must not be called on the main thread.
     */
    public String get(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod("GET");
            return readString(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Downloads url into new File(dir, fileName), creating dir when needed. The callback runs when
     * the file is complete (code 0, data = the file's path) or when the download failed (non-zero
     * code; no partial file is left behind).
     */
    public void downLoadFile(final String url, final String dir, final String fileName, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ResultBean bean;
                File file = new File(dir, fileName);
                try {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    HttpURLConnection connection = open(url);
                    try {
                        connection.setRequestMethod("GET");
                        InputStream in = connection.getInputStream();
                        try {
                            OutputStream out = new FileOutputStream(file);
                            try {
                                copy(in, out);
                            } finally {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    bean = new ResultBean();
                    bean.code = 0;
                    bean.msg = "";
                    bean.data = file.getAbsolutePath();
                } catch (Exception e) {
                    Logger.d("download failed: " + url + " " + e);
                    file.delete();
                    bean = error(MSG_NETWORK_ERROR);
                }
                deliver(callback, bean);
            }
        });
    }

    /**
     * Multipart/form-data POST of params plus the file at filePath (part name "file"). The reply is
     * parsed as the {code, msg, data} envelope.
     */
    public void postFile(final String url, final Map<String, String> params, final String filePath, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ResultBean bean;
                try {
                    bean = parse(post(url, params, new File(filePath)));
                } catch (Exception e) {
                    Logger.d("postFile failed: " + url + " " + e);
                    bean = error(MSG_NETWORK_ERROR);
                }
                deliver(callback, bean);
            }
        });
    }

    private String post(String url, Map<String, String> params, File file) throws IOException {
        String boundary = "----ugirls" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = open(url);
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            try {
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (entry.getValue() == null) {
                            continue;
                        }
                        write(out, "--" + boundary + "\r\n");
                        write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                        write(out, entry.getValue());
                        write(out, "\r\n");
                    }
                }
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                if (contentType == null) {
                    contentType = "application/octet-stream";
                }
                write(out, "--" + boundary + "\r\n");
                write(out, "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
                write(out, "Content-Type: " + contentType + "\r\n\r\n");
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                write(out, "\r\n--" + boundary + "--\r\n");
                out.flush();
            } finally {
                out.close();
            }
            return readString(connection);
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setUseCaches(false);
        return connection;
    }

    /**
     * Reads the envelope. data is the raw JSON text of the data member (a JSON string is given as
     * its content, a missing or null member as null). msg is never null.
     */
    private ResultBean parse(String body) {
        ResultBean bean = new ResultBean();
        try {
            JSONObject json = new JSONObject(body);
            bean.code = json.getInt("code");
            Object msg = json.opt("msg");
            bean.msg = (msg == null || msg == JSONObject.NULL) ? "" : msg.toString();
            Object data = json.opt("data");
            bean.data = (data == null || data == JSONObject.NULL) ? null : data.toString();
        } catch (Exception e) {
            Logger.d("parse failed: " + body);
            bean = error(MSG_PARSE_ERROR);
        }
        return bean;
    }

    private ResultBean error(String msg) {
        ResultBean bean = new ResultBean();
        bean.code = -1;
        bean.msg = msg;
        return bean;
    }

    private void deliver(final Callback callback, final ResultBean bean) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(bean);
            }
        });
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /** The connection's response body as UTF-8 text. */
    private static String readString(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
