package com.bratatia.car.config;

import com.bratatia.base.help.AndroidKit;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.model.HomeTab;
import com.bratatia.car.retype.RetTypes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;

/**
 * The article categories (the discovery tabs): title to id, in the server's order. Kept in the
 * preferences, so the article editor has them before the discovery page has been opened.
 */
public class ArticleTypeManager implements IConfig {
    private static final String KEY_CATEGORIES = "article_categories";
    private static final ArticleTypeManager sInstance = new ArticleTypeManager();

    private Call mCall;
    /** null until the categories are known. */
    private LinkedHashMap<String, Integer> mCategories;

    public static ArticleTypeManager instance() {
        return sInstance;
    }

    @Override
    public void run() {
        EventBusUtil.register(this);
        mCall = Requestor.Article.tabs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.HomeTabs tabs) {
        if (!tabs.needHandle(mCall)) {
            return;
        }
        mCall = null;
        if (tabs.tabs() != null && !tabs.tabs().isEmpty()) {
            update(tabs);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Error error) {
        if (error.needHandle(mCall)) {
            mCall = null;
        }
    }

    /** Takes the categories of a tabs answer and keeps them. */
    public synchronized void update(RetTypes.HomeTabs tabs) {
        LinkedHashMap<String, Integer> categories = new LinkedHashMap<>();
        for (HomeTab tab : tabs.tabs()) {
            categories.put(tab.name(), tab.getId());
        }
        mCategories = categories;
        AndroidKit.setPreference(KEY_CATEGORIES, new Gson().toJson(categories));
    }

    private synchronized LinkedHashMap<String, Integer> categories() {
        if (mCategories == null) {
            String json = AndroidKit.getStringPreference(KEY_CATEGORIES, null);
            if (json != null) {
                mCategories = new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, Integer>>() {}.getType());
            }
        }
        return mCategories;
    }

    /** The titles in tab order, or null while none are known. */
    public static List<String> getCategoryTitleList() {
        LinkedHashMap<String, Integer> categories = sInstance.categories();
        return categories == null ? null : new ArrayList<>(categories.keySet());
    }

    /** The id of the category with this title, 0 when there is none. */
    public static int getCategoryId(String title) {
        LinkedHashMap<String, Integer> categories = sInstance.categories();
        Integer id = categories == null ? null : categories.get(title);
        return id == null ? 0 : id;
    }
}
