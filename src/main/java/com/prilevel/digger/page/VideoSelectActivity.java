package com.prilevel.digger.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.IOUtil;
import com.bratatia.car.R;
import com.bratatia.car.helper.FilePathUtil;
import com.prilevel.digger.models.VideoInfo;
import com.prilevel.digger.util.MediaInfoUtilKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Picks a video of the device: the chosen one comes back (request 4384) as the extra
 * "VIDEO_PATH" = "video path##cover path", a copy of the video and a frame saved as a JPEG, both
 * in the video cache, where a restored draft looks for them.
 */
public class VideoSelectActivity extends BaseActivity {
    public static final int REQUEST_CODE = 4384;

    public static void Open(Activity activity) {
        activity.startActivityForResult(new Intent(activity, VideoSelectActivity.class), REQUEST_CODE);
    }

    private List<VideoInfo> mVideos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_select;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mVideos = MediaInfoUtilKt.getAllVideoFile(this);
        List<String> names = new ArrayList<>();
        for (VideoInfo video : mVideos) {
            names.add(video.getVideoName());
        }
        ListView list = mHelper.getView(R.id.video_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        mHelper.setVisible(mVideos.isEmpty(), R.id.video_empty);
        mHelper.setVisible(!mVideos.isEmpty(), R.id.video_list);
        list.setOnItemClickListener((parent, view, position, id) -> select(mVideos.get(position)));
    }

    private void select(VideoInfo video) {
        // A name of its own, as the picked photos get, since the upload is keyed by the file name.
        String path = FilePathUtil.getCacheVideoPath() + UUID.randomUUID().toString().replace("-", "")
                + "_" + new File(video.getVideoPath()).getName();
        String cover = path + ".jpg";
        // The frame and the copy take long for a large video, so they run off the main thread.
        mHelper.work(() -> {
            Bitmap frame = ThumbnailUtils.createVideoThumbnail(video.getVideoPath(), MediaStore.Video.Thumbnails.MINI_KIND);
            if (frame == null) {
                ToastEx.show("无法读取该视频");
                return;
            }
            File file = new File(cover);
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                IOUtil.copyFile(video.getVideoPath(), path);
            } catch (Exception e) {
                ToastEx.show("无法读取该视频");
                return;
            }
            mHelper.ui(() -> {
                Intent data = new Intent();
                data.putExtra("VIDEO_PATH", path + "##" + cover);
                setResult(RESULT_OK, data);
                finish();
            });
        });
    }
}
