/*
 * Refreshes three kinds of config data off the main thread. startConfigService sends one intent
 * per action in CONFIG_MAP. onHandleIntent looks up the IConfig for that action and calls run.
 * IntentService handles the intents one at a time on its worker thread, in the order they arrive,
 * and that order follows the HashMap's iteration order.
 */
package com.bratatia.car.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.bratatia.car.config.ArticleTypeManager;
import com.bratatia.car.config.CityManager;
import com.bratatia.car.config.IConfig;
import com.bratatia.car.config.SplashManager;

import java.util.HashMap;
import java.util.Map;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ConfigService extends IntentService {
    private static final String ACTION_DOWNLOAD_SPLASH = "com.bratatia.car.service.action.DOWNLOAD_SPLASH";
    private static final String ACTION_DOWNLOAD_ADDRESS = "com.bratatia.car.service.action.DOWNLOAD_ADDRESS";
    private static final String ACTION_DOWNLOAD_ARTICLE_TABS = "com.bratatia.car.service.action.DOWNLOAD_ARTICLE_TABS";

    /**
     * Maps each action to its loader; adding an entry here is enough for startConfigService to
     * send it and onHandleIntent to handle it.
     */
    private static Map<String, IConfig> CONFIG_MAP = new HashMap<>();

    static {
        CONFIG_MAP.put(ACTION_DOWNLOAD_SPLASH, SplashManager.instance());
        CONFIG_MAP.put(ACTION_DOWNLOAD_ADDRESS, CityManager.instance());
        CONFIG_MAP.put(ACTION_DOWNLOAD_ARTICLE_TABS, ArticleTypeManager.instance());
    }

    public static void startConfigService(Context context) {
        for (Map.Entry<String, IConfig> entry : CONFIG_MAP.entrySet()) {
            Intent intent = new Intent(context, ConfigService.class);
            intent.setAction(entry.getKey());
            context.startService(intent);
        }
    }

    public ConfigService() {
        super("ConfigService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can pass a null intent; that and any action without a loader are ignored.
        if (intent != null) {
            String action = intent.getAction();
            IConfig config = CONFIG_MAP.get(action);
            if (config != null) {
                config.run();
            }
        }
    }
}
