package com.bratatia.car;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.page.other.GuideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start, as a user sees it (not a test; README "Start" names the command): the stub server
 * comes up, the launcher opens SplashActivity, the location permission is granted, the splash
 * timer runs, the guide is paged through on this first run, and MainActivity opens with its Home
 * tab; then every tab is opened. Each screen passed is written as a PNG into target/start/ and
 * its texts are printed. -Droute=/some/route then opens that route the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    private final File mOut = new File(System.getProperty("start.out", "target/start"));
    private int mShots;

    @Before
    public void setUp() throws Exception {
        StartDriver.serverUp();
    }

    @After
    public void tearDown() {
        StartDriver.serverDown();
    }

    private void show(String name, Activity activity) throws Exception {
        File file = StartDriver.shot(activity, new File(mOut, String.format("%02d-%s.png", ++mShots, name)));
        System.out.println("== " + activity.getClass().getSimpleName() + " -> " + file.getPath());
        System.out.println("   " + TextUtils.join(" | ", StartDriver.texts(activity)));
    }

    @Test
    public void start() throws Exception {
        List<Activity> passed = new ArrayList<>();
        Intent next = StartDriver.launchToNext(passed);
        show("splash", passed.get(0));
        if (next == null) throw new AssertionError("the splash opened nothing");

        if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            GuideActivity guide = StartDriver.open(next);
            ViewPager pager = guide.findViewById(R.id.vp_viewPager);
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page);
                StartDriver.pass(300);
                show("guide-" + (page + 1), guide);
            }
            guide.findViewById(R.id.btn_go).performClick();
            next = StartDriver.awaitStarted(MainActivity.class);
        }

        MainActivity main = StartDriver.open(next);
        StartDriver.pass(3000);
        show("main-home", main);

        BottomNavigationView nav = main.findViewById(R.id.navigation);
        int[] tabs = {R.id.tab_car, R.id.tab_dis, R.id.tab_mine};
        String[] names = {"main-car", "main-discovery", "main-mine"};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i]);
            StartDriver.pass(2000);
            show(names[i], main);
        }
        nav.setSelectedItemId(R.id.tab_home);

        String route = System.getProperty("route");
        if (!TextUtils.isEmpty(route)) {
            ARouter.getInstance().build(route).navigation();
            Intent routed;
            StartDriver.pass(200);
            while ((routed = StartDriver.nextStarted()) != null && routed.getComponent() == null) {
                // skip implicit intents
            }
            if (routed == null) throw new AssertionError("route " + route + " opened nothing");
            Activity page = StartDriver.open(routed);
            StartDriver.pass(3000);
            show("route" + route.replace('/', '-'), page);
        }
    }
}
