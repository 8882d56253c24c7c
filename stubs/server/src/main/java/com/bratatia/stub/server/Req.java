/*
 * Stand-in for the app's backend server: one request's form fields (query, urlencoded body or
 * multipart parts) and uploaded files, with typed readers.
 */
package com.bratatia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

final class Req {
    static final class Part {
        final String filename;
        final String type;
        final byte[] data;

        Part(String filename, String type, byte[] data) {
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    final String base;
    final Map<String, String> params = new HashMap<>();
    final Map<String, Part> files = new HashMap<>();

    Req(String base, Map<String, String> query) {
        this.base = base;
        params.putAll(query);
    }

    boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty();
    }

    String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    int i(String name, int def) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAM, "参数错误: " + name);
        }
    }

    int i(String name) {
        return i(name, 0);
    }

    double d(String name) {
        String v = params.get(name);
        if (v == null || v.trim().isEmpty()) return 0;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAM, "参数错误: " + name);
        }
    }

    boolean b(String name) {
        String v = str(name).trim();
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    /** A list parameter: a JSON array, or a comma separated text. */
    JsonArray list(String name) {
        String v = str(name).trim();
        JsonArray arr = new JsonArray();
        if (v.isEmpty()) return arr;
        if (v.startsWith("[")) {
            try {
                JsonElement e = new JsonParser().parse(v);
                if (e.isJsonArray()) return e.getAsJsonArray();
            } catch (RuntimeException ignored) {
                throw new ApiError(ApiError.BAD_PARAM, "参数错误: " + name);
            }
        }
        for (String s : v.split(",")) {
            if (!s.trim().isEmpty()) arr.add(s.trim());
        }
        return arr;
    }

    /** A page size; missing or below 1 reads as 10. */
    int size(String name) {
        int v = i(name, 10);
        return v < 1 ? 10 : v;
    }

    /** 1-based page number (values below 1 read as 1). */
    int page(String name) {
        return Math.max(1, i(name, 1));
    }
}
