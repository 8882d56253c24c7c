/*
 * Maps the layout names that blocks and content items carry to H.id holder ids, and builds the
 * DisplayItem row for a name. LAYOUTS is private, so the two LayoutParser methods are its only
 * readers. The one-argument parseLayoutType looks a name up. The two-argument one first handles
 * the side-by-side block types, whose holder depends on item count, and falls back to the lookup
 * for every other name. An unknown name yields null rather than a row, so callers have to handle
 * that case.
 */
package com.bratatia.car.model;

import com.prilevel.holder.H;

import java.util.HashMap;
import java.util.Map;

/**
 * Layout names of blocks and content items, and the holder (H.id view type) each one is shown
 * with.
 */
public class BlockTypes {
    // whole-block and per-item layouts named by block_type
    public static final String BLOCK_LIMIT_TITLE = "block_limit_title";
    public static final String HOME_LIMIT = "home_limit";
    public static final String HOME_GROUP = "home_group";
    public static final String HOME_GOODS = "home_goods";
    public static final String HOME_GRID = "home_grid";
    public static final String ADV_LIST = "adv_list";
    public static final String HOME2 = "home2";
    public static final String HOME3 = "home3";
    public static final String HOME4 = "home4";
    public static final String HOMEWORDS = "homewords";
    public static final String DIVIDER = "divider";
    public static final String PRICECMP = "pricecmp";
    public static final String HORIZON = "horizon";
    public static final String HORIZON_GOODS = "horizon_goods";

    // per-item layouts named by show_type
    public static final String IMAGE = "image";
    public static final String IMAGE_DYNAMIC = "image_dynamic";
    public static final String IMAGE_TEXT = "image_text";
    public static final String GOODS_SIMPLE = "goods_simple";
    public static final String BONUS = "bonus";
    public static final String BONUS_TYPE = "bonus_type";
    public static final String ARTICLE = "article";
    public static final String ARTICLE_CACHED = "article_cached";
    public static final String TOPIC = "topic";
    public static final String FCODE = "fcode";
    public static final String FRIEND = "friend";
    public static final String TEXT = "text";
    public static final String VIDEO = "video";
    public static final String WEB = "web";
    public static final String MP3 = "mp3";
    public static final String CAR_REPORT = "car_report";
    public static final String PAY_ERROR = "pay_error";
    public static final String VISITOR = "visitor";
    public static final String GOODS_CHOICE = "goods_choice";

    // store page rows
    public static final String STORE_TIP = "store_tip";
    public static final String STORE_OWNER = "store_owner";
    public static final String GOODS_HIDEABLE = "goods_hideable";
    public static final String GOODS_DELABLE = "goods_delable";
    public static final String GOODS_SELECT = "goods_select";
    public static final String GOODS_SEL_TIP = "goods_sel_tip";
    public static final String STORE_EMPTY = "store_empty";
    public static final String STORE_DIVIDER = "store_divider";

    /**
     * Holder for horizon and horizon_goods blocks, reached only through the two-argument
     * parseLayoutType, never through LAYOUTS.
     */
    static final int GALLERY = H.id.GalleryHolder_com_bratatia_car_page_holder_blocks;
    // GalleryColsOfNHolder = GALLERY_COLS_OF_1 + N - 1
    static final int GALLERY_COLS_OF_1 =
            H.id.GalleryColsOf1Holder_GalleryColsHolders_com_prilevel_holder;
    /**
     * Upper bound of N in the formula above; the arithmetic assumes the holder ids for N = 1
     * through 10 follow each other with no gap.
     */
    static final int GALLERY_COLS_MAX = 10;

    /**
     * Several names share one holder: home_limit and home_group, home_grid and goods_simple, bonus
     * and bonus_type. HOME3, HORIZON and HORIZON_GOODS have no entry, so the one-argument parser
     * returns null for them.
     */
    private static final Map<String, Integer> LAYOUTS = new HashMap<>();

    static {
        // The static block runs once, when the class is initialized; after that the map is only
        // read by lookups.
        LAYOUTS.put(BLOCK_LIMIT_TITLE, H.id.LimitTitleHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(HOME_LIMIT, H.id.LimitTimeHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(HOME_GROUP, H.id.LimitTimeHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(HOME_GOODS, H.id.GoodsHolderEX_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(HOME_GRID, H.id.GoodsImgHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(ADV_LIST, H.id.BannerHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(HOME2, H.id.ThreeComposeLeftHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(HOME4, H.id.ThreeComposeRightHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(HOMEWORDS, H.id.FlowLayoutHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(DIVIDER, H.id.DividerVerticalHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(PRICECMP, H.id.PriceCompileHolder_com_bratatia_car_page_holder_blocks);

        LAYOUTS.put(IMAGE, H.id.ImageHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(IMAGE_DYNAMIC,
                H.id.DynamicHeightImageHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(IMAGE_TEXT, H.id.ImageTextHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(GOODS_SIMPLE, H.id.GoodsImgHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(BONUS, H.id.BonusHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(BONUS_TYPE, H.id.BonusHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(ARTICLE, H.id.ArticleHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(ARTICLE_CACHED, H.id.ArticleCachedHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(TOPIC, H.id.TopicHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(FCODE, H.id.FCodeHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(FRIEND, H.id.FriendHolder_com_bratatia_car_page_friend);
        LAYOUTS.put(TEXT, H.id.PureTextHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(VIDEO, H.id.VideoHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(WEB, H.id.WebHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(MP3, H.id.Mp3Holder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(CAR_REPORT, H.id.CarReportHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(PAY_ERROR, H.id.PayErrorHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(VISITOR, H.id.ScannerHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(GOODS_CHOICE,
                H.id.ArticleGoodsHolder_SearchGoodsListActivity_com_bratatia_car_page_article_upload_ui);

        LAYOUTS.put(STORE_TIP, H.id.StoreTipHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(STORE_OWNER, H.id.StoreOwnerHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(GOODS_HIDEABLE, H.id.GoodsHideableHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(GOODS_DELABLE, H.id.GoodsDelableHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(GOODS_SELECT, H.id.GoodsSelableHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(GOODS_SEL_TIP, H.id.GoodsSelTipHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(STORE_EMPTY, H.id.StoreEmptyHolder_com_bratatia_car_page_holder_blocks);
        LAYOUTS.put(STORE_DIVIDER, H.id.StoreDividerHolder_com_bratatia_car_page_holder_blocks);
    }

    /**
     * Holds no state; both methods only read LAYOUTS and the constants, and each call builds a
     * fresh row.
     */
    public static class LayoutParser {
        /**
         * A new row for the layout named type, or null when no holder shows that layout (also for
         * a null type).
         */
        public static DisplayItem parseLayoutType(String type) {
            // Each call makes a new DisplayItem, so two rows of the same type still get different
            // random unique codes and hash codes.
            Integer id = type == null ? null : LAYOUTS.get(type);
            return id == null ? null : new DisplayItem(id);
        }

        /**
         * One row for a whole block of contentCount items shown side by side: horizon blocks
         * scroll (GalleryHolder), home3 blocks get one column per item (GalleryColsOfNHolder,
         * at most 10 columns).
         */
        public static DisplayItem parseLayoutType(String blockType, int contentCount) {
            // Horizon types are decided here and never reach the table; contentCount is ignored
            // for them.
            if (HORIZON.equals(blockType) || HORIZON_GOODS.equals(blockType)) {
                return new DisplayItem(GALLERY);
            }
            if (HOME3.equals(blockType)) {
                // Clamps the count to 1..10: 3 items give GALLERY_COLS_OF_1 + 2 (three columns),
                // 15 items give + 9 (ten columns), and 0 or a negative count still gives one
                // column.
                int cols = Math.max(1, Math.min(contentCount, GALLERY_COLS_MAX));
                return new DisplayItem(GALLERY_COLS_OF_1 + cols - 1);
            }
            // Any other block type, null included, goes to the name lookup and may come back null.
            return parseLayoutType(blockType);
        }
    }
}
