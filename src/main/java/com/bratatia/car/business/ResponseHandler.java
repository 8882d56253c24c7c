package com.bratatia.car.business;


import com.bratatia.base.help.AndroidKit;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.page.login.AccountActivity;
import com.bratatia.car.page.other.RequestorActivity;
import com.bratatia.car.model.OnShowStore;
import com.bratatia.car.retype.RetTypes;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns the answer of one call into one bus event: the answer object of type T, stamped with the
 * call's hash, or a RetTypes.Error carrying that hash. Runs on the main thread (Requestor's
 * callback executor).
 *
 * The server answers {"code":200,"datas":{...}} where datas holds the answer's JSON keys, or
 * {"code":n,"datas":{"error":"message"}}. WeChat's own API answers with the plain object, or
 * {"errcode":n,"errmsg":"..."}.
 */
public class ResponseHandler<T> implements Callback<String> {

    private static final int CODE_OK = 200;

    /**
     * A login-gated call held by RequestorActivity until a login (only one, as there).
     */
    private static Call<String> sWaitingCall;
    private static ResponseHandler<?> sWaitingHandler;

    private final Class<?> mType;
    /** false for WeChat's API, which has no envelope. */
    private final boolean mEnvelope;
    private RequestorActivity.IHttpEnd mEndCallBack;

    public ResponseHandler(Class<?> type) {
        this(type, true);
    }

    ResponseHandler(Class<?> type, boolean envelope) {
        mType = type;
        mEnvelope = envelope;
    }

    /**
     * Called once after the answer or the error has been posted.
     */
    public void setEndCallBack(RequestorActivity.IHttpEnd end) {
        mEndCallBack = end;
    }

    /**
     * RequestorActivity keeps one call: one still waiting there is replaced and ends with an error.
     */
    static void waitLogin(Call<String> call, ResponseHandler<?> handler) {
        loginRefused();
        sWaitingCall = call;
        sWaitingHandler = handler;
    }

    /**
     * The login a gated call was waiting for did not happen: that call ends with a CODE_UNLOGIN
     * error without being sent.
     */
    public static void loginRefused() {
        Call<String> call = sWaitingCall;
        ResponseHandler<?> handler = sWaitingHandler;
        sWaitingCall = null;
        sWaitingHandler = null;
        if (call != null && handler != null) {
            handler.deliver(new RetTypes.Error(RetTypes.Error.CODE_UNLOGIN, "请先登录", call.hashCode()));
        }
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        started();
        if (!response.isSuccessful()) {
            onEnd(new RetTypes.Error(response.code(), "服务器错误(" + response.code() + ")", call.hashCode()));
            return;
        }
        Object answer;
        try {
            answer = parse(response.body(), call.hashCode());
        } catch (RuntimeException e) {
            answer = new RetTypes.Error(RetTypes.Error.CODE_UNKONWN, "数据解析失败", call.hashCode());
        }
        onEnd(answer);
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        started();
        onEnd(new RetTypes.Error(RetTypes.Error.CODE_UNKONWN, "网络连接失败", call.hashCode()));
    }

    /**
     * The call was sent, so it no longer waits for a login.
     */
    private void started() {
        if (sWaitingHandler == this) {
            sWaitingCall = null;
            sWaitingHandler = null;
        }
    }

    private Object parse(String body, int hash) {
        JsonObject root = new JsonParser().parse(body).getAsJsonObject();
        JsonElement datas;
        if (mEnvelope) {
            int code = root.get("code").getAsInt();
            datas = root.get("datas");
            if (code != CODE_OK) {
                String msg = "";
                if (datas != null && datas.isJsonObject() && datas.getAsJsonObject().has("error")) {
                    msg = datas.getAsJsonObject().get("error").getAsString();
                }
                return new RetTypes.Error(code, msg, hash);
            }
            if (datas == null || datas.isJsonNull()) {
                datas = new JsonObject();
            }
        } else {
            if (root.has("errcode") && root.get("errcode").getAsInt() != 0) {
                String msg = root.has("errmsg") ? root.get("errmsg").getAsString() : "";
                return new RetTypes.Error(root.get("errcode").getAsInt(), msg, hash);
            }
            datas = root;
        }
        Object answer = new Gson().fromJson(datas, mType);
        if (answer instanceof Result) {
            ((Result) answer).setCallHash(hash);
        }
        if (answer instanceof RetTypes.RAccount.Logout) {
            // The server ended the token, whichever screen asked (Settings, DebugActivity's host switch).
            AppState.Account.logout();
        }
        if (answer instanceof RetTypes.RAccount.BaseLoginModel) {
            JsonObject obj = datas.getAsJsonObject();
            if (obj.has("key") && !obj.get("key").isJsonNull()) {
                AppState.Account.setToken(obj.get("key").getAsString());
            }
            // The login persists here: the login screens only read the answer.
            RetTypes.RAccount.BaseLoginModel login = (RetTypes.RAccount.BaseLoginModel) answer;
            if (login.logined()) {
                AppState.Account.login(login.member_id());
                // Sticky: on a later start the answer may come before MainActivity is on the bus.
                EventBusUtil.postSticky(new OnShowStore(login.is_counselor()));
                RetTypes.RAccount.UserInfo info = login.user_info();
                if (info != null) {
                    AppState.Account.saveUserInfo(info.avatar(), info.nickname(), info.member_sex(),
                            info.birthday(), info.mobile());
                    // The member's QR card (QRActivity) shows this code and its tip.
                    AndroidKit.setPreference("scan_code", info.qrcode());
                    AndroidKit.setPreference("scan_tip", info.qrcode_tip());
                }
            }
        }
        return answer;
    }

    private void onEnd(Object answer) {
        deliver(answer);
        if (answer instanceof RetTypes.Error
                && ((RetTypes.Error) answer).getCode() == RetTypes.Error.CODE_UNLOGIN) {
            // The server no longer knows the login: end it here (UIEvent.Logout) and ask for a new one.
            AppState.Account.logout();
            AccountActivity.OpenExpireLogin(AndroidKit.getContext());
        }
    }

    private void deliver(Object answer) {
        EventBusUtil.post(answer);
        if (mEndCallBack != null) {
            mEndCallBack.onEnd();
        }
    }
}
