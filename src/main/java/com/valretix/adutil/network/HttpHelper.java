/*
 * HTTP access for the SDK over HttpURLConnection with 10 s timeouts. request blocks and returns
 * the body of a 200 answer as UTF-8 text, and sends a form POST when it is given a body; encode
 * builds the form and query strings its callers send. rangeDownload queues a download on the
 * network executor and writes it to path + ".tmp", resuming with a Range header. It renames the
 * file to path when done and posts each listener callback to the main looper.
 */
package com.valretix.adutil.network;

import android.os.Handler;
import android.os.Looper;

import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ThreadPoolExecutorManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP access of the SDK: GET and form POST to the ad server, and resumable file downloads.
 */
public class HttpHelper {

    private static final String TAG = "ValretixAds_HttpHelper";

    /**
     * Milliseconds, applied to both connecting and reading, so a stalled server fails a call after
     * 10 s in either phase.
     */
    private static final int TIMEOUT = 10000;

    private static final HttpHelper sInstance = new HttpHelper();

    public static HttpHelper getInstance() {
        return sInstance;
    }

    /**
     * Joins key=value pairs with '&', both sides URL-encoded as UTF-8, and sends a null value as
     * empty; e.g. {a: "x y", b: null} gives a=x+y&b=. Order follows the map's iteration, and both
     * callers pass a LinkedHashMap, so insertion order holds.
     */
    public static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    /**
     * Blocking request; returns the body of a 200 answer, else throws.
     */
    public String request(String url, String postBody) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            // Any non-null body, even an empty one, turns the call into a form POST; null leaves
            // the default GET.
            if (postBody != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(postBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status but 200, including other 2xx codes, becomes an IOException for the
            // caller.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return body.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Runs after a returned body and after every thrown IOException alike.
            conn.disconnect();
        }
    }

    /**
     * Downloads url to path in the background. A part left by an interrupted download
     * (path + ".tmp") is resumed with a Range request. Callbacks arrive on the main thread.
     */
    public void rangeDownload(final String url, final String path, final DownloadListener listener) {
        ThreadPoolExecutorManager.getInstance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Every callback goes through the main looper, so started, progress and completed
                // arrive there in the order they were posted.
                post(listener::onDownloadStarted);
                try {
                    // The network executor has a single thread, so a download holds up queued
                    // config syncs and reports until it ends.
                    download(url, path, listener);
                    post(listener::onDownloadCompleted);
                } catch (IOException e) {
                    LogUtil.e(TAG, "download failed: " + url + " " + e);
                    // String.valueOf turns a null message into the text "null", so the listener
                    // never receives null.
                    final String msg = String.valueOf(e.getMessage());
                    post(() -> listener.onDownloadFailed(msg));
                }
            }
        });
    }

    private void download(String url, String path, final DownloadListener listener) throws IOException {
        File target = new File(path);
        File part = new File(path + ".tmp");
        File dir = target.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        // The bytes already in the part file are the resume offset; e.g. a 4000-byte .tmp asks for
        // bytes=4000-.
        long done = part.exists() ? part.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (done > 0) {
            conn.setRequestProperty("Range", "bytes=" + done + "-");
        }
        try {
            int code = conn.getResponseCode();
            // 206 means the server honoured the Range, so new bytes are appended. A 200 sends the
            // whole file again, so the part is overwritten and the count restarts at 0.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                throw new IOException("HTTP " + code + " " + url);
            }
            if (!append) {
                done = 0;
            }
            // The total is the resumed offset plus this response's length, or -1 when the server
            // sends no length; e.g. 4000 done and a 6000-byte 206 body give 10000.
            long total = conn.getContentLengthLong() < 0 ? -1 : done + conn.getContentLengthLong();
            long start = System.currentTimeMillis();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part, append)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // With an unknown total the percent stays 0. Speed is bytes per second since
                    // this request began and includes resumed bytes: 10000 done after 500 ms gives
                    // 20000. Math.max keeps the divisor at least 1.
                    final double percent = total > 0 ? 100.0 * done / total : 0;
                    final long speed = done * 1000 / Math.max(1, System.currentTimeMillis() - start);
                    post(() -> listener.onDownloadProcess(percent, speed));
                }
            }
        } finally {
            conn.disconnect();
        }
        // The part takes the final name only after the whole body is read. A failed rename is
        // reported as a download failure, and an exception earlier leaves the .tmp for a later
        // resume.
        if (!part.renameTo(target)) {
            throw new IOException("cannot move " + part + " to " + target);
        }
    }

    /**
     * A Handler bound to the main looper, so a caller on any thread reaches the UI thread.
     */
    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
