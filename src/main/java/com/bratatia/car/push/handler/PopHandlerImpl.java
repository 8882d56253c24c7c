/*
 * Turns a received push message into a system notification. handle logs the message as JSON, then
 * showNotification may load its image as a 50x50 center-cropped large icon and makes sure the
 * "jyc_push" channel exists. It then posts a notification that opens MainActivity, passing along
 * the message's "url" extra when it contains "jyc".
 */
package com.bratatia.car.push.handler;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.bratatia.base.image.GlideApp;
import com.bratatia.car.R;
import com.bratatia.car.page.main.MainActivity;
import com.umeng.message.entity.UMessage;

public class PopHandlerImpl implements IMsgHandler {
    @Override
    public void handle(Context context, UMessage uMessage) {
        Log.d("UmengPushTag", "友盟msg:"+new Gson().toJson(uMessage));
        showNotification(context, uMessage);
    }

    private void showNotification(Context context, UMessage uMessage) {
        //如果有大图标，则下载
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(uMessage.img)) {
            try {
                // get() blocks the calling thread until Glide finishes or fails. Any exception is
                // swallowed, so the bitmap stays null and setLargeIcon receives null.
                bitmap = GlideApp.with(context)
                        .asBitmap()
                        .load(uMessage.img)
                        .centerCrop()
                        .submit(50, 50)
                        .get();
            } catch (Exception e) {
                // download failed: show the notification without a large icon
            }
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // On API 26+ a notification is only shown if its channel id matches an existing channel.
        // Creating "jyc_push" again for each message does not duplicate it.
        initChannel(notificationManager);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String action = null;
        if (uMessage.extra != null) {
            action = uMessage.extra.get("url");
        }
        // Urls without "jyc", or messages without extras, still open MainActivity but without the
        // push_action extra.
        if (action != null && action.contains("jyc")) {
            intent.putExtra("push_action", action);
        }
        // Each notification's own id is its request code, so each keeps its own push's extras.
        int id = (int) System.nanoTime();
        // The int cast keeps only the low 32 bits of nanoTime, so the id may be negative. If two
        // ids ever matched, FLAG_UPDATE_CURRENT would overwrite the earlier intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentTitle(uMessage.title)
                .setContentText(uMessage.text)
                .setLargeIcon(bitmap)
                .setSmallIcon(R.drawable.umeng_push_notification_default_small_icon)//设置通知小ICON
                .setColor(Color.parseColor("#FF4E4E"))
                .setContentIntent(pendingIntent)
                .setTicker(uMessage.ticker)
                .setDefaults(Notification.DEFAULT_ALL)
                .setChannelId("jyc_push")
                .setAutoCancel(true);
        if (notificationManager != null) {
            notificationManager.notify(id, builder.build());
        }
    }

    private void initChannel(NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26+ the channel's low importance, not DEFAULT_ALL, decides the alerting, so
            // these notifications make no sound.
            NotificationChannel mNotificationChannel = new NotificationChannel("jyc_push", "LRLZ", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(mNotificationChannel);
        }
    }
}
