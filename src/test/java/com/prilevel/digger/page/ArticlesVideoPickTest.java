/*
 * Runs the video picker against a media store served by Videos, whose query returns two rows. The
 * first row is the file store() wrote; the second is a ".gone" path that never exists. store()
 * writes the file, saves its path in sVideo and registers its metadata and one frame with
 * ShadowMediaMetadataRetriever, so store() must run before the provider is queried. The test opens
 * VideoSelectActivity for a result, picks the one listed row, and splits VIDEO_PATH at "##" into
 * the video path and the cover path.
 */
package com.prilevel.digger.page;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.bratatia.car.R;
import com.bratatia.car.StartDriver;
import com.bratatia.car.helper.FilePathUtil;
import com.bratatia.car.page.article.upload.meta.DisplayVideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking a video for an article: the device's videos come from the media store (the host's part,
 * filled here), the chosen one comes back as "video##cover" with a frame saved as its cover.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlesVideoPickTest {
    /**
     * Static because the provider instance is created by Robolectric and only sees the path
     * through this field.
     */
    static String sVideo;

    /** The device's media store, holding one video. */
    public static class Videos extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor serves exactly the five columns named here; rows must keep this column
            // order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE});
            // The size is read from the file at query time, so after the second store() it reports
            // that file's 3 bytes.
            cursor.addRow(new Object[]{sVideo, 4000L, "1700000000", "trip.mp4", new File(sVideo).length()});
            // This row's file is never written; the list below shows it was dropped.
            cursor.addRow(new Object[]{sVideo + ".gone", 3000L, "1700000000", "gone.mp4", 10L});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The device's one video: trip.mp4 in dir. */
    private static File store(File dir, byte[] content) throws Exception {
        File video = new File(dir, "trip.mp4");
        // mkdirs matters on the second call, whose "other" folder does not exist yet.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(content);
        }
        sVideo = video.getAbsolutePath();
        // The 4000 ms duration matches the 4000L in the cursor's first row.
        ShadowMediaMetadataRetriever.addMetadata(sVideo, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(sVideo, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(sVideo, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        // The frame sits at 2,000,000 µs, which is 2 s, half of the 4000 ms video.
        ShadowMediaMetadataRetriever.addFrame(sVideo, 2000000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        return video;
    }

    @Test
    public void chosenVideoComesBackWithItsCover() throws Exception {
        File video = store(RuntimeEnvironment.getApplication().getCacheDir(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // "media" is the MediaStore authority, so the picker's MediaStore queries reach Videos.
        Robolectric.setupContentProvider(Videos.class, "media");

        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // Open starts the picker for a result from editor, so its intent is read from editor's
        // shadow.
        VideoSelectActivity.Open(editor);
        Intent open = shadowOf(editor).getNextStartedActivityForResult().intent;
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class, open).setup().get();
        ListView list = select.findViewById(R.id.video_list);
        // The row whose file is gone is left out.
        assertEquals(1, list.getAdapter().getCount());
        // The adapter's item is the row's display name.
        assertEquals("trip.mp4", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        // The pick finishes the picker, so the result is only read once it is finishing.
        assertTrue(StartDriver.until(select::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        String[] parts = shadowOf(select).getResultIntent().getStringExtra("VIDEO_PATH").split("##");
        // Both lie where a restored draft looks for them by their uploaded names.
        DisplayVideoItem restored = new DisplayVideoItem(FilePathUtil.generateRemoteUrl(parts[0]), "", FilePathUtil.generateRemoteUrl(parts[1]));
        assertEquals(video.length(), new File(restored.getFilePath()).length());
        assertTrue("cover saved", new File(restored.getCoverPath()).length() > 0);

        // One of the same name from another folder gets a copy of its own.
        store(new File(video.getParentFile(), "other"), new byte[]{1, 2, 3});
        // Reuses the first intent; the provider now lists the new file.
        VideoSelectActivity again = Robolectric.buildActivity(VideoSelectActivity.class, open).setup().get();
        again.<ListView>findViewById(R.id.video_list).performItemClick(null, 0, 0);
        assertTrue(StartDriver.until(again::isFinishing));
        String other = shadowOf(again).getResultIntent().getStringExtra("VIDEO_PATH").split("##")[0];
        // The new pick's copy holds the 3 bytes, while the first copy still has the first video's
        // length, so the same name does not overwrite.
        assertEquals(3, new File(other).length());
        assertEquals(video.length(), new File(parts[0]).length());
    }
}
