/*
 * Robolectric tests of the bus wiring in BaseActivity and BaseFragment. A subclass calls
 * register_bus in its setup hook and must then be registered on the default EventBus. It must
 * receive a String sent with post_event, and be unregistered once its activity is destroyed. The
 * fragment case hosts the page in ActionsActivity, which gets the page's class name as the
 * ActionName extra.
 */
package com.bratatia.base.base;

import android.content.Intent;
import android.os.Bundle;
import org.robolectric.RuntimeEnvironment;

import com.bratatia.car.R;
import com.bratatia.car.page.other.ActionsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseLibrariesTest {

    /** A screen that listens on the bus, as the app's screens do. */
    public static class BusScreen extends BaseActivity {
        /**
         * The last String delivered to this subscriber; it stays null until something is posted.
         */
        String received;

        @Override
        protected int getLayoutId() {
            return R.layout.activity_register;
        }

        @Override
        protected void init(Bundle savedInstanceState) {
            // Registering in init means registration happens inside controller.setup(), before the
            // first assertion.
            register_bus();
        }

        /**
         * With EventBus's default POSTING mode the handler runs on the posting thread, so received
         * is set before post_event returns.
         */
        @Subscribe
        public void on(String event) {
            received = event;
        }
    }

    /** A page that listens on the bus; ActionsActivity builds it through newInstance. */
    public static class BusPage extends BaseFragment {
        boolean inited;
        String received;

        /**
         * Ignores args and returns a fresh page; ActionsActivity only needs a fragment instance
         * back.
         */
        public static BusPage newInstance(Bundle args) {
            return new BusPage();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.holder_classify;
        }

        @Override
        protected void initView(Bundle savedInstanceState) {
            // The fragment registers in initView, a different hook from the activity's init.
            register_bus();
        }

        @Override
        protected void init(Bundle savedInstanceState) {
            // Records that init ran as well, so the test can check that both hooks were called.
            inited = true;
        }

        @Subscribe
        public void on(String event) {
            received = event;
        }
    }

    @Test
    public void activityHearsTheBusUntilItIsDestroyed() {
        // setup() drives the activity through create, start and resume, which runs init.
        ActivityController<BusScreen> controller = Robolectric.buildActivity(BusScreen.class).setup();
        BusScreen screen = controller.get();
        assertTrue(EventBus.getDefault().isRegistered(screen));

        screen.post_event("paid");
        assertEquals("paid", screen.received);

        // Only destroy is expected to unregister; pause and stop come first because the lifecycle
        // requires that order.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
    }

    @Test
    public void fragmentHearsTheBusUntilItsScreenIsDestroyed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionsActivity.class)
                .putExtra(ActionsActivity.ActionName, BusPage.class.getName());
        ActivityController<ActionsActivity> controller = Robolectric.buildActivity(ActionsActivity.class, intent).setup();
        // The page is expected in the activity's R.id.root container.
        BusPage page = (BusPage) controller.get().getSupportFragmentManager().findFragmentById(R.id.root);
        assertTrue(page.inited);
        assertTrue(EventBus.getDefault().isRegistered(page));

        page.post_event("loaded");
        assertEquals("loaded", page.received);

        // The activity is destroyed, not the fragment on its own; that must be enough to take the
        // page off the bus.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(page));
    }
}
