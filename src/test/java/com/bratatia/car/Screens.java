package com.bratatia.car;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/** The screens a test opened, closed again in its @After. */
public final class Screens {
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    /** Creates, starts and resumes the activity the app started (its intent must be there). */
    public <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertNotNull(cls.getSimpleName() + " started", intent);
        return keep(Robolectric.buildActivity(cls, intent).setup()).get();
    }

    /** A screen the test built itself, closed with the others. */
    public <T extends Activity> ActivityController<T> keep(ActivityController<T> c) {
        mOpened.add(c);
        return c;
    }

    /** Waits for the app to start an activity of cls, then opens it. */
    public <T extends Activity> T awaitOpen(Class<T> cls) {
        return open(cls, StartDriver.awaitStarted(cls));
    }

    public void closeAll() {
        for (ActivityController<?> c : mOpened) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }
}
