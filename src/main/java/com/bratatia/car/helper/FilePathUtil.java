package com.bratatia.car.helper;

import android.content.Context;
import android.text.TextUtils;

import com.bratatia.base.help.AndroidKit;

import java.io.File;
import java.util.UUID;

/**
 * Where the app keeps pictures and videos it works on, and how a local file and its uploaded copy
 * name each other: the uploaded copy is Macro.OSS_URL(file name), and a remote file is kept
 * locally under the same name.
 */
public class FilePathUtil {

    private static String cacheDir(String sub) {
        Context context = AndroidKit.getContext();
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** The picture cache, ending with a separator. */
    public static String getCachePath() {
        return cacheDir("image");
    }

    /** The video cache, ending with a separator. */
    public static String getCacheVideoPath() {
        return cacheDir("video");
    }

    /** A new, unused .jpg path in the picture cache. */
    public static String createRandomPath() {
        return getCachePath() + UUID.randomUUID().toString().replace("-", "") + ".jpg";
    }

    /** The default article cover, copied there from the assets at start (SplashActivity). */
    public static String defaultUgcCoverPath() {
        return getCachePath() + "article_cover.png";
    }

    /** A remote picture's place in the picture cache; a local path stays as it is. */
    public static String generateLocalFilePath(String path) {
        return toLocal(path, getCachePath());
    }

    /** A remote video's (or its cover's) place in the video cache; a local path stays as it is. */
    public static String generateLocalVideoPath(String path) {
        return toLocal(path, getCacheVideoPath());
    }

    /** The uploaded copy of a local file; a remote url stays as it is. */
    public static String generateRemoteUrl(String localPath) {
        if (TextUtils.isEmpty(localPath) || isRemote(localPath)) {
            return localPath;
        }
        return Macro.OSS_URL(new File(localPath).getName());
    }

    private static String toLocal(String path, String dir) {
        if (TextUtils.isEmpty(path) || !isRemote(path)) {
            return path;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return dir + name;
    }

    private static boolean isRemote(String path) {
        return path.startsWith("http://") || path.startsWith("https://");
    }
}
