/*
 * Base class for every row in the article editor list. Each row holds its view type and an int id
 * taken from the hash of a random UUID, and hashCode returns that id, so the repository finds rows
 * by id. The defaults report contents as always different, with no change payload, not dirty and
 * no upload data, and subclasses override these.
 */
package com.bratatia.car.page.article.upload.meta;

import com.prilevel.library.MultiViewModel;

import java.util.UUID;

public class BaseDisplayItem implements MultiViewModel {
    protected int id;
    private int viewType;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Each new item gets a fresh id; a clone or an edited replacement keeps identity only by
     * copying it back with setId.
     */
    public BaseDisplayItem(int viewType){
        this.viewType = viewType;
        this.id = UUID.randomUUID().toString().hashCode();
    }

    @Override
    public int getViewTypeId() {
        return viewType;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * getModelPosByID matches items through this value.
     */
    @Override
    public int hashCode() {
        return id;
    }

    public int getId() {
        return id;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    //比较数据是否相等
    public boolean areContentsTheSame(BaseDisplayItem newItem){
        return false;
    }

    //差异化变化的数据
    public Object getChangePayload(BaseDisplayItem newItem) {
        return null;
    }


    @Override
    public String getViewTypeName() {
        return null;
    }

    //内容是否改变
    public boolean isDirty(){
        return false;
    }

    //转换为上传数据格式
    public SerializeMeta.Item transFormToUploadData(){
        return null;
    }
}
