package com.bratatia.car.helper;

import com.bratatia.base.help.AndroidKit;

/**
 * Hosts, web page addresses and fixed texts. The host is one of HOSTS, chosen by its index in the
 * preference "IP" (DebugActivity); requests, web pages and OSS files all go to that host.
 */
public class Macro {

    /**
     * 0 test, 1 production with error hints, 2 production (release mode), 3-5 local machines
     * (the stand-in server runs on 127.0.0.1:18080).
     */
    public static final String[] HOSTS = {
            "http://test.bratatia.invalid",
            "http://www.bratatia.invalid",
            "http://www.bratatia.invalid",
            "http://127.0.0.1:18080",
            "http://localhost:18080",
            "http://127.0.0.1:18081",
    };

    private static final int HOST_RELEASE = 2;

    private static int sIp = AndroidKit.getIntPreference("IP", 0);

    /**
     * Debug hints are on for every host but the release one.
     */
    public static boolean DEBUG = sIp != HOST_RELEASE;

    public interface OnDebugListener {
        void debug();
    }

    /**
     * Runs listener at once when DEBUG is on, else never.
     */
    public static void debugMode(OnDebugListener listener) {
        if (DEBUG) {
            listener.debug();
        }
    }

    /**
     * Runs debug at once when DEBUG is on, else release.
     */
    public static void debugMode(OnDebugListener debug, OnDebugListener release) {
        if (DEBUG) {
            debug.debug();
        } else {
            release.debug();
        }
    }

    /**
     * Selects HOSTS[index] for everything sent from now on. The caller saves the index in "IP".
     */
    public static void setIp(int index) {
        sIp = index;
        DEBUG = index != HOST_RELEASE;
    }

    /**
     * The selected host, without a trailing '/'.
     */
    public static String host_url() {
        return HOSTS[sIp];
    }

    private static String wap(String page) {
        return host_url() + "/wap/" + page;
    }

    public static String URL_GOODS_DETAIL(int goodsId, int cityId) {
        return wap("goods_detail.html?goods_id=" + goodsId + "&city_id=" + cityId);
    }

    /**
     * Has a query already: WebActivity appends "&need_scroll=1".
     */
    public static String URL_SPECIAL(int specialId) {
        return wap("special.html?special_id=" + specialId);
    }

    /**
     * Delivery tracking of an order.
     */
    public static String URL_WLADDRESS(String orderId) {
        return wap("delivery.html?order_id=" + orderId);
    }

    /**
     * The caller appends the list_sn.
     */
    public static String URL_RANK() {
        return wap("rank.html?list_sn=");
    }

    public static String URL_MSG() {
        return wap("message.html");
    }

    public static String URL_SUGGEST() {
        return wap("suggest.html");
    }

    public static String URL_HELP_US() {
        return wap("help.html");
    }

    public static String URL_PRIVACY() {
        return wap("privacy.html");
    }

    public static String URL_PROTOCOL() {
        return wap("protocol.html");
    }

    public static String URL_LITTLE_PAGE() {
        return wap("little.html");
    }

    public static String URL_BONUS_RULES() {
        return wap("bonus_rules.html");
    }

    public static String URL_APP_UPADTE() {
        return wap("app_update.html");
    }

    /**
     * Where an uploaded file is read back: bucket lrlz-image on the selected host, path style.
     */
    public static String OSS_URL(String fileName) {
        return host_url() + "/lrlz-image/" + fileName;
    }

    public static String CANCEL_ORDER_TIP() {
        return "确定取消此订单?";
    }

    public static String REFUND_MONEY_TIP() {
        return "确定申请退款?";
    }

    public static String NO_MORE_TIP() {
        return "没有更多了~";
    }

    public static String FCODE_TIP() {
        return "F码";
    }

    public static String MARKET_PRICE_ALL_TIP() {
        return "市场价合计";
    }

    /**
     * Market prices are shown struck through.
     */
    public static boolean MARKET_PRICE_TIP_SHOW_LINE() {
        return true;
    }

    /**
     * Indexed by the vote type of an article's vote.
     */
    public static final String[] VOTE_TYPES = {"文字投票", "图片投票"};

    /**
     * [0] one choice, [1] several choices.
     */
    public static final String[] VOTE_SINGLE = {"单选", "多选"};
}
