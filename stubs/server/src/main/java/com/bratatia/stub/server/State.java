/*
 * Stand-in for the app's backend server: its in-memory state (goods, pages, members, orders,
 * refunds, bonuses, addresses, invoices, uploads ...), seeded from seed.json and changed by requests.
 */
package com.bratatia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class State {
    /** Stored bytes of an upload or an OSS object. */
    static final class Blob {
        final String type;
        final byte[] data;
        final String etag;

        Blob(String type, byte[] data) {
            this.type = type;
            this.data = data;
            this.etag = md5(data);
        }
    }

    final JsonObject seed;
    /** Server start, in seconds; seed times are offsets from it. */
    final long now = System.currentTimeMillis() / 1000;
    final Random random = new Random(7);
    private final AtomicInteger ids = new AtomicInteger(10000);

    final Map<String, Integer> tokens = new HashMap<>();       // key -> member_id
    private final Map<String, String> smsCodes = new HashMap<>();  // mobile -> last code issued
    final Map<String, JsonObject> wxTokens = new HashMap<>();  // access_token -> WeChat user
    private final Map<String, Blob> uploads = new HashMap<>();
    private final Map<String, Blob> objects = new HashMap<>();

    private State(JsonObject seed) {
        this.seed = seed;
        resolveTimes(seed);
    }

    /** The state from seed.json, with "{base}" in it replaced by this server's address. */
    static State fromSeed(int port) throws IOException {
        try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IOException("seed.json missing from the class path");
            String text = new String(StubServer.readAll(in), StandardCharsets.UTF_8)
                    .replace("{base}", "http://127.0.0.1:" + port);
            return new State(new JsonParser().parse(text).getAsJsonObject());
        }
    }

    /** Every key ending in "_offset" (seconds from now) becomes the key without it, as an absolute time. */
    private void resolveTimes(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) resolveTimes(c);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : o.keySet().toArray(new String[0])) {
                JsonElement v = o.get(k);
                if (k.endsWith("_offset") && v.isJsonPrimitive()) {
                    o.remove(k);
                    o.addProperty(k.substring(0, k.length() - "_offset".length()), now + v.getAsLong());
                } else {
                    resolveTimes(v);
                }
            }
        }
    }

    int nextId() {
        return ids.incrementAndGet();
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    JsonArray arr(String name) {
        if (!seed.has(name)) seed.add(name, new JsonArray());
        return seed.getAsJsonArray(name);
    }

    JsonObject obj(String name) {
        if (!seed.has(name)) seed.add(name, new JsonObject());
        return seed.getAsJsonObject(name);
    }

    /** First object of list {@code name} whose {@code key} equals {@code value} (compared as text), or null. Tests may change it. */
    public JsonObject find(String name, String key, Object value) {
        return find(arr(name), key, value);
    }

    static JsonObject find(JsonArray list, String key, Object value) {
        String v = String.valueOf(value);
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && v.equals(o.get(key).getAsString())) return o;
        }
        return null;
    }

    JsonObject goods(int goodsId) {
        return find("goods", "goods_id", goodsId);
    }

    JsonObject member(int memberId) {
        return find("members", "member_id", memberId);
    }

    // ---- SMS codes ----

    synchronized String issueSms(String mobile) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(mobile, code);
        return code;
    }

    public synchronized String lastSms(String mobile) {
        return mobile == null ? null : smsCodes.get(mobile);
    }

    /** True when {@code code} is the last code issued to {@code mobile}; a matching code is used up. */
    synchronized boolean checkSms(String mobile, String code) {
        boolean ok = code != null && !code.isEmpty() && code.equals(smsCodes.get(mobile));
        if (ok) smsCodes.remove(mobile);
        return ok;
    }

    // ---- uploads and OSS objects ----

    synchronized String putUpload(String name, String type, byte[] data) {
        uploads.put(name, new Blob(type, data));
        return name;
    }

    synchronized Blob upload(String name) {
        return uploads.get(name);
    }

    synchronized String putObject(String bucketAndKey, byte[] data, String type) {
        Blob blob = new Blob(type, data);
        objects.put(bucketAndKey, blob);
        return blob.etag;
    }

    public synchronized Blob getObject(String bucketAndKey) {
        return objects.get(bucketAndKey);
    }

    static String md5(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(java.util.Arrays.hashCode(data));
        }
    }
}
