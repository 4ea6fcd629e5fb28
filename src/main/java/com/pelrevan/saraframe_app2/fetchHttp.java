/*
 * Runs every backend call off the caller's thread. get, post, postNoCookie and postForm only set
 * the body and content type; send runs the exchange on a shared daemon pool. Responses below 400
 * reach onSuccess with the body text. Codes of 400 and up reach onError as "HTTP code: body", and
 * I/O failures reach onError with the exception text. Cookies are read from and written to one
 * static store, keyed by request URI.
 */
package com.pelrevan.saraframe_app2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client of the backend. Paths are joined to the base URL of the string resource
 * {@code base_url}. Each request runs on a worker thread and calls back on that thread, so
 * callers touching views switch to the UI thread themselves. One cookie store holds the session
 * for every request except {@link #postNoCookie}.
 */
public class fetchHttp {

    public interface HttpCallback {
        void onSuccess(String response);

        void onError(String error);
    }

    /**
     * A null store means the default in-memory one, so cookies last only as long as the process;
     * ACCEPT_ALL keeps cookies from any host.
     */
    private static final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
    /**
     * A cached pool starts a new thread whenever none is idle, so parallel calls never wait behind
     * each other.
     */
    private static final ExecutorService worker = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "fetchHttp");
        t.setDaemon(true);
        return t;
    });

    public static void get(String path, HttpCallback cb) {
        send("GET", path, null, null, true, cb);
    }

    public static void post(String path, String jsonBody, HttpCallback cb) {
        send("POST", path, jsonBody, "application/json; charset=utf-8", true, cb);
    }

    public static void postNoCookie(String path, String jsonBody, HttpCallback cb) {
        send("POST", path, jsonBody, "application/json; charset=utf-8", false, cb);
    }

    /**
     * Keys and values are URL-encoded as UTF-8 and joined with "&": {a="1 2", b=null} gives
     * "a=1+2&b=". Pairs follow the map's iteration order.
     */
    public static void postForm(String path, Map<String, String> form, HttpCallback cb) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // URLEncoder declares UnsupportedEncodingException, an IOException; if it were thrown,
            // this callback would run on the caller's thread, unlike send's callbacks.
            cb.onError(e.toString());
            return;
        }
        send("POST", path, body.toString(), "application/x-www-form-urlencoded", true, cb);
    }

    private static void send(String method, String path, String body, String type, boolean withCookies,
                             HttpCallback cb) {
        // Read on the caller's thread before the task is queued, so AppContext.context must
        // already be set.
        String base = AppContext.context.getString(R.string.base_url);
        worker.execute(() -> {
            HttpURLConnection conn = null;
            try {
                // path is appended to base_url unchanged; no slash is added or removed between
                // them.
                URI uri = URI.create(base + path);
                conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
                conn.setRequestMethod(method);
                // 10 s to connect and 20 s to read; a timeout is an IOException and reaches
                // onError.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                if (withCookies) {
                    // Turns stored cookies into request headers built for this exact URI, joining
                    // multiple values with "; ".
                    for (Map.Entry<String, List<String>> h :
                            cookies.get(uri, Collections.<String, List<String>>emptyMap()).entrySet()) {
                        if (!h.getValue().isEmpty()) conn.setRequestProperty(h.getKey(), String.join("; ", h.getValue()));
                    }
                }
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", type);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = conn.getResponseCode();
                // Cookies from every response, error codes included, are stored before the body is
                // read.
                if (withCookies) cookies.put(uri, conn.getHeaderFields());
                // Below 400 the body comes from the input stream; from 400 up it comes from the
                // error stream, which can be null, and read turns null into "".
                String text = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
                if (code < 400) {
                    cb.onSuccess(text);
                } else {
                    cb.onError("HTTP " + code + ": " + text);
                }
            } catch (IOException e) {
                cb.onError(e.toString());
            } finally {
                if (conn != null) conn.disconnect();
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies 8 KB chunks until read returns -1. The whole body is held in memory and
            // decoded as UTF-8 once at the end, so characters split across chunks still decode
            // correctly.
            for (int n; (n = s.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
