package com.bratatia.car;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * ARouter is set up once per test run (its state is static) and keeps the Application of the
 * first test; each Robolectric test has its own. Pointing the router at this test's Application
 * makes its navigations start activities where this test sees them.
 */
public final class WebRouterReset {
    private WebRouterReset() {
    }

    public static void toThisApp() throws Exception {
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }
}
