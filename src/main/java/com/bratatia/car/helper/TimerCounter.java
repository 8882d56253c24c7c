package com.bratatia.car.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.bratatia.base.help.ViewHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One tick a second on the main thread for every countdown on screen. The tick runs only while
 * someone listens.
 */
public class TimerCounter {

    public interface OnTimerUpdateListener {
        void onTimerUpdate();
    }

    private static final long INTERVAL = 1000;
    private static final List<OnTimerUpdateListener> sListeners = new ArrayList<>();
    /** The listener each row view is tied to, and the attach watcher installed on it. */
    private static final Map<View, WeakReference<HolderBinding>> sHolders = new WeakHashMap<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /** When the next tick is due (uptime). */
    private static long sNextTick;

    private static final Runnable sTick = new Runnable() {
        @Override
        public void run() {
            // A copy, so a listener may unregister itself while being told.
            for (OnTimerUpdateListener listener : new ArrayList<>(sListeners)) {
                listener.onTimerUpdate();
            }
            if (!sListeners.isEmpty()) {
                sNextTick = SystemClock.uptimeMillis() + INTERVAL;
                sHandler.postAtTime(this, sNextTick);
            }
        }
    };

    /** Registering twice is the same as once. */
    public static void registerTimer(OnTimerUpdateListener listener) {
        if (listener == null || sListeners.contains(listener)) {
            return;
        }
        sListeners.add(listener);
        // Keeps the beat of a running tick; starts a new one when none is due within a second.
        long now = SystemClock.uptimeMillis();
        if (sNextTick <= now || sNextTick - now > INTERVAL) {
            sNextTick = now + INTERVAL;
        }
        sHandler.removeCallbacks(sTick);
        sHandler.postAtTime(sTick, sNextTick);
    }

    public static void unRegisterTimer(OnTimerUpdateListener listener) {
        sListeners.remove(listener);
    }

    /**
     * Ties a list row to the tick: it is told while its view is on screen (attached) and left out
     * once the list drops the view. A recycled row bound again replaces its earlier listener.
     */
    public static void setHolderTimer(ViewHelper helper, OnTimerUpdateListener listener) {
        View view = helper.getContentView();
        WeakReference<HolderBinding> ref = sHolders.get(view);
        HolderBinding binding = ref == null ? null : ref.get();
        if (binding == null) {
            binding = new HolderBinding();
            sHolders.put(view, new WeakReference<>(binding));
            view.addOnAttachStateChangeListener(binding);
        } else if (binding.listener != listener) {
            unRegisterTimer(binding.listener);
        }
        binding.listener = listener;
        // A row is bound before it is attached; onViewAttachedToWindow registers it then.
        if (view.isAttachedToWindow()) {
            registerTimer(listener);
        }
    }

    private static class HolderBinding implements View.OnAttachStateChangeListener {
        OnTimerUpdateListener listener;

        @Override
        public void onViewAttachedToWindow(View v) {
            registerTimer(listener);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            unRegisterTimer(listener);
        }
    }
}
