/*
 * Lists videos from MediaStore's external collection, newest modified first, keeping only rows
 * with a positive duration whose file still exists on disk. It also turns a stored path or a web
 * address into a URI string for playback. Because the catch sits outside the cursor loop, a
 * failure part way through returns only the videos collected before it.
 */
package com.prilevel.digger.util

import android.content.Context
import android.provider.MediaStore
import android.text.TextUtils
import com.prilevel.digger.models.VideoInfo
import java.io.File

fun getAllVideoFile(context: Context): ArrayList<VideoInfo> {
    val result = ArrayList<VideoInfo>()
    val cr = context.contentResolver
    try {
        val videoCursor = cr.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Video.Media.DATE_MODIFIED + " desc")

        // use closes the cursor even when a read in the loop throws.
        videoCursor?.use {
            while (videoCursor.moveToNext()) {
                val videoInfo = VideoInfo()
                val duration = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                // Rows with a zero or negative duration are skipped before the file check runs.
                if (duration > 0) {
                    videoInfo.videoPath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA))
                    if (File(videoInfo.videoPath).exists()) {
                        videoInfo.duration = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                        // DATE_ADDED is read as a string, so createTime holds the raw column text.
                        videoInfo.createTime = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))
                        videoInfo.videoName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                        videoInfo.size = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE))

                        result.add(videoInfo)
                    }
                }
            }
        }
    } catch (e: Exception) {
    }
    return result
}

fun getVideoFilePath(url: String): String {
    // Empty strings and strings shorter than five characters give "".
    if (TextUtils.isEmpty(url) || url.length < 5) return ""
    val prefix = url.substring(0, 4)
    return if (prefix.equals("http", true)) {
        url
    } else "file://" + url
}
