package com.bratatia.car.business;

import android.os.Looper;

import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.retype.RetTypes;
import com.bratatia.stub.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Requests sent through Requestor to the stand-in server (stubs/server) on HOSTS[3], answered on
 * the bus.
 */
@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {

    private static final int HOST_STUB = 3;
    /** HOSTS[5], 127.0.0.1:18081: nothing listens there unless a test starts something. */
    private static final int HOST_OTHER = 5;

    private final List<Object> mEvents = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(Object event) {
        mEvents.add(event);
    }

    @Before
    public void setUp() throws Exception {
        com.bratatia.car.WebRouterReset.toThisApp();
        StubServer.start(StubServer.DEFAULT_PORT);
        Macro.setIp(HOST_STUB);
        EventBusUtil.register(this);
    }

    @After
    public void tearDown() {
        EventBusUtil.unregister(this);
        StubServer.stop();
    }

    @Test
    public void answerArrivesTypedAndMatchedToItsCall() {
        Call<String> call = Requestor.Home.home_tabs();

        RetTypes.HomeTabs tabs = await(RetTypes.HomeTabs.class);
        assertTrue(tabs.needHandle(call));
        assertFalse(tabs.tabs().isEmpty());
        assertEquals(1, eventsOf(call).size());
    }

    @Test
    public void weChatCodeIsExchangedWithoutAnAppSecret() {
        Call<String> call = Requestor.Account.access_token("wx_code_seed");

        RetTypes.RAccount.WXAccessToken token = await(RetTypes.RAccount.WXAccessToken.class);
        assertFalse(token.access_token().isEmpty());
        assertNull(call.request().url().queryParameter("secret"));
    }

    @Test
    public void unreachableServerEndsInOneError() {
        Macro.setIp(HOST_OTHER);
        Call<String> call = Requestor.Home.home_tabs();

        RetTypes.Error error = await(RetTypes.Error.class);
        assertTrue(error.needHandle(call));
        assertEquals(RetTypes.Error.CODE_UNKONWN, error.getCode());
        assertEquals(1, eventsOf(call).size());
    }

    @Test
    public void unparsableBodyEndsInOneError() throws Exception {
        // A broken backend: HTTP 200 with a body that is not the JSON envelope.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 18081), 0);
        broken.createContext("/", ex -> {
            byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        broken.start();
        try {
            Macro.setIp(HOST_OTHER);
            Call<String> call = Requestor.Home.home_tabs();

            RetTypes.Error error = await(RetTypes.Error.class);
            assertTrue(error.needHandle(call));
            assertEquals(RetTypes.Error.CODE_UNKONWN, error.getCode());
            assertEquals(1, eventsOf(call).size());
        } finally {
            broken.stop(0);
        }
    }

    /**
     * The events (answers and errors) stamped with call's hash.
     */
    private List<Object> eventsOf(Call<String> call) {
        List<Object> out = new ArrayList<>();
        for (Object e : mEvents) {
            if ((e instanceof Result && ((Result) e).needHandle(call))
                    || (e instanceof RetTypes.Error && ((RetTypes.Error) e).needHandle(call))) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * Runs the main looper until an event of type arrives (answers are delivered there), then
     * lets stragglers arrive so duplicates would show.
     */
    private <T> T await(Class<T> type) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object e : mEvents) {
                if (type.isInstance(e)) {
                    settle();
                    return type.cast(e);
                }
            }
            sleep();
        }
        throw new AssertionError("no " + type.getSimpleName() + " within 10 s; got " + mEvents);
    }

    private void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
