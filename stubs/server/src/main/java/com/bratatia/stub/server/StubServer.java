/*
 * Stand-in for the app's backend server (the shop's mobile API at {host}/mobile/index.php?act=..&op=..),
 * plus WeChat's OAuth endpoints, an OSS bucket and the /wap/ web pages. It is not the real server:
 * it answers from in-memory state seeded by seed.json, for runs and tests on this machine only.
 */
package com.bratatia.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts and stops the stand-in server on 127.0.0.1. Tests call {@link #start(int)} / {@link #stop()};
 * {@code main} runs it alone (port argument, default 18080).
 */
public class StubServer {
    public static final int DEFAULT_PORT = 18080;
    private static final String RUNNING = "stub.server.running.";

    private static HttpServer sServer;
    private static ExecutorService sExecutor;
    private static State sState;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("stub server on http://127.0.0.1:" + port + " (stands in for the app's backend)");
    }

    /** Starts the server with a fresh state from seed.json; a running one is stopped first. */
    public static synchronized void start(int port) throws IOException {
        stop();
        // Robolectric loads this class again for each sandbox: a server that another copy left on this port is
        // found through the system properties, which all copies share, and stopped too.
        Object other = System.getProperties().get(RUNNING + port);
        if (other instanceof HttpServer) {
            ((HttpServer) other).stop(0);
        }
        sState = State.fromSeed(port);
        final Api api = new Api(sState);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            try {
                route(api, ex);
            } catch (Throwable t) {
                t.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", ("server error: " + t).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        sExecutor = Executors.newFixedThreadPool(4);
        server.setExecutor(sExecutor);
        server.start();
        sServer = server;
        System.getProperties().put(RUNNING + port, server);
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
        if (sExecutor != null) {
            sExecutor.shutdownNow();
            sExecutor = null;
        }
    }

    /** The state of the running server (tests may look at it, e.g. the last SMS code). */
    public static synchronized State state() {
        return sState;
    }

    private static void route(Api api, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String method = ex.getRequestMethod();
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        String base = "http://" + (ex.getRequestHeaders().getFirst("Host") == null
                ? "127.0.0.1:" + ex.getLocalAddress().getPort() : ex.getRequestHeaders().getFirst("Host"));

        if (path.startsWith("/mobile/index.php")) {
            Req req = new Req(base, query);
            readBody(ex, req);
            JsonObject answer = api.call(query.get("act"), query.get("op"), req);
            sendJson(ex, answer);
        } else if (path.startsWith("/sns/")) {
            sendJson(ex, api.wechat(path.substring("/sns/".length()), query));
        } else if (path.startsWith("/stub/upload/")) {
            State.Blob blob = sState.upload(path.substring("/stub/upload/".length()));
            if (blob == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, blob.type, blob.data);
        } else if (path.equals("/data/area.json")) {
            // the city list the app's CityManager downloads: a bare JSON array of {id, parentId, deep, name, index}
            JsonElement cities;
            synchronized (sState) {
                cities = sState.arr("cities").deepCopy();
            }
            sendJson(ex, cities);
        } else if (path.startsWith("/stub/qrcode/")) {
            // a member's QR card (its qrcode): its invite link as a QR code
            JsonObject m;
            synchronized (sState) {
                m = sState.member(Integer.parseInt(path.substring("/stub/qrcode/".length())));
            }
            if (m == null || !m.has("share_invite")) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "image/png", qrPng(m.get("share_invite").getAsString()));
        } else if (path.startsWith("/stub/img/")) {
            send(ex, 200, "image/png", placeholderPng(path));
        } else if (path.startsWith("/wap/") || path.startsWith("/shop/")) {
            if (path.equals("/wap/delivery.html")) query.putAll(api.delivery(query.get("order_id")));
            send(ex, 200, "text/html; charset=utf-8", wapPage(path, query).getBytes(StandardCharsets.UTF_8));
        } else if ("PUT".equals(method) || "POST".equals(method)) {
            // OSS PutObject, path style: /{bucket}/{objectKey}
            byte[] body = readAll(ex.getRequestBody());
            // Unlike OSS, where POST is a browser form upload (PostObject) to the bucket, a POST
            // here stores its raw body under the path exactly as a PUT does.
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String etag = sState.putObject(decode(ossKey(ex, path)), body, type == null ? "application/octet-stream" : type);
            ex.getResponseHeaders().add("ETag", "\"" + etag + "\"");
            // Real OSS gives each request its own request id; here it is the object's ETag, so two
            // uploads of the same bytes share one id.
            ex.getResponseHeaders().add("x-oss-request-id", etag);
            send(ex, 200, null, new byte[0]);
        } else if ("HEAD".equals(method) || "GET".equals(method)) {
            // Unlike OSS, GET and HEAD ignore Range and conditional headers such as If-None-Match:
            // a GET always sends the whole object with status 200.
            State.Blob blob = sState.getObject(decode(ossKey(ex, path)));
            if (blob == null) {
                // The error body carries only Code and Message, without the RequestId and HostId
                // that OSS errors include.
                send(ex, 404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                        + "<Message>The specified key does not exist.</Message></Error>").getBytes(StandardCharsets.UTF_8));
            } else {
                ex.getResponseHeaders().add("ETag", "\"" + blob.etag + "\"");
                send(ex, 200, blob.type, "HEAD".equals(method) ? null : blob.data);
            }
        } else {
            // This includes DELETE, which OSS answers by removing the object; this stub cannot
            // delete objects.
            send(ex, 405, "text/plain", new byte[0]);
        }
    }

    /**
     * "{bucket}/{objectKey}" of an OSS request: from the path (path style), or with the bucket from the
     * host ({bucket}.oss-….aliyuncs.com/{objectKey}) when the request reached this server as its proxy.
     */
    private static String ossKey(HttpExchange ex, String path) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null && host.contains(".oss-") && host.endsWith(".aliyuncs.com")) {
            return host.substring(0, host.indexOf('.')) + path;
        }
        return path.substring(1);
    }

    /** A small solid-colour PNG (colour from the name) for the image URLs in seed.json. */
    private static byte[] placeholderPng(String name) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int h = name.hashCode();
        int rgb = 0x808080 | (h & 0x7f7f7f);
        for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A black on white QR code of text, 240 px square. */
    private static byte[] qrPng(String text) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) img.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String wapPage(String path, Map<String, String> query) {
        String title = path.substring(path.indexOf('/', 1) + 1);
        if (title.endsWith(".html")) title = title.substring(0, title.length() - 5);
        title = escape(title.isEmpty() ? "wap" : title);
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body><h1>").append(title).append("</h1>");
        for (Map.Entry<String, String> e : query.entrySet()) {
            sb.append("<p>").append(escape(e.getKey())).append(" = ").append(escape(e.getValue())).append("</p>");
        }
        sb.append("</body></html>");
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Multipart.parse(body, type, req);
        } else if (body.length > 0) {
            req.params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k), decode(v));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }
}
