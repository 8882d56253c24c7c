package com.bratatia.car.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.db.City;
import com.bratatia.car.helper.Macro;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The provinces and cities, and the city the user is in.
 *
 * The list comes from the server as the file {host}/data/area.json, a JSON array of
 * {"id", "parentId", "deep", "name", "index"} (parentId 0 for a province, index the initial letter
 * the pickers group by). run() downloads it into the app's files and the lookups read that copy.
 * The current city is the one the location service last named (SplashActivity).
 */
public class CityManager implements IConfig {
    static final String FILE_NAME = "area.json";
    private static final String KEY_CITY_NAME = "current_city_name";
    private static final String KEY_CITY_LON = "current_city_lon";
    private static final String KEY_CITY_LAT = "current_city_lat";
    private static final CityManager sInstance = new CityManager();

    /** null until read from the downloaded copy. */
    private List<City> mCities;

    public static CityManager instance() {
        return sInstance;
    }

    private static File file() {
        return new File(AndroidKit.getContext().getFilesDir(), FILE_NAME);
    }

    @Override
    public void run() {
        Request request = new Request.Builder().url(Macro.host_url() + "/data/area.json").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            String json = response.body().string();
            List<City> cities = parse(json);
            if (cities == null || cities.isEmpty()) {
                return;
            }
            File temp = new File(file().getPath() + ".tmp");
            try (OutputStream out = new FileOutputStream(temp)) {
                out.write(json.getBytes(Charset.forName("UTF-8")));
            }
            if (temp.renameTo(file())) {
                synchronized (this) {
                    mCities = cities;
                }
            }
        } catch (Exception ignore) {
            // The copy from the last download stays in use.
        }
    }

    private static List<City> parse(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<List<City>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized List<City> cities() {
        if (mCities == null) {
            File file = file();
            List<City> cities = null;
            if (file.exists()) {
                try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                    cities = new Gson().fromJson(reader, new TypeToken<List<City>>() {}.getType());
                } catch (Exception ignore) {
                }
            }
            if (cities == null) {
                // Nothing downloaded yet: empty lists for now, read again on the next lookup.
                return Collections.emptyList();
            }
            mCities = cities;
        }
        return mCities;
    }

    /** null when there is no such id. */
    public City getCityById(int id) {
        for (City city : cities()) {
            if (city.getId() == id) {
                return city;
            }
        }
        return null;
    }

    /**
     * The children of parentId (0: the provinces), ordered by their index letter so that equal
     * letters stand together; empty when there are none.
     */
    public List<City> getCityListByParentId(int parentId) {
        List<City> list = new ArrayList<>();
        for (City city : cities()) {
            if (city.getParentId() == parentId) {
                list.add(city);
            }
        }
        Collections.sort(list, (a, b) -> {
            String ia = a.getIndex() == null ? "" : a.getIndex();
            String ib = b.getIndex() == null ? "" : b.getIndex();
            return ia.compareTo(ib);
        });
        return list;
    }

    /**
     * The city of the last located position, or null when there is none or it is not in the list.
     * The location service names cities with their suffix ("深圳市"), the list may not ("深圳").
     */
    public static City getCurrentCity() {
        String name = AndroidKit.getStringPreference(KEY_CITY_NAME, null);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        City best = null;
        for (City city : sInstance.cities()) {
            String cityName = city.getName();
            if (TextUtils.isEmpty(cityName) || city.getParentId() == 0) {
                continue;
            }
            if (cityName.equals(name)) {
                return city;
            }
            if (best == null && (name.startsWith(cityName) || cityName.startsWith(name))) {
                best = city;
            }
        }
        return best;
    }

    /** 0 (nationwide) when there is no current city. */
    public static int getCurrentCityId() {
        City city = getCurrentCity();
        return city == null ? 0 : city.getId();
    }

    /** "全国" (nationwide) when there is no current city. */
    public static String getCurrentCityStr() {
        City city = getCurrentCity();
        return city == null ? "全国" : city.getName();
    }

    public static void setCurrentCity(String name, double lon, double lat) {
        SharedPreferences.Editor editor = AndroidKit.getSharedPreferences().edit();
        editor.putString(KEY_CITY_NAME, name);
        editor.putString(KEY_CITY_LON, String.valueOf(lon));
        editor.putString(KEY_CITY_LAT, String.valueOf(lat));
        editor.apply();
    }
}
