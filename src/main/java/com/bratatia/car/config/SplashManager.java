package com.bratatia.car.config;

import android.text.TextUtils;

import com.bratatia.base.help.AndroidKit;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Call;

/**
 * The splash picture. The server names the current one by url and sig (its signature); a new sig
 * is downloaded here and shown from the next start on. An answer without url removes it.
 */
public class SplashManager implements IConfig {
    private static final String KEY_SIG = "splash_sig";
    private static final SplashManager sInstance = new SplashManager();

    private Call mCall;

    public static SplashManager instance() {
        return sInstance;
    }

    private File file() {
        return new File(AndroidKit.getContext().getFilesDir(), "splash");
    }

    public boolean hasDownLoadSplash() {
        return file().exists();
    }

    /** The path of the downloaded picture. */
    public String getSplashFile() {
        return file().getAbsolutePath();
    }

    @Override
    public void run() {
        EventBusUtil.register(this);
        mCall = Requestor.system.splash();
    }

    /** The download blocks, so it runs on the bus's background thread. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void handle_protocol(RetTypes.Splash splash) {
        if (!splash.needHandle(mCall)) {
            return;
        }
        mCall = null;
        if (TextUtils.isEmpty(splash.url())) {
            file().delete();
            AndroidKit.setPreference(KEY_SIG, "");
            return;
        }
        String sig = splash.sig() == null ? splash.url() : splash.sig();
        if (hasDownLoadSplash() && sig.equals(AndroidKit.getStringPreference(KEY_SIG, ""))) {
            return;
        }
        if (download(splash.url())) {
            AndroidKit.setPreference(KEY_SIG, sig);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Error error) {
        if (error.needHandle(mCall)) {
            mCall = null;
        }
    }

    /** Into a temporary file first, so a broken download never replaces a good picture. */
    private boolean download(String url) {
        File target = file();
        File temp = new File(target.getPath() + ".tmp");
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            temp.delete();
            return false;
        }
    }
}
