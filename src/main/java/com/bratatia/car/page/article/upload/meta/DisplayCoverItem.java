/*
 * Cover row kept at the top of the article list. It holds a local image path, which defaults to
 * FilePathUtil.defaultUgcCoverPath, along with a description, a special id and the remote address
 * set after upload. As an IResource, getUploadMetas includes it until its remote path holds a
 * valid URL containing the local path. It counts as dirty only once it has a description, and its
 * change payload lists only the fields that differ.
 */
package com.bratatia.car.page.article.upload.meta;

import android.text.TextUtils;

import com.bratatia.base.exts.StringEx;
import com.bratatia.car.helper.FilePathUtil;
import com.prilevel.library.MultiViewModel;

import java.util.HashMap;
import java.util.Map;

public class DisplayCoverItem extends BaseDisplayItem implements IResource {
    private String filePath = FilePathUtil.defaultUgcCoverPath(); //封面路径
    private String desc;
    private int special_id;
    private String remotePath; //网络地址

    public DisplayCoverItem(){
        super(ArticleTypesCenter.ShowType.COVER);
    }

    /**
     * The given path goes through FilePathUtil.generateLocalFilePath rather than being stored as
     * passed.
     */
    public DisplayCoverItem(int specialId, String filePath, String desc){
        this();
        special_id = specialId;
        this.filePath = FilePathUtil.generateLocalFilePath(filePath);
        this.desc = desc;
    }

    @Override
    public boolean isDirty() {
        return !TextUtils.isEmpty(getDesc());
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

    public void setSpecialId(int specialId){
        this.special_id = specialId;
    }

    public int getSpecialId() {
        return special_id;
    }

    @Override
    public DisplayCoverItem clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
        }
        DisplayCoverItem newItem = new DisplayCoverItem();
        newItem.setId(getId());
        newItem.setSpecialId(getSpecialId());
        newItem.setFilePath(filePath);
        newItem.setDesc(desc);

        return newItem;
    }



    @Override
    public boolean areContentsTheSame(BaseDisplayItem newItem) {
        return equalsPath(newItem) && equalsDesc(newItem);
    }

    @Override
    public Object getChangePayload(BaseDisplayItem newItem) {
        DisplayCoverItem other = (DisplayCoverItem) newItem;
        Map payload = new HashMap();

        if(!equalsPath(newItem)){
            payload.put("path", other.getFilePath());
        }
        if(!equalsDesc(newItem)){
            payload.put("desc", other.getDesc());
        }

        return payload;
    }

    /**
     * The argument must be a DisplayCoverItem, or the cast throws.
     */
    private boolean equalsPath(MultiViewModel newItem){
        DisplayCoverItem item = (DisplayCoverItem)newItem;
        return StringEx.equals(getFilePath(), item.getFilePath());
    }

    private boolean equalsDesc(MultiViewModel newItem) {
        DisplayCoverItem item = (DisplayCoverItem) newItem;
        return StringEx.equals(getDesc(), item.getDesc());
    }

    @Override
    public String getResourcePath() {
        return filePath;
    }

    @Override
    public String generateRemoteUrl() {
        return FilePathUtil.generateRemoteUrl(filePath);
    }

    @Override
    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    @Override
    public String getRemotePath() {
        return remotePath;
    }
}
