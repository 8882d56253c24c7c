/*
 * Models a plain text block with an edit hint. Its text is serialized as a TYPE_TEXT upload item
 * and compared field by field for list diffing. The only setter for the text is named setDesc, and
 * clone goes through it.
 */
package com.bratatia.car.page.article.upload.meta;

import android.text.TextUtils;

import com.bratatia.base.exts.StringEx;
import com.prilevel.library.MultiViewModel;

import java.util.HashMap;
import java.util.Map;

public class DisplayTextItem extends BaseDisplayItem implements OnEditHint {
    private String text;
    private String hint;

    /**
     * Calls the no-arg constructor first so the TEXT show type is set before the text is stored.
     */
    public DisplayTextItem(String text) {
        this();
        this.text = text;
    }

    public DisplayTextItem() {
        super(ArticleTypesCenter.ShowType.TEXT);
    }

    public String getText() {
        return text;
    }

    /**
     * Sole way to change the text, despite its name; clone depends on it.
     */
    public void setDesc(String text) {
        this.text = text;
    }

    @Override
    public SerializeMeta.Item transFormToUploadData() {
        SerializeMeta.Item seriaTextData = new SerializeMeta.Item();
        seriaTextData.setType(ArticleTypesCenter.SerializeType.TYPE_TEXT);
        seriaTextData.setText(getText());
        return seriaTextData;
    }

    @Override
    public boolean areContentsTheSame(BaseDisplayItem newItem) {
        return equalText(newItem) && equalHint(newItem);
    }

    @Override
    public Object getChangePayload(BaseDisplayItem newItem) {
        DisplayTextItem other = (DisplayTextItem) newItem;
        // Keys are text and hint, each added only when that field differs; identical items give an
        // empty map.
        Map<String, Object> payload = new HashMap<>();
        if (!equalText(newItem)) {
            payload.put("text", other.getText());
        }
        if (!equalHint(newItem)) {
            payload.put("hint", other.getHint());
        }
        return payload;
    }

    @Override
    public DisplayTextItem clone() {
        try {
            super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // Only id, text and hint are carried into the fresh instance.
        DisplayTextItem textItem = new DisplayTextItem();
        textItem.setId(getId());
        textItem.setDesc(text);
        textItem.setHint(hint);
        return textItem;
    }

    private boolean equalText(MultiViewModel newItem) {
        DisplayTextItem other = (DisplayTextItem) newItem;
        return StringEx.equals(getText(), other.getText());
    }

    @Override
    public boolean equalHint(MultiViewModel newItem) {
        DisplayTextItem other = (DisplayTextItem) newItem;
        return StringEx.equals(getHint(), other.getHint());
    }

    @Override
    public boolean needHint() {
        // A hint is needed while the text is null or empty.
        return TextUtils.isEmpty(getText());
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
