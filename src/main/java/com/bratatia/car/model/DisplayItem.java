package com.bratatia.car.model;

import com.prilevel.library.MultiViewModel;

import java.util.UUID;

/**
 * One row of a block list. The view type is an H.id holder id; rows are routed by that id, never
 * by name. The unique code is random per instance and doubles as hashCode, so a row can be found
 * again by its code (BlockListRepository.update(String)) or by the item itself.
 */
public class DisplayItem implements MultiViewModel {
    private int viewTypeId;
    private String uniqueCode;
    private SpecialBlock block;
    private ContentItem contentItem;
    private PayModel.PayGoods payItem;
    private BlItem blItem;

    public DisplayItem(int viewTypeId) {
        this.viewTypeId = viewTypeId;
        this.uniqueCode = UUID.randomUUID().toString();
    }

    @Override
    public int getViewTypeId() {
        return viewTypeId;
    }

    @Override
    public String getViewTypeName() {
        return null;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    @Override
    public int hashCode() {
        return uniqueCode.hashCode();
    }

    public void addBlock(SpecialBlock block) {
        this.block = block;
    }

    public SpecialBlock getBlock() {
        return block;
    }

    public void addContentItem(ContentItem contentItem) {
        this.contentItem = contentItem;
    }

    public ContentItem getContentItem() {
        return contentItem;
    }

    public void addPayItem(PayModel.PayGoods payItem) {
        this.payItem = payItem;
    }

    public PayModel.PayGoods getPayItem() {
        return payItem;
    }

    public void addBlItem(BlItem blItem) {
        this.blItem = blItem;
    }
}
