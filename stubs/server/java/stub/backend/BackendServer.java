// Stand-in for the app's backend (the meinv_web and meinv_web_spring-1.0 servers), written for this
// project's callers (the services in com.zennoria.ugirls.service): a small HTTP server on
// 127.0.0.1 that decrypts the requests with the app's own com.zz.sdk.crypto code and answers the
// {code, msg, data} envelope from in-memory state seeded by backend-data.json (see Backend). It
// also serves placeholder images, videos and the apk the answers point at, and hands /pay/ to
// PayServer (the pay SDK's server stand-in).
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zennoria.ugirls.service.BaseService;
import com.zz.sdk.crypto.Param;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {

    private static final String SPRING = "/meinv_web_spring-1.0/";
    private static final String WEB = "/meinv_web/";

    private static String base;
    private static Backend backend;

    /** Starts the server once (free port on 127.0.0.1), points the app's hosts at it, returns base. */
    public static synchronized String startAndPoint() {
        if (base == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                String b = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                backend = new Backend(b, BackendServer.class.getResourceAsStream("/backend-data.json"));
                server.createContext("/", BackendServer::handle);
                server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "stub-backend");
                    t.setDaemon(true);
                    return t;
                }));
                // Started from a daemon thread: the dispatcher thread inherits that and so does not
                // keep the JVM alive.
                Thread starter = new Thread(server::start, "stub-backend-start");
                starter.setDaemon(true);
                starter.start();
                starter.join();
                base = b;
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
        }
        BaseService.HOST = base + "meinv_web/";
        BaseService.HOST_SPRING_BOOT = base + "meinv_web_spring-1.0/";
        com.base.bj.paysdk.utils.TrPay.HOST = base + "pay/";
        return base;
    }

    /** Test-only hook: sets an order's state (1 = paid). Only a test's own call marks an order paid. */
    public static void setOrderState(String orderNo, int state) {
        backend.setOrderState(orderNo, state);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/pay/")) {
                PayServer.handle(ex);
            } else if (path.startsWith("/img/")) {
                byte[] upload = backend.upload(path.substring(1));
                if (upload == null) {
                    send(ex, 200, "image/png", PNG);
                } else {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(ex, 200, type == null ? "application/octet-stream" : type, upload);
                }
            } else if (path.startsWith("/mv/")) {
                send(ex, 200, "video/mp4", "stand-in video".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/apk/")) {
                send(ex, 200, "application/vnd.android.package-archive", "stand-in apk".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(SPRING) || path.startsWith(WEB)) {
                Backend.Req req = request(ex, path.substring(1));
                JSONObject reply = backend.answer(req);
                if (reply == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Builds the request: route key, query, decrypted p (ts/p), multipart form and file. */
    private static Backend.Req request(HttpExchange ex, String name) throws Exception {
        // route = path without the leading '/', plus "?ac=<ac>" for the HOST-style calls
        Backend.Req req = new Backend.Req();
        req.query = parseQuery(ex.getRequestURI().getRawQuery());
        String ac = req.query.get("ac");
        req.route = ac == null ? name : name + "?ac=" + ac;
        String ts = req.query.get("ts");
        String p = req.query.get("p");
        if (ts != null && p != null) {
            // The key comes from ts alone, exactly as Param.getParam derives it.
            String key = Param.getEvenStr(Param.encodeByMD5(ts));
            String json = Param.decrypt(key, p);
            int end = json.length();
            while (end > 0 && json.charAt(end - 1) == '\0') {
                end--;
            }
            req.params = new JSONObject(json.substring(0, end));
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(readAll(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), req);
        }
        return req;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    /** Splits a multipart body: parts with a filename give req.file, the others form fields. */
    private static void parseMultipart(byte[] body, String boundary, Backend.Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int next = text.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            String part = text.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            String partName = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                req.fileName = fileName;
                req.file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (partName != null) {
                req.form.put(partName, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int i = headers.indexOf(key);
        return i < 0 ? null : headers.substring(i + key.length(), headers.indexOf('"', i + key.length()));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A 16x16 solid grey PNG, built by hand (signature, IHDR, IDAT, IEND). */
    private static final byte[] PNG = png(16, 16, 0xC8C8C8);

    private static byte[] png(int width, int height, int rgb) {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0}; // 8-bit RGB
        putInt(ihdr, 0, width);
        putInt(ihdr, 4, height);
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] head = new byte[8];
        putInt(head, 0, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(typeBytes, 0, head, 4, 4);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] tail = new byte[4];
        putInt(tail, 0, (int) crc.getValue());
        out.write(head, 0, 8);
        out.write(data, 0, data.length);
        out.write(tail, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
