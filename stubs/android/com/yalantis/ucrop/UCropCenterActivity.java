// Stand-in page of the maker's picker / preview / crop module (see UCropCenterUtil): answers the
// request it was started for at once and closes.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UCropCenterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        switch (request.getIntExtra(UCropCenterUtil.EXTRA_MODE, 0)) {
            case UCropCenterUtil.REQUEST_PICK:
                pick(request.getIntExtra(UCropCenterUtil.EXTRA_MAX, 1));
                break;
            case UCropCenterUtil.REQUEST_CROP:
                crop(request.getParcelableExtra(UCropCenterUtil.EXTRA_SOURCE),
                        request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));
                break;
            case UCropCenterUtil.REQUEST_PREVIEW:
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(UCropCenterUtil.SELECTED_PHOTOS,
                        request.getStringArrayListExtra(UCropCenterUtil.SELECTED_PHOTOS)));
                break;
            default:
                setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void pick(int max) {
        ArrayList<String> pictures = UCropCenterUtil.pictures();
        if (pictures.isEmpty()) {
            setResult(RESULT_CANCELED);
            return;
        }
        ArrayList<String> picked = new ArrayList<>(pictures.subList(0, Math.min(max, pictures.size())));
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(UCropCenterUtil.SELECTED_PHOTOS, picked));
    }

    /** The crop keeps the whole picture: the source is copied to the destination. */
    private void crop(Uri source, Uri destination) {
        try (InputStream in = source.getScheme() == null || "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath())
                : getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(destination.getPath())) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
    }
}
