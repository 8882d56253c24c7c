/*
 * Models an image block with a local file path, a description used as the upload title, and an
 * edit hint. The two-argument constructor converts its path through
 * FilePathUtil.generateLocalFilePath, while setFilePath stores its argument as given. On upload,
 * the image URL is derived from the local path via generateRemoteUrl, not taken from remotePath.
 * Diff support compares path, description and hint.
 */
package com.bratatia.car.page.article.upload.meta;

import android.text.TextUtils;

import com.bratatia.base.exts.ListEx;
import com.bratatia.base.exts.StringEx;
import com.bratatia.car.helper.FilePathUtil;
import com.prilevel.library.MultiViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisplayImageItem extends BaseDisplayItem implements IResource, OnEditHint {

    private String filePath;
    private String remotePath;
    private String desc;
    private String hint;

    public DisplayImageItem() {
        super(ArticleTypesCenter.ShowType.IMAGE);
    }

    public DisplayImageItem(String filePath,String desc) {
        // Runs the no-arg constructor first so the IMAGE show type is set before the fields.
        this();
        this.filePath = getLocalFilePath(filePath);
        this.desc = desc;
    }

    private String getLocalFilePath(String filePath) {
        return FilePathUtil.generateLocalFilePath(filePath);
    }

    @Override
    public SerializeMeta.Item transFormToUploadData() {
        SerializeMeta.Item image = new SerializeMeta.Item();
        image.setType(ArticleTypesCenter.SerializeType.TYPE_IMAGE);
        image.setTitle(getDesc());
        // The upload list always holds exactly one URL, computed from filePath at the moment of
        // serialization.
        List<String> images = ListEx.newList();
        images.add(generateRemoteUrl());
        image.setImages(images);
        return image;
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
    public DisplayImageItem clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // The copy receives id, path, description and hint. remotePath is not carried over, so a
        // cloned item starts without it.
        DisplayImageItem displayImageItem = new DisplayImageItem();
        displayImageItem.setId(getId());
        displayImageItem.setFilePath(filePath);
        displayImageItem.setDesc(desc);
        displayImageItem.setHint(hint);
        return displayImageItem;
    }

    @Override
    public boolean areContentsTheSame(BaseDisplayItem newItem) {
        return equalsPath(newItem) && equalsDesc(newItem) && equalHint(newItem);
    }

    @Override
    public Object getChangePayload(BaseDisplayItem newItem) {
        DisplayImageItem other = (DisplayImageItem) newItem;
        // Each differing field adds one key (path, desc or hint) holding the new item's value;
        // path holds its local file path. Identical items yield an empty map.
        Map<String, Object> payload = new HashMap<>();
        if (!equalsPath(newItem)) {
            payload.put("path", other.getFilePath());
        }
        if (!equalsDesc(newItem)) {
            payload.put("desc", other.getDesc());
        }
        if (!equalHint(newItem)) {
            payload.put("hint", other.getHint());
        }
        return payload;
    }

    private boolean equalsPath(MultiViewModel newItem) {
        DisplayImageItem other = (DisplayImageItem) newItem;
        return StringEx.equals(getFilePath(), other.getFilePath());
    }

    private boolean equalsDesc(MultiViewModel newItem) {
        DisplayImageItem other = (DisplayImageItem) newItem;
        return StringEx.equals(getDesc(), other.getDesc());
    }

    /**
     * Same value as getFilePath: the local path, not the remote one.
     */
    @Override
    public String getResourcePath() {
        return filePath;
    }

    @Override
    public String generateRemoteUrl() {
        return FilePathUtil.generateRemoteUrl(filePath);
    }

    /**
     * Returns whatever setRemotePath stored; nothing in this class assigns it otherwise.
     */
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
        DisplayImageItem other = (DisplayImageItem) newItem;
        return StringEx.equals(getHint(), other.getHint());
    }

    @Override
    public boolean needHint() {
        // A hint is needed only while the description is null or empty.
        return TextUtils.isEmpty(getDesc());
    }

    @Override
    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public String getHint() {
        // Maps null to empty, so StringEx.equals sees a null hint and an empty hint as the same.
        return TextUtils.isEmpty(hint) ? "" : hint;
    }

    @Override
    public boolean isDirty() {
        return true;
    }
}
