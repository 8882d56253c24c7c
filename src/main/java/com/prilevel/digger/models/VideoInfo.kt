package com.prilevel.digger.models

/**
 * One video of the media store, as MediaInfoUtil reads it: path, duration in ms, date added,
 * display name and size in bytes.
 */
class VideoInfo {
    var videoPath: String? = null
    var duration: Long = 0
    var createTime: String? = null
    var videoName: String? = null
    var size: Long = 0
}
