/*
 * Models a video block with a local video path, a local cover path, a description and an edit
 * hint. The three-argument constructor runs both paths through
 * FilePathUtil.generateLocalVideoPath. Serialization computes the video and cover URLs from the
 * local paths via FilePathUtil.generateRemoteUrl. remotePath and remoteCoverPath are only stored
 * and read back through their accessors. Diff support compares video path, description and hint.
 */
package com.bratatia.car.page.article.upload.meta;

import android.text.TextUtils;

import com.bratatia.base.exts.StringEx;
import com.bratatia.car.helper.FilePathUtil;
import com.prilevel.library.MultiViewModel;

import java.util.HashMap;
import java.util.Map;

public class DisplayVideoItem extends BaseDisplayItem implements IResource, OnEditHint {
    private String filePath;
    private String coverPath;
    private String remoteCoverPath;
    private String remotePath;
    private String desc;
    private String hint;

    public DisplayVideoItem() {
        super(ArticleTypesCenter.ShowType.VIDEO);
    }

    public DisplayVideoItem(String videoPath, String desc, String coverPath) {
        this();
        this.filePath = FilePathUtil.generateLocalVideoPath(videoPath);
        // The cover goes through the same conversion as the video path.
        this.coverPath = FilePathUtil.generateLocalVideoPath(coverPath);
        this.desc = desc;
    }

    @Override
    public SerializeMeta.Item transFormToUploadData() {
        SerializeMeta.Item video = new SerializeMeta.Item();
        video.setType(ArticleTypesCenter.SerializeType.TYPE_VIDEO);
        // The description becomes the upload title.
        video.setTitle(getDesc());
        video.setVideo(generateRemoteUrl());
        video.setCover(generateCoverRemoteUrl());
        return video;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getRemoteCoverPath() {
        return remoteCoverPath;
    }

    public void setRemoteCoverPath(String remoteCoverPath) {
        this.remoteCoverPath = remoteCoverPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public DisplayVideoItem clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // The copy gets id, description, both local paths and hint. Neither remote field is
        // copied.
        DisplayVideoItem item = new DisplayVideoItem();
        item.setId(getId());
        item.setDesc(desc);
        item.setFilePath(filePath);
        item.setCoverPath(coverPath);
        item.setHint(hint);
        return item;
    }

    @Override
    public boolean areContentsTheSame(BaseDisplayItem newItem) {
        return equalsPath(newItem) && equalsDesc(newItem) && equalHint(newItem);
    }

    @Override
    public Object getChangePayload(BaseDisplayItem newItem) {
        DisplayVideoItem other = (DisplayVideoItem) newItem;
        // A change in the video file path is reported under cover_path, carrying the new item's
        // cover path. desc and hint carry the new values, and identical items yield an empty map.
        Map<String, Object> payload = new HashMap<>();
        if (!equalsPath(newItem)) {
            payload.put("cover_path", other.getCoverPath());
        }
        if (!equalsDesc(newItem)) {
            payload.put("desc", other.getDesc());
        }
        if (!equalHint(newItem)) {
            payload.put("hint", other.getHint());
        }
        return payload;
    }

    /**
     * Compares video file paths only. The cover path takes no part, so a change to the cover alone
     * leaves areContentsTheSame true.
     */
    private boolean equalsPath(MultiViewModel newItem) {
        DisplayVideoItem other = (DisplayVideoItem) newItem;
        return StringEx.equals(getFilePath(), other.getFilePath());
    }

    private boolean equalsDesc(MultiViewModel newItem) {
        DisplayVideoItem other = (DisplayVideoItem) newItem;
        return StringEx.equals(getDesc(), other.getDesc());
    }

    @Override
    public String getResourcePath() {
        return filePath;
    }

    @Override
    public String generateRemoteUrl() {
        return FilePathUtil.generateRemoteUrl(filePath);
    }

    /**
     * Cover counterpart of generateRemoteUrl; it is not part of IResource.
     */
    public String generateCoverRemoteUrl() {
        return FilePathUtil.generateRemoteUrl(coverPath);
    }

    @Override
    public String getRemotePath() {
        return remotePath;
    }

    @Override
    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }


    @Override
    public boolean equalHint(MultiViewModel newItem) {
        DisplayVideoItem other = (DisplayVideoItem) newItem;
        return StringEx.equals(getHint(), other.getHint());
    }

    @Override
    public boolean needHint() {
        // A hint is needed while the description is null or empty.
        return TextUtils.isEmpty(getDesc());
    }

    @Override
    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public String getHint() {
        return TextUtils.isEmpty(hint) ? "" : hint;
    }

    @Override
    public boolean isDirty() {
        return true;
    }
}
