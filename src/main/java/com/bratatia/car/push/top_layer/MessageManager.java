/*
 * Queues push messages and shows at most one per TimerCounter tick: a banner from the pop queue
 * first, otherwise a web dialog from the dialog queue. A message is shown only when at least
 * DURING ticks have passed since the last one, the app is in the foreground, PayConfirmActivity is
 * not in front, and closed is true. Showing one sets closed to false. The shown activity's
 * onDestroy calls setClosed, and only then can the next message appear. The single instance is
 * built by the holder class on the first getInstance.
 */
package com.bratatia.car.push.top_layer;

import android.text.TextUtils;

import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.helper.TimerCounter;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageManager implements TimerCounter.OnTimerUpdateListener {

    private int mLastTime;

    private int mCurrTime;

    private static final int DURING = 1;

    private MessageManager() {
        mLastTime = 0;
        // mCurrTime starts one ahead of mLastTime, so the first tick already meets the DURING gap
        // of 1.
        mCurrTime = 1;
        TimerCounter.registerTimer(this);
    }

    @Override
    public void onTimerUpdate() {
        if (enableShow()) {
            if (!showPop()) {
                showDialog();
            }
        }
        // The counter advances on every tick, whether or not anything was shown.
        mCurrTime++;
    }

    private boolean enableShow() {
        return (mCurrTime - mLastTime >= DURING) && !isBackground() && !isPayConfirmPage() && closed;
    }

    private boolean isBackground() {
        return DeviceUtil.isAppIsInBackground(AppApplication.getContext());
    }

    private boolean isPayConfirmPage() {
        return DeviceUtil.isActivityForeground(AppApplication.getContext(), "PayConfirmActivity");
    }

    public static MessageManager getInstance() {
        return holder._instance;
    }

    public UMessage cachePopMessage(UMessage message) {
        // Returns the message evicted from the full queue, or null when nothing was dropped.
        return popList.put(message);
    }

    public void cacheDialogMessage(UMessage message) {
        dialogList.put(message);
    }

    private static final int QUEUE_SIZE = 5;
    private QueueList<UMessage> popList = new QueueList<>(QUEUE_SIZE);
    private QueueList<UMessage> dialogList = new QueueList<>(QUEUE_SIZE);
    private boolean closed = true;

    private boolean showPop() {
        UMessage message = popList.get();
        if (message != null) {
            AutoDismissActivity.Open(AppApplication.getInstance(), message);
            mLastTime = mCurrTime;
            closed = false;
            return true;
        }
        return false;
    }

    private void showDialog() {
        UMessage message = dialogList.get();
        if (message != null) {
            Map<String, String> extra = message.extra;
            // A dialog message without a url has already been taken off the queue, so it is
            // dropped without touching closed or mLastTime.
            String url = extra != null ? extra.get("url") : null;
            if (!TextUtils.isEmpty(url)) {
                WebAlertActivity.Open(AppApplication.getInstance(), url);
                mLastTime = mCurrTime;
                closed = false;
            }
        }
    }

    void setClosed() {
        closed = true;
    }

    /**
     * get removes the newest item, so the queue acts as a stack. put drops the oldest item once
     * the count reaches size, so with size 5 adding the fifth item removes the first and leaves
     * four.
     */
    public static class QueueList<T> {
        private List<T> list = new ArrayList<>();

        private int size;

        QueueList(int size) {
            this.size = size;
        }

        public T get() {
            if (list.size() == 0) {
                return null;
            } else {
                return list.remove(list.size() - 1);
            }
        }

        public T put(T t) {
            list.add(t);
            if (list.size() == size) {
                return list.remove(0);
            }
            return null;
        }
    }

    private static class holder {
        /**
         * Class initialization creates the instance once, on first access from getInstance.
         */
        private static MessageManager _instance = new MessageManager();
    }
}
