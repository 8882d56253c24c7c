/*
 * Tests of the stand-in for the app's backend server: the login rules (10014 without a token,
 * 10007 for a wrong SMS code, a token after the right one) and an order state change.
 */
package com.bratatia.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StubServerTest {
    private static final int PORT = 18097;

    @BeforeClass
    public static void up() throws Exception {
        StubServer.start(PORT);
    }

    @AfterClass
    public static void down() {
        StubServer.stop();
    }

    private static JsonObject post(String act, String op, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT
                + "/mobile/index.php?act=" + act + "&op=" + op).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return new JsonParser().parse(out.toString("UTF-8")).getAsJsonObject();
        }
    }

    private static String login(String mobile) throws Exception {
        post("account", "getCode", "phone=" + mobile);
        String code = StubServer.state().lastSms(mobile);
        return post("account", "wxBindMobile", "phone=" + mobile + "&smsCode=" + code)
                .getAsJsonObject("datas").get("key").getAsString();
    }

    @Test
    public void loginGatesRequestsAndChecksTheSmsCode() throws Exception {
        assertEquals(10014, post("qorder", "list", "orderState=0&page=1&pageSize=10").get("code").getAsInt());

        post("account", "getCode", "phone=13800138000");
        assertEquals(10007, post("account", "wxBindMobile", "phone=13800138000&smsCode=1").get("code").getAsInt());

        String key = login("13800138000");
        JsonObject list = post("qorder", "list", "key=" + key + "&orderState=0&page=1&pageSize=10");
        assertEquals(200, list.get("code").getAsInt());
        assertTrue(list.getAsJsonObject("datas").getAsJsonArray("orders").size() > 0);
    }

    @Test
    public void cancellingAnOrderMovesItOutOfToPay() throws Exception {
        String key = login("13800138000");
        JsonObject done = post("qorder", "change_state", "key=" + key + "&action=if_cancel&orderId=107").getAsJsonObject("datas");
        assertEquals(0, done.getAsJsonObject("order").getAsJsonObject("order_info").get("order_state").getAsInt());
        assertEquals(400, post("qorder", "change_state", "key=" + key + "&action=if_cancel&orderId=107").get("code").getAsInt());
    }
}
