/*
 * Models a goods card for the article editor. It holds a description, cover image, goods id and
 * edit hint, and turns them into a TYPE_GOODS upload item. For list diffing, areContentsTheSame
 * and getChangePayload rely on the same three comparisons (image, description and hint), so a
 * field added to one should be added to the other.
 */
package com.bratatia.car.page.article.upload.meta;

import android.text.TextUtils;

import com.bratatia.base.exts.StringEx;
import com.bratatia.car.page.util.ImagePickerUtil;
import com.prilevel.library.MultiViewModel;

import java.util.HashMap;
import java.util.Map;

public class DisplayGoodsItem extends BaseDisplayItem implements OnEditHint {
    private String desc;
    private String image;
    private String goodsId;

    private String hint;

    public DisplayGoodsItem() {
        super(ArticleTypesCenter.ShowType.GOODS);
    }

    @Override
    public SerializeMeta.Item transFormToUploadData() {
        SerializeMeta.Item goods = new SerializeMeta.Item();
        goods.setType(ArticleTypesCenter.SerializeType.TYPE_GOODS);
        // The description goes out as the item's text and the image as its cover, and the goods id
        // is copied across. Null values pass through unchanged.
        goods.setText(getDesc());
        goods.setGoodsId(getGoodsId());
        goods.setCover(getImage());
        return goods;
    }

    private String getLocalFilePath(String remoteUrl) {
        return ImagePickerUtil.getCachePath() + remoteUrl.replace("https://media-store.example/", "");
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public String getHint() {
        // Null and empty both become an empty string, so hint comparisons treat a missing hint and
        // a blank one as equal.
        return TextUtils.isEmpty(hint) ? "" : hint;
    }

    @Override
    public DisplayGoodsItem clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // The result of super.clone is discarded. The copy is a fresh instance whose id, goods id,
        // image, description and hint are assigned from this one.
        DisplayGoodsItem goodsItem = new DisplayGoodsItem();
        goodsItem.setId(getId());
        goodsItem.setGoodsId(goodsId);
        goodsItem.setImage(image);
        goodsItem.setDesc(desc);
        goodsItem.setHint(hint);
        return goodsItem;
    }

    @Override
    public boolean areContentsTheSame(BaseDisplayItem newItem) {
        return equalsPath(newItem) && equalsDesc(newItem) && equalHint(newItem);
    }

    @Override
    public Object getChangePayload(BaseDisplayItem newItem) {
        // The cast requires newItem to be a DisplayGoodsItem; any other type throws
        // ClassCastException. Only differing fields are added. For example, a new description
        // alone gives a map with the single key desc, and identical items give an empty map.
        DisplayGoodsItem other = (DisplayGoodsItem) newItem;
        Map<String, Object> payload = new HashMap<>();
        if (!equalsPath(newItem)) {
            payload.put("image", other.getImage());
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
        DisplayGoodsItem other = (DisplayGoodsItem) newItem;
        return StringEx.equals(getImage(), other.getImage());
    }

    private boolean equalsDesc(MultiViewModel newItem) {
        DisplayGoodsItem other = (DisplayGoodsItem) newItem;
        return StringEx.equals(getDesc(), other.getDesc());
    }

    @Override
    public boolean equalHint(MultiViewModel newItem) {
        DisplayGoodsItem other = (DisplayGoodsItem) newItem;
        return StringEx.equals(getHint(), other.getHint());
    }

    @Override
    public boolean needHint() {
        // A hint is wanted only while the description is null or empty.
        return TextUtils.isEmpty(getDesc());
    }

    @Override
    public boolean isDirty() {
        // Reported dirty unconditionally, whatever the field contents.
        return true;
    }
}
