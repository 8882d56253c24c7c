package com.bratatia.car.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Layout names of blocks and content items, and the holder (H.id view type) each one is shown
 * with. The ids are the values of com.prilevel.holder.H.id (named in the comments); H is generated
 * from every holder, so it is not referenced here.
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

    // H.id.GalleryHolder_com_bratatia_car_page_holder_blocks
    static final int GALLERY = 10041;
    // H.id.GalleryColsOf1Holder_GalleryColsHolders_com_prilevel_holder; OfN = 10077 + N
    static final int GALLERY_COLS_OF_1 = 10078;
    static final int GALLERY_COLS_MAX = 10;

    private static final Map<String, Integer> LAYOUTS = new HashMap<>();

    static {
        LAYOUTS.put(BLOCK_LIMIT_TITLE, 10028);// LimitTitleHolder
        LAYOUTS.put(HOME_LIMIT, 10026);// LimitTimeHolder
        LAYOUTS.put(HOME_GROUP, 10026);// LimitTimeHolder
        LAYOUTS.put(HOME_GOODS, 10068);// GoodsHolderEX
        LAYOUTS.put(HOME_GRID, 10045);// GoodsImgHolder
        LAYOUTS.put(ADV_LIST, 10038);// BannerHolder
        LAYOUTS.put(HOME2, 10042);// ThreeComposeLeftHolder
        LAYOUTS.put(HOME4, 10034);// ThreeComposeRightHolder
        LAYOUTS.put(HOMEWORDS, 10022);// FlowLayoutHolder
        LAYOUTS.put(DIVIDER, 10043);// DividerVerticalHolder
        LAYOUTS.put(PRICECMP, 10040);// PriceCompileHolder

        LAYOUTS.put(IMAGE, 10032);// blocks.ImageHolder
        LAYOUTS.put(IMAGE_DYNAMIC, 10023);// DynamicHeightImageHolder
        LAYOUTS.put(IMAGE_TEXT, 10024);// ImageTextHolder
        LAYOUTS.put(GOODS_SIMPLE, 10045);// GoodsImgHolder
        LAYOUTS.put(BONUS, 10027);// BonusHolder
        LAYOUTS.put(BONUS_TYPE, 10027);// BonusHolder
        LAYOUTS.put(ARTICLE, 10033);// ArticleHolder
        LAYOUTS.put(ARTICLE_CACHED, 10020);// ArticleCachedHolder
        LAYOUTS.put(TOPIC, 10021);// TopicHolder
        LAYOUTS.put(FCODE, 10025);// FCodeHolder
        LAYOUTS.put(FRIEND, 10014);// page.friend.FriendHolder
        LAYOUTS.put(TEXT, 10030);// PureTextHolder
        LAYOUTS.put(VIDEO, 10031);// blocks.VideoHolder
        LAYOUTS.put(WEB, 10029);// WebHolder
        LAYOUTS.put(MP3, 10044);// Mp3Holder
        LAYOUTS.put(CAR_REPORT, 10037);// CarReportHolder
        LAYOUTS.put(PAY_ERROR, 10039);// PayErrorHolder
        LAYOUTS.put(VISITOR, 10072);// ScannerHolder
        LAYOUTS.put(GOODS_CHOICE, 10055);// SearchGoodsListActivity.ArticleGoodsHolder

        LAYOUTS.put(STORE_TIP, 10067);// StoreTipHolder
        LAYOUTS.put(STORE_OWNER, 10069);// StoreOwnerHolder
        LAYOUTS.put(GOODS_HIDEABLE, 10070);// GoodsHideableHolder
        LAYOUTS.put(GOODS_DELABLE, 10071);// GoodsDelableHolder
        LAYOUTS.put(GOODS_SELECT, 10073);// GoodsSelableHolder
        LAYOUTS.put(GOODS_SEL_TIP, 10074);// GoodsSelTipHolder
        LAYOUTS.put(STORE_EMPTY, 10075);// StoreEmptyHolder
        LAYOUTS.put(STORE_DIVIDER, 10076);// StoreDividerHolder
    }

    public static class LayoutParser {
        /**
         * A new row for the layout named type, or null when no holder shows that layout (also for
         * a null type).
         */
        public static DisplayItem parseLayoutType(String type) {
            Integer id = type == null ? null : LAYOUTS.get(type);
            return id == null ? null : new DisplayItem(id);
        }

        /**
         * One row for a whole block of contentCount items shown side by side: horizon blocks
         * scroll (GalleryHolder), home3 blocks get one column per item (GalleryColsOfNHolder,
         * at most 10 columns).
         */
        public static DisplayItem parseLayoutType(String blockType, int contentCount) {
            if (HORIZON.equals(blockType) || HORIZON_GOODS.equals(blockType)) {
                return new DisplayItem(GALLERY);
            }
            if (HOME3.equals(blockType)) {
                int cols = Math.max(1, Math.min(contentCount, GALLERY_COLS_MAX));
                return new DisplayItem(GALLERY_COLS_OF_1 + cols - 1);
            }
            return parseLayoutType(blockType);
        }
    }
}
