/*
 * Turns each named server operation into a Retrofit call. The group methods pass act, op, the
 * answer type and name/value pairs to post, postLogined or sns, which flatten the pairs into a
 * string map through fields and value and get the service from api(). That service is cached in
 * sApi together with the host it was built for, and its OkHttp client runs addKey on each outgoing
 * request, so the login token is read from AppState when the request leaves rather than when the
 * call is built. Answers arrive as raw strings on the main thread and are parsed by a
 * ResponseHandler made for the answer type, and the enqueued call is returned to the caller.
 */
package com.bratatia.car.business;

import android.os.Handler;
import android.os.Looper;

import com.bratatia.car.helper.AppState;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.other.RequestorActivity;
import com.bratatia.car.retype.RetTypes;
import com.google.gson.Gson;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Every request the app makes. Each method builds one call, enqueues it with a ResponseHandler
 * for the answer type its callers subscribe to, and returns that same call: the caller keeps it
 * and matches the answer or the RetTypes.Error on the bus with needHandle(call).
 *
 * Wire format: POST {Macro.host_url()}/mobile/index.php?act={group in lower case}&op={method name},
 * form fields named exactly as the method parameters below, plus "key" (the login token, when
 * logged in) and "client" = "android". Numbers and booleans are sent with String.valueOf
 * ("true"/"false"), lists, arrays and objects as JSON, null as "". uploadFile is multipart with
 * the file in the part "file". access_token and user_info go to {base}/sns/..., where the app's
 * server, which holds the app secret, answers for WeChat's OAuth API without the envelope. The
 * app sends no secret. A login answer (wxAuthLogin,
 * wxBindMobile, loginStatus) hands out the token as "key" inside datas; ResponseHandler keeps it
 * in AppState.
 */
public class Requestor {

    /**
     * One generic service; act/op select the server operation.
     */
    interface Api {
        /**
         * Fields travel form-encoded in the body while act and op go in the query string; for
         * example Cart.add_goods(12, 1) posts goodsId=12&qty=1 to
         * mobile/index.php?act=cart&op=add_goods, and addKey then appends its own fields.
         */
        @FormUrlEncoded
        @POST("mobile/index.php")
        Call<String> post(@Query("act") String act, @Query("op") String op, @FieldMap Map<String, String> fields);

        /**
         * Used only by uploadFile: the PartMap carries extra text parts and the Part carries the
         * file, and addKey appends its key and client parts to this multipart body as well.
         */
        @Multipart
        @POST("mobile/index.php")
        Call<String> upload(@Query("act") String act, @Query("op") String op,
                            @PartMap Map<String, RequestBody> fields, @Part MultipartBody.Part file);

        /**
         * The path is inserted unescaped (encoded = true), so "oauth2/access_token" keeps its
         * slash and resolves to {base}/sns/oauth2/access_token; a GET has no body, so addKey
         * passes these requests on without key or client.
         */
        @GET("sns/{path}")
        Call<String> sns(@retrofit2.http.Path(value = "path", encoded = true) String path, @QueryMap Map<String, String> query);
    }

    /**
     * Sent as the appid query parameter of access_token, its only use.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Read and written only inside the synchronized api(), which keeps the cached service and the
     * base it was built for in step.
     */
    private static Api sApi;
    private static String sBaseUrl;

    /**
     * Built again whenever Macro.host_url() has changed (Macro.setIp), so the next request goes to
     * the host chosen. Answers are delivered on the main thread.
     */
    private static synchronized Api api() {
        // Read on every request so a host switch is seen by the very next call; calls built
        // earlier keep the service and host they were made with.
        String base = Macro.host_url();
        if (sApi == null || !base.equals(sBaseUrl)) {
            Handler main = new Handler(Looper.getMainLooper());
            // Retrofit requires a base URL ending in "/", hence base + "/"; the endpoint paths
            // have no leading slash, so they resolve beneath any path the host URL carries. The
            // scalars converter hands the body over as the raw String, and main::post runs every
            // callback on the main looper.
            sApi = new Retrofit.Builder()
                    .baseUrl(base + "/")
                    .client(new OkHttpClient.Builder().addInterceptor(Requestor::addKey).build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .callbackExecutor(main::post)
                    .build()
                    .create(Api.class);
            // Stored only after the build returns, so if Retrofit rejects the base the exception
            // propagates, the old pair stays and the build is tried again on the next request.
            sBaseUrl = base;
        }
        return sApi;
    }

    /**
     * Turns one parameter value into its form text: null becomes "", strings, numbers and booleans
     * go through String.valueOf (7 gives "7", 8.8 gives "8.8"), and anything else becomes Gson
     * JSON, so an int[] {1, 3} gives "[1,3]".
     */
    private static String value(Object v) {
        if (v == null) return "";
        // A String is sent as it is, not JSON-quoted, which is why JSON prepared by the caller
        // (wxUserInfoJson, settingJson) arrives unchanged.
        if (v instanceof String || v instanceof Number || v instanceof Boolean) return String.valueOf(v);
        // Serialization happens here, when the call is built, so changes to a passed list
        // afterwards do not reach the request.
        return new Gson().toJson(v);
    }

    private static Map<String, String> fields(Object... nameValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // Reads alternating name and value: ("page", 2, "lastId", 0) gives page=2, lastId=0 in
        // that order; a trailing name without a value fails the i + 1 < length test and is
        // dropped, and no pairs at all give an empty map.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            // A repeated name keeps its first position but takes the later value; a name that is
            // not a String fails this cast with a ClassCastException.
            map.put((String) nameValues[i], value(nameValues[i + 1]));
        }
        return map;
    }

    /**
     * Adds "key" (when logged in) and "client" to the body of every app request as it is sent, so a
     * call that waited for a login carries the token of that login.
     */
    private static Response addKey(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // Looked up on the OkHttp thread for each request; an empty token means nobody is logged
        // in, and then only client is appended.
        String key = AppState.Account.token();
        if (body instanceof FormBody) {
            FormBody form = (FormBody) body;
            // FormBody cannot be changed, so its pairs are copied into a new builder; addEncoded
            // reuses the already encoded name and value so they are not encoded twice, while add
            // encodes the new fields.
            FormBody.Builder builder = new FormBody.Builder();
            for (int i = 0; i < form.size(); i++) {
                builder.addEncoded(form.encodedName(i), form.encodedValue(i));
            }
            if (!key.isEmpty()) builder.add("key", key);
            builder.add("client", "android");
            // newBuilder keeps the URL and headers of the original request; post swaps in the
            // rebuilt body.
            request = request.newBuilder().post(builder.build()).build();
        } else if (body instanceof MultipartBody) {
            // A new multipart builder gets its own boundary; setType(FORM) keeps
            // multipart/form-data, and each original part, the file included, is added back
            // unchanged before the text parts.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (MultipartBody.Part part : ((MultipartBody) body).parts()) {
                builder.addPart(part);
            }
            if (!key.isEmpty()) builder.addFormDataPart("key", key);
            builder.addFormDataPart("client", "android");
            request = request.newBuilder().post(builder.build()).build();
        }
        // Any other body, including the missing body of an sns GET, is passed on untouched.
        return chain.proceed(request);
    }

    /**
     * Builds the call for act/op with the given name/value pairs and enqueues it.
     */
    private static Call<String> post(String act, String op, Class<?> answer, Object... nameValues) {
        // The field values are turned into text here, before the call is enqueued.
        Call<String> call = api().post(act, op, fields(nameValues));
        // Enqueued before the call is returned, so the request may already be under way when the
        // caller stores it; a Retrofit call runs only once, so enqueueing or executing it again
        // throws.
        call.enqueue(new ResponseHandler<>(answer));
        // The caller gets this very Call object, which is what needHandle compares answers
        // against.
        return call;
    }

    /**
     * Same as post, for requests that need a login: when nobody is logged in the call waits in
     * RequestorActivity, whose route the LoginInterceptor holds until the login is done.
     */
    private static Call<String> postLogined(String act, String op, Class<?> answer, Object... nameValues) {
        // With a login present this is plain post: enqueued at once, token added by addKey.
        if (AppState.Account.hasLogined()) {
            return post(act, op, answer, nameValues);
        }
        // Without a login the call is built with its fields fixed now but is not enqueued here;
        // the key field is still added only when addKey runs on sending.
        Call<String> call = api().post(act, op, fields(nameValues));
        ResponseHandler<?> handler = new ResponseHandler<>(answer);
        // The call and its handler are handed to ResponseHandler.waitLogin instead of being
        // enqueued in this method.
        ResponseHandler.waitLogin(call, handler);
        // The caller receives the call reported by getCall() of the LoginCheckCall that passed
        // through RequestorActivity.action.
        return RequestorActivity.action(new RequestorActivity.LoginCheckCall(call, handler)).getCall();
    }

    private static Call<String> sns(String path, Class<?> answer, String... nameValues) {
        Map<String, String> query = new LinkedHashMap<>();
        // Only strings here, with no JSON step: a null value becomes "", a trailing name without a
        // value is dropped, and a repeated name keeps the later value.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            query.put(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]);
        }
        // The pairs become URL query parameters in insertion order, e.g. access_token, user_info
        // and their values after "?".
        Call<String> call = api().sns(path, query);
        // The only ResponseHandler built with false in this class; these sns answers come without
        // the envelope the mobile/index.php answers use.
        call.enqueue(new ResponseHandler<>(answer, false));
        return call;
    }

    public static class Account {
        /**
         * Each group's ACT is the lower-case act value sent in the query string; the method names
         * below are the op values.
         */
        private static final String ACT = "account";

        /**
         * Exchanges the code from a WeChat login result (wx_code) for a WXAccessToken; grant_type
         * is the fixed OAuth value authorization_code.
         */
        public static Call<String> access_token(String wxCode) {
            return sns("oauth2/access_token", RetTypes.RAccount.WXAccessToken.class,
                    "appid", WX_APP_ID, "code", wxCode,
                    "grant_type", "authorization_code");
        }

        /**
         * Second sns step, answered as WXUserInfo; both values go in the query as given, null as
         * "".
         */
        public static Call<String> user_info(String accessToken, String openId) {
            return sns("userinfo", RetTypes.RAccount.WXUserInfo.class,
                    "access_token", accessToken, "openid", openId);
        }

        /**
         * The user info travels as a single field holding the caller's JSON text, sent unchanged
         * because it is a String.
         */
        public static Call<String> wxAuthLogin(String wxUserInfoJson) {
            return post(ACT, "wxAuthLogin", RetTypes.RAccount.LoginModel.class, "wxUserInfoJson", wxUserInfoJson);
        }

        /**
         * Answered as LoginModel like wxAuthLogin, so its token is kept the same way.
         */
        public static Call<String> wxBindMobile(String phone, String smsCode) {
            return post(ACT, "wxBindMobile", RetTypes.RAccount.LoginModel.class, "phone", phone, "smsCode", smsCode);
        }

        /**
         * Needs no login; only the phone number is sent, answered as GetCode.
         */
        public static Call<String> getCode(String phone) {
            return post(ACT, "getCode", RetTypes.RAccount.GetCode.class, "phone", phone);
        }

        public static Call<String> edit(String nickname, int sex, long birthdaySeconds) {
            // sex and birthdaySeconds go as decimal text, e.g. sex 1 as "1" and birthdaySeconds
            // 86400 as "86400".
            return post(ACT, "edit", RetTypes.RetEmpty.class,
                    "nickname", nickname, "sex", sex, "birthdaySeconds", birthdaySeconds);
        }

        public static Call<String> exchangeIcon(String url) {
            // The url is sent as plain text and the answer is parsed as Avatar.
            return post(ACT, "exchangeIcon", RetTypes.RAccount.Avatar.class, "url", url);
        }

        public static Call<String> uploadFile(File file) {
            // The map stays empty, so the body holds just the file part plus the key and client
            // parts addKey appends.
            Map<String, RequestBody> parts = new LinkedHashMap<>();
            // The part name is "file", the file name comes from file.getName(), and the content
            // type is application/octet-stream whatever the file holds; the bytes are read when
            // the request is written, not here.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
            Call<String> call = api().upload(ACT, "uploadFile", parts, part);
            // Enqueued here directly rather than through post, since post only builds form
            // requests.
            call.enqueue(new ResponseHandler<>(RetTypes.Upload.class));
            return call;
        }

        public static Call<String> info(int lastMsgId) {
            // lastMsgId is sent as decimal text, e.g. 0 as "0".
            return post(ACT, "info", RetTypes.RAccount.UserInfo.class, "lastMsgId", lastMsgId);
        }

        /**
         * The server's view of the stored token: a LoginStatus with member_id 0 when it is unknown.
         */
        public static Call<String> loginStatus() {
            // No fields of its own: with no token stored the body holds only client=android.
            return post(ACT, "loginStatus", RetTypes.RAccount.LoginStatus.class);
        }

        public static Call<String> logout() {
            // Like loginStatus, the body carries only what addKey adds, so the token being ended
            // is the one stored when the request is sent.
            return post(ACT, "logout", RetTypes.RAccount.Logout.class);
        }
    }

    public static class Addressex {
        private static final String ACT = "addressex";

        public static Call<String> list() {
            return post(ACT, "list", RetTypes.RAddress.AddressPage.class);
        }

        public static Call<String> del(int addressId) {
            // addressId is sent as decimal text; answered as Del.
            return post(ACT, "del", RetTypes.RAddress.Del.class, "addressId", addressId);
        }

        public static Call<String> add(String true_name, String mob_phone, String area_info, String address,
                                       int province_id, int city_id, int area_id) {
            // The ids travel as decimal text alongside the free-text area_info, so both the
            // numeric and the written area reach the server.
            return post(ACT, "add", RetTypes.RAddress.Add.class, "true_name", true_name, "mob_phone", mob_phone,
                    "area_info", area_info, "address", address, "province_id", province_id, "city_id", city_id,
                    "area_id", area_id);
        }

        public static Call<String> edit(int addressId, String true_name, String mob_phone, String area_info, String address,
                                        int province_id, int city_id, int area_id) {
            // Same fields as add, preceded by addressId to name the address being changed.
            return post(ACT, "edit", RetTypes.RAddress.Edit.class, "addressId", addressId, "true_name", true_name,
                    "mob_phone", mob_phone, "area_info", area_info, "address", address, "province_id", province_id,
                    "city_id", city_id, "area_id", area_id);
        }
    }

    public static class Article {
        private static final String ACT = "article";

        public static Call<String> tabs() {
            // No fields; answered as HomeTabs like Home.home_tabs, but under act=article.
            return post(ACT, "tabs", RetTypes.HomeTabs.class);
        }

        public static Call<String> pub_list(int page, int lastId, int typeId) {
            // page, lastId and typeId each go as decimal text, e.g. page 1, lastId 0, typeId 3 as
            // "1", "0", "3".
            return post(ACT, "pub_list", RetTypes.BlockMeta.class, "page", page, "lastId", lastId, "typeId", typeId);
        }

        public static Call<String> pri_list(int page, int lastId) {
            return post(ACT, "pri_list", RetTypes.BlockMeta.class, "page", page, "lastId", lastId);
        }

        public static Call<String> mine_list(int page, int lastId) {
            return post(ACT, "mine_list", RetTypes.BlockMeta.class, "page", page, "lastId", lastId);
        }

        public static Call<String> del(int specialId) {
            return post(ACT, "del", RetTypes.Article.Delete.class, "specialId", specialId);
        }

        public static Call<String> support(int specialId) {
            // The only request in this group that goes through postLogined, so without a login it
            // waits instead of being sent.
            return postLogined(ACT, "support", RetTypes.RetEmpty.class, "specialId", specialId);
        }

        public static Call<String> upload(String json) {
            return post(ACT, "upload", RetTypes.Article.Upload.class, "json", json);
        }

        public static Call<String> publish(int specialId, String settingJson) {
            // settingJson is a String and goes unchanged beside the specialId text.
            return post(ACT, "publish", RetTypes.RetEmpty.class, "specialId", specialId, "settingJson", settingJson);
        }

        public static Call<String> goodsList(int page, int limit, String keyword) {
            // A null keyword is sent as "".
            return post(ACT, "goodsList", RetTypes.BlockMeta.class, "page", page, "limit", limit, "keyword", keyword);
        }
    }

    public static class Bonus {
        private static final String ACT = "bonus";

        public static Call<String> predeposit() {
            // No fields; answered as Predeposit.
            return post(ACT, "predeposit", RetTypes.RBonus.Predeposit.class);
        }

        /**
         * Random packets: totalMoney is the sum shared among count packets.
         */
        public static Call<String> make_random(String fromType, String bonusSn, int memberId, int bonusRatio,
                                               String message, double totalMoney, int count) {
            // totalMoney goes through String.valueOf(double), so 8.8 is sent as "8.8" and 10 as
            // "10.0".
            return post(ACT, "make_random", RetTypes.RBonus.Make.class, "fromType", fromType, "bonusSn", bonusSn,
                    "memberId", memberId, "bonusRatio", bonusRatio, "message", message,
                    "totalMoney", totalMoney, "count", count);
        }

        /**
         * Fixed packets: perPacketMoney is the amount of each of the count packets.
         */
        public static Call<String> make_normal(String fromType, String bonusSn, int memberId, int bonusRatio,
                                               String message, double perPacketMoney, int count) {
            // Same fields as make_random except the amount, which is per packet here: 2.0 with
            // count 5 sends perPacketMoney "2.0" and count "5".
            return post(ACT, "make_normal", RetTypes.RBonus.Make.class, "fromType", fromType, "bonusSn", bonusSn,
                    "memberId", memberId, "bonusRatio", bonusRatio, "message", message,
                    "perPacketMoney", perPacketMoney, "count", count);
        }

        public static Call<String> shake(String data) {
            // data is sent as given, answered as Shake.
            return post(ACT, "shake", RetTypes.RBonus.Shake.class, "data", data);
        }

        public static Call<String> received_list(String filter, int page, int pageSize) {
            // A null filter is sent as "".
            return post(ACT, "received_list", RetTypes.BlockMeta.class, "filter", filter, "page", page, "pageSize", pageSize);
        }
    }

    public static class Buy {
        private static final String ACT = "buy";

        public static Call<String> buy_first(int goodsId, int counselorId) {
            // The first buy step, answered as PayFirst; buy_second_virtual is answered as
            // PaySecond.
            return post(ACT, "buy_first", RetTypes.RPay.PayFirst.class, "goodsId", goodsId, "counselorId", counselorId);
        }

        public static Call<String> buy_second_virtual(String payment, String phone, String userName, int goodsId,
                                                      int cityId, int counselorId) {
            // Six fields, strings as given and ids as decimal text.
            return post(ACT, "buy_second_virtual", RetTypes.RPay.PaySecond.class, "payment", payment, "phone", phone,
                    "userName", userName, "goodsId", goodsId, "cityId", cityId, "counselorId", counselorId);
        }
    }

    public static class Cart {
        private static final String ACT = "cart";

        public static Call<String> add_goods(int goodsId, int qty) {
            // Goes through postLogined, so without a login it waits instead of being sent.
            return postLogined(ACT, "add_goods", RetTypes.RCart.Add.class, "goodsId", goodsId, "qty", qty);
        }
    }

    public static class Favorite {
        private static final String ACT = "favorite";

        public static Call<String> goodsList(int page) {
            // Only page is sent, answered as BlockMeta.
            return post(ACT, "goodsList", RetTypes.BlockMeta.class, "page", page);
        }
    }

    public static class Friend {
        private static final String ACT = "friend";

        public static Call<String> rank_list(int page, int count) {
            // page and count go as decimal text.
            return post(ACT, "rank_list", RetTypes.Friend.RankList.class, "page", page, "count", count);
        }
    }

    public static class Goods {
        private static final String ACT = "goods";

        /**
         * fcodeKey: the "key" of the F-code route (the field "key" carries the login token).
         */
        public static Call<String> fcode_add(String fcode, String fcodeKey) {
            // Sent under its own name fcodeKey so it does not clash with the key field addKey
            // appends.
            return post(ACT, "fcode_add", RetTypes.RetEmpty.class, "fcode", fcode, "fcodeKey", fcodeKey);
        }

        public static Call<String> match_goods(int page) {
            // Only page is sent, answered as BlockMeta.
            return post(ACT, "match_goods", RetTypes.BlockMeta.class, "page", page);
        }
    }

    public static class Home {
        private static final String ACT = "home";

        public static Call<String> home_tabs() {
            // Same answer type as Article.tabs, different act.
            return post(ACT, "home_tabs", RetTypes.HomeTabs.class);
        }

        /**
         * The blocks of a home or special page; specialId 0 is the home page.
         */
        public static Call<String> special(int specialId, int page) {
            // specialId 0 with page 1 sends specialId=0&page=1 for the first home page.
            return post(ACT, "special", RetTypes.BlockMeta.class, "specialId", specialId, "page", page);
        }

        public static Call<String> limit_sale_start() {
            // No fields; this and limit_sale_unstart differ only in op.
            return post(ACT, "limit_sale_start", RetTypes.BlockMeta.class);
        }

        public static Call<String> limit_sale_unstart() {
            return post(ACT, "limit_sale_unstart", RetTypes.BlockMeta.class);
        }
    }

    public static class Invoice {
        private static final String ACT = "invoice";

        public static Call<String> list() {
            // No fields; answered as InvoiceList.
            return post(ACT, "list", RetTypes.InvoiceEx.InvoiceList.class);
        }

        public static Call<String> add(boolean isCompany, String title) {
            // isCompany goes as "true" or "false".
            return post(ACT, "add", RetTypes.InvoiceEx.Add.class, "isCompany", isCompany, "title", title);
        }

        public static Call<String> edit(int invId, String title) {
            // Only invId and the new title are sent.
            return post(ACT, "edit", RetTypes.InvoiceEx.Edit.class, "invId", invId, "title", title);
        }
    }

    public static class QOrder {
        private static final String ACT = "qorder";

        public static Call<String> list(int orderState, int page, int pageSize) {
            // orderState, page and pageSize each go as decimal text.
            return post(ACT, "list", RetTypes.ROrder.ListEx.class, "orderState", orderState, "page", page, "pageSize", pageSize);
        }

        public static Call<String> vList(int page, int pageSize) {
            // The v-prefixed ops here mirror their plain counterparts with the same answer types
            // under a different op name.
            return post(ACT, "vList", RetTypes.ROrder.ListEx.class, "page", page, "pageSize", pageSize);
        }

        public static Call<String> info(String paySn) {
            return post(ACT, "info", RetTypes.Refund.OrderDetail.class, "paySn", paySn);
        }

        public static Call<String> vinfo(String paySn) {
            // Same answer type as info, for the v-prefixed op.
            return post(ACT, "vinfo", RetTypes.Refund.OrderDetail.class, "paySn", paySn);
        }

        public static Call<String> change_state(String action, int orderId) {
            // action is sent as given together with orderId as decimal text.
            return post(ACT, "change_state", RetTypes.ROrder.ChangeState.class, "action", action, "orderId", orderId);
        }

        public static Call<String> change_vstate(String action, int orderId) {
            return post(ACT, "change_vstate", RetTypes.ROrder.ChangeState.class, "action", action, "orderId", orderId);
        }

        public static Call<String> order_pay_info(String paySn) {
            // Answered as OrderPayInfo; order_pay then takes the same paySn.
            return post(ACT, "order_pay_info", RetTypes.ROrder.OrderPayInfo.class, "paySn", paySn);
        }

        public static Call<String> vorder_pay_info(String paySn) {
            return post(ACT, "vorder_pay_info", RetTypes.ROrder.OrderPayInfo.class, "paySn", paySn);
        }

        public static Call<String> order_pay(String paySn, String payment) {
            // Answered as PaySecond, like Buy.buy_second_virtual.
            return post(ACT, "order_pay", RetTypes.RPay.PaySecond.class, "paySn", paySn, "payment", payment);
        }

        public static Call<String> vorder_pay(String paySn, String payment) {
            return post(ACT, "vorder_pay", RetTypes.RPay.PaySecond.class, "paySn", paySn, "payment", payment);
        }

        public static Call<String> evaluate_info(int orderId) {
            // orderId as decimal text, answered as EvaluateInfos.
            return post(ACT, "evaluate_info", RetTypes.ROrder.EvaluateInfos.class, "orderId", orderId);
        }

        /**
         * base64Json: Base64 of the JSON list of evaluations.
         */
        public static Call<String> evaluate(int orderId, String base64Json) {
            // The Base64 text is a String, so it is sent unchanged and not re-encoded as JSON.
            return post(ACT, "evaluate", RetTypes.ROrder.ChangeState.class, "orderId", orderId, "base64Json", base64Json);
        }

        public static Call<String> evaluations(int commonId, int page, int size) {
            // Answered as Comments for commonId, page and size.
            return post(ACT, "evaluations", RetTypes.RHome.Comments.class, "commonId", commonId, "page", page, "size", size);
        }

        public static Call<String> uploadCertification(String orderSn, String aliAccount, String phone, String smsCode,
                                                       List<String> contractImgs, List<String> invoiceImgs,
                                                       List<String> licenseImgs, boolean needEvaluate,
                                                       boolean satisfied) {
            // The three image lists go as JSON arrays, e.g. ["a.jpg","b.jpg"]; an empty list goes
            // as "[]" and a null one as "".
            return post(ACT, "uploadCertification", RetTypes.RetEmpty.class, "orderSn", orderSn,
                    "aliAccount", aliAccount, "phone", phone, "smsCode", smsCode, "contractImgs", contractImgs,
                    "invoiceImgs", invoiceImgs, "licenseImgs", licenseImgs, "needEvaluate", needEvaluate,
                    "satisfied", satisfied);
        }
    }

    public static class Refund {
        private static final String ACT = "refund";

        public static Call<String> list(int page, int pageSize) {
            // page and pageSize as decimal text, answered as ListEx of refunds.
            return post(ACT, "list", RetTypes.Refund.ListEx.class, "page", page, "pageSize", pageSize);
        }

        public static Call<String> view(int refundId) {
            return post(ACT, "view", RetTypes.Refund.View.class, "refundId", refundId);
        }

        public static Call<String> ship(int refundId, String shippingCode) {
            // shippingCode is sent as given with refundId.
            return post(ACT, "ship", RetTypes.Refund.Ship.class, "refundId", refundId, "shippingCode", shippingCode);
        }

        public static Call<String> return_info(String orderSn, int recId) {
            return post(ACT, "return_info", RetTypes.Refund.ReturnInfo.class, "orderSn", orderSn, "recId", recId);
        }

        public static Call<String> goods_return(String orderSn, int recId, int num, double money, int reasonId,
                                                String reason) {
            // money goes through String.valueOf(double), so 99.5 is sent as "99.5".
            return post(ACT, "goods_return", RetTypes.Refund.OrderDetail.class, "orderSn", orderSn, "recId", recId,
                    "num", num, "money", money, "reasonId", reasonId, "reason", reason);
        }

        public static Call<String> refund_order(String orderId) {
            // orderId is a String here, unlike QOrder where it is an int; it is sent as given.
            return post(ACT, "refund_order", RetTypes.Refund.OrderDetail.class, "orderId", orderId);
        }

        public static Call<String> refund_vorder(String orderId) {
            return post(ACT, "refund_vorder", RetTypes.Refund.OrderDetail.class, "orderId", orderId);
        }
    }

    public static class Search {
        private static final String ACT = "search";

        public static Call<String> suggest(String query) {
            // A null query is sent as "".
            return post(ACT, "suggest", RetTypes.Search.Suggest.class, "query", query);
        }

        /**
         * Ranges are "min,max" with an empty side unbounded; "" means no filter.
         */
        public static Call<String> search_count(String keyword, String brandId, String prices, String monthlyPay,
                                                String downPay, int[] carTypes, int cityId) {
            // carTypes becomes JSON, e.g. {2, 5} as "[2,5]", and a null array as ""; the range
            // strings are sent as given.
            return post(ACT, "search_count", RetTypes.Search.Count.class, "keyword", keyword, "brandId", brandId,
                    "prices", prices, "monthlyPay", monthlyPay, "downPay", downPay, "carTypes", carTypes,
                    "cityId", cityId);
        }

        /**
         * One page of cars matching the filters, as blocks; the filters are sent as for search_count, order is
         * the filter bar's position (0 默认排序, 1 销量最高, 2 车价最高, 3 车价最低, 4 首付最低, 5 月供最低).
         */
        public static Call<String> search(String keyword, String brandId, String prices, String monthlyPay,
                                          String downPay, int[] carTypes, int cityId, int order, int page, int pageSize) {
            // Same filter fields as search_count plus order, page and pageSize as decimal text.
            return post(ACT, "search", RetTypes.BlockMeta.class, "keyword", keyword, "brandId", brandId,
                    "prices", prices, "monthlyPay", monthlyPay, "downPay", downPay, "carTypes", carTypes,
                    "cityId", cityId, "order", order, "page", page, "pageSize", pageSize);
        }

        public static Call<String> reportCar(String brandId, String cityId, String userName, String mobile) {
            // Ids are Strings here and are sent as given.
            return post(ACT, "reportCar", RetTypes.RetEmpty.class, "brandId", brandId, "cityId", cityId,
                    "userName", userName, "mobile", mobile);
        }
    }

    public static class Store {
        private static final String ACT = "store";

        public static Call<String> index() {
            // No fields; answered as BlockMeta.
            return post(ACT, "index", RetTypes.BlockMeta.class);
        }

        public static Call<String> cars(int type, List<Integer> goodsIds) {
            // goodsIds becomes a JSON array, e.g. [3,7].
            return post(ACT, "cars", RetTypes.BlockMeta.class, "type", type, "goodsIds", goodsIds);
        }

        public static Call<String> confirm(List<com.bratatia.car.model.Goods.MatchGoods> goods) {
            // Each MatchGoods is written by Gson with its field names, and the call waits for a
            // login when nobody is logged in.
            return postLogined(ACT, "confirm", RetTypes.RetEmpty.class, "goods", goods);
        }

        public static Call<String> share() {
            // The answer type is ShareModel, not a RetTypes class; sent only with a login.
            return postLogined(ACT, "share", com.bratatia.car.model.ShareModel.class);
        }
    }

    public static class system {
        private static final String ACT = "system";

        public static Call<String> update() {
            // No fields; answered as Update.
            return post(ACT, "update", RetTypes.Update.class);
        }

        public static Call<String> brands() {
            return post(ACT, "brands", RetTypes.CarBrandResult.class);
        }

        public static Call<String> app_config() {
            // No fields; answered as AppConfig.
            return post(ACT, "app_config", RetTypes.System.AppConfig.class);
        }

        public static Call<String> splash() {
            // No fields; answered as Splash.
            return post(ACT, "splash", RetTypes.Splash.class);
        }
    }
}
