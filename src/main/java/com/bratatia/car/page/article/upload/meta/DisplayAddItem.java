/*
 * Add-button row, which the repository places after the cover and after each inserted item.
 */
package com.bratatia.car.page.article.upload.meta;

//添加按钮
public class DisplayAddItem extends BaseDisplayItem {
    public DisplayAddItem(){
        super(ArticleTypesCenter.ShowType.ADD);
    }
}
