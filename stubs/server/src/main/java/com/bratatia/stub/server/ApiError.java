/*
 * Stand-in for the app's backend server: an app-level failure, answered as
 * {"code":<code>,"datas":{"error":"<message>"}}.
 */
package com.bratatia.stub.server;

final class ApiError extends RuntimeException {
    static final int NOT_LOGGED_IN = 10014;
    static final int WRONG_SMS_CODE = 10007;
    static final int RANK_EMPTY = 10809;
    static final int BAD_PARAM = 400;
    static final int NOT_FOUND = 404;

    final int code;

    ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
