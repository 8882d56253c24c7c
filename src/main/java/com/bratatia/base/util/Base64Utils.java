package com.bratatia.base.util;

import java.nio.charset.StandardCharsets;

public class Base64Utils {

    public static class Base64 {

        /**
         * Base64 of the UTF-8 bytes, on one line.
         */
        public static String encode(String text) {
            return android.util.Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
        }
    }
}
