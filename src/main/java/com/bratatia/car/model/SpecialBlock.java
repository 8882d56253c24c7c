package com.bratatia.car.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of a page (special_list). block_type says how BlockUtils turns it into rows; scale is
 * the block's width / height, the height being 1080 / scale reference pixels.
 */
public class SpecialBlock {
    /**
     * Block type of a block put in front of the server's blocks by the page itself: one row per
     * item, the layout taken from the item's show type.
     */
    public static final String TYPE_INSERT_TO_TOP = "type_show_force_insert_to_top";

    private String block_type;
    private String title;
    private String bg_type;// "image" or "color"
    private String bg_data;// image url or #rrggbb
    private float scale;
    private boolean need_padding;
    private List<ContentItem> items;

    public SpecialBlock(String block_type, String bg_type, String bg_data, float scale, List<ContentItem> items) {
        this.block_type = block_type;
        this.bg_type = bg_type;
        this.bg_data = bg_data;
        this.scale = scale;
        this.items = items;
    }

    /**
     * A block of one item whose show type is showType.
     */
    public static SpecialBlock newBlockWithType(String showType) {
        List<ContentItem> items = new ArrayList<>();
        items.add(new ContentItem(showType, null, null, null, null, null, 0, 0, null));
        return new SpecialBlock(TYPE_INSERT_TO_TOP, null, null, 1, items);
    }

    public String blockType() {
        return block_type;
    }

    public String title() {
        return title;
    }

    public String bgType() {
        return bg_type;
    }

    public String bgData() {
        return bg_data;
    }

    public float scale() {
        return scale;
    }

    public boolean isNeedPadding() {
        return need_padding;
    }

    public List<ContentItem> items() {
        return items;
    }
}
