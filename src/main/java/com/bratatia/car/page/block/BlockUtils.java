/*
 * Turns server block lists into adapter display items and handles their clicks, backgrounds and
 * image sizing. transFormDisplayItems walks each SpecialBlock, records tab positions in the
 * repository and picks one display item per block or one per content item, then hands the list to
 * the adapter. onBlockClick reads a clicked ContentItem's action type and data and opens the
 * matching screen. Tags on the adapter supply the special id, keyword and city for that step. The
 * Pdlog and Friend converters wrap page data into a single "home1" block so that it can take the
 * same display path.
 */
package com.bratatia.car.page.block;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.ImageView;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.ViewHelper;
import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.BlockTypes;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.model.PdLog;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.model.TabModel;
import com.bratatia.car.page.article.upload.ui.ArticlePostActivity;
import com.bratatia.car.page.bonus.BonusDetailActivity;
import com.bratatia.car.page.goods.GoodsDetailActivity;
import com.bratatia.car.page.other.WebActivity;
import com.bratatia.car.retype.RetTypes;
import com.prilevel.library.MultiStyleAdapter;

import java.util.ArrayList;
import java.util.List;

import static com.bratatia.car.model.BlockTypes.LayoutParser.parseLayoutType;

public class BlockUtils {

    /**
     * pos is only read when needRefresh is false: -1 appends the new items and any other value
     * inserts them at that adapter index. With needRefresh the adapter list is replaced and the
     * repository's real tabs are rebuilt. A null or empty items list returns before anything
     * changes, so real tabs are not cleared in that case.
     */
    static void transFormDisplayItems(int pos, boolean needRefresh, BlockListRepository repository,
                                      List<SpecialBlock> items, MultiStyleAdapter<DisplayItem> adapter, boolean isSale) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Real tabs are cleared only on a full refresh, and checkTabPos below runs only then. Tab
        // entries are therefore rebuilt together with a new list, never appended to one.
        if (needRefresh) repository.getRealTabs().clear();//后面计算 tab的位置
        List<DisplayItem> displayItemList = new ArrayList<>();
        List<TabModel> tabs = repository.getBlockMeta().tabs();
        for (int i = 0; i < items.size(); i++) {
            DisplayItem displayItem = null;

            SpecialBlock block = items.get(i);
            List<ContentItem> contentItems = block.items();
            String blockType = block.blockType();
            //注意这里table 坐标的处理, 索引一定要对应
            if (needRefresh) checkTabPos(i, repository, tabs, displayItemList);

            switch (blockType) {
                case "home1":
                case "home5":
                case "home_type":
                case "type_show_force_insert_to_top":
                case "home_bonus": {
                    if (contentItems != null && !contentItems.isEmpty()) {
                        for (int j = 0; j < contentItems.size(); j++) {
                            // Here each content item picks its own layout from its showType, while
                            // home_goods below uses the block type for every item.
                            DisplayItem item = parseLayoutType(contentItems.get(j).showType());
                            addDisplayItemLevelParam(displayItemList, item, block, contentItems.get(j));
                        }
                    }
                    break;
                }
                case "home_goods": {
                    if (contentItems != null && !contentItems.isEmpty()) {
                        for (int j = 0; j < contentItems.size(); j++) {
                            DisplayItem item = parseLayoutType(blockType);
                            //直接写一个循环的格式, 不管单个 还是 多个
                            addDisplayItemLevelParam(displayItemList, item, block, contentItems.get(j));
                        }
                    }
                    break;
                }
                case "home_group":
                case "home_limit": {
                    // A block title adds a title row first. There is no break, so the case falls
                    // through into home_grid to add one row per item after the title.
                    if (!TextUtils.isEmpty(block.title())) {
                        addDisplayItemLevelParam(displayItemList, parseLayoutType("block_limit_title"), block, null);
                    }
                    //标题之后继续添加各个条目
                }
                case "home_grid": {
                    if (contentItems != null && !contentItems.isEmpty()) {
                        for (int j = 0; j < contentItems.size(); j++) {
                            addDisplayItemLevelParam(displayItemList,
                                    parseLayoutType(blockType),
                                    block,
                                    contentItems.get(j)
                            );
                        }
                    }
                    break;
                }
                case "home3":
                case "horizon":
                case "horizon_goods": {
                    // In sale mode the whole block becomes a single horizontal display item sized
                    // by the item count. The showType rewrite must come first: items changed to
                    // "image_text" then count toward the 87 bottom margin in the resize step.
                    if (isSale) {
                        transFormImageHolderToImageTextHolder(block);
                        resizeContentItemImageSize(block);

                        if (contentItems != null && !contentItems.isEmpty()) {
                            displayItem = parseLayoutType(blockType, contentItems.size());
                        }

                    } else {
                        if (contentItems != null && !contentItems.isEmpty()) {
                            for (int j = 0; j < contentItems.size(); j++) {
                                DisplayItem item = parseLayoutType(contentItems.get(j).showType());
                                addDisplayItemLevelParam(displayItemList, item, block, contentItems.get(j));
                            }
                        }
                    }
                    break;
                }
                case "adv_list":
                case "home2":
                case "home4":
                case "homewords":
                case "divider": {
                    // These types map to exactly one display item for the whole block, which gets
                    // no ContentItem.
                    displayItem = parseLayoutType(blockType);
                    break;
                }
                case "pricecmp": {
                    displayItem = parseLayoutType(blockType);
                    break;
                }
                default: {
                    // Unknown block types add nothing and only warn in debug mode.
                    Macro.debugMode(() -> ToastEx.show("有新的Type:" + block.blockType()));
                    break;
                }
            }
            //整个block 只对应一个 displayItem 的情况
            if (displayItem != null) {
                addDisplayItemLevelParam(displayItemList, displayItem, block, null);
            }

        }
        // With a null adapter the rows are dropped, but tab positions recorded above stay in the
        // repository.
        if (null == adapter) return;
        if (needRefresh) adapter.setList(displayItemList);
        else if (pos == -1) {
            adapter.insertList(displayItemList);
        } else {
            adapter.insertList(pos, displayItemList);
        }
    }

    /**
     * Adds one real tab per TabModel whose pos equals block index i. Duplicate positions add
     * several tabs at the same row index.
     */
    private static void checkTabPos(int i, BlockListRepository repository, List<TabModel> tabs,
                                    List<DisplayItem> displayItemList) {
        for (TabModel t : tabs) {
            if (t.pos() == i) repository.addRealTab(new Pair<>(displayItemList.size(), t.title()));
        }
    }

    /**
     * extras must hold at least one element, and the first must be the clicked ContentItem.
     * Anything else returns without action. Nothing opens unless actionType is non-empty and not
     * "none" and actionData is non-empty. Each action type opens its own screen from actionData.
     */
    public static void onBlockClick(BlockAdapter adapter, Object... extras) {
        if (extras[0] == null) {
            Macro.debugMode(() -> ToastEx.show("ContentItem未添加到extras里!"));
            return;
        }
        if (!(extras[0] instanceof ContentItem)) {
            return;
        }
        ContentItem contentItem = (ContentItem) extras[0];
        String actionType = contentItem.actionType();
        String actionData = contentItem.actionData();
        // The title falls back to a fixed default when empty. The brand case still passes the raw
        // contentItem.title() as brand_name.
        String title = TextUtils.isEmpty(contentItem.title()) ? "就有车" : contentItem.title();

        if (!"none".equals(actionType) && !TextUtils.isEmpty(actionType) && !TextUtils.isEmpty(actionData)) {
            BlockListRepository proxy = adapter.getRepository();
            if (proxy == null) {
                Macro.debugMode(() -> ToastEx.show("setOnClick 中的 proxy 为空!"));
                return;
            }
            // The adapter tags "SPECIAL_ID" (int) and "WORDS" (String) are optional. They default
            // to 0 and null, and are only used by the keyword and brand actions.
            int special_id = 0;
            Object tag = adapter.getTag("SPECIAL_ID");
            if (null != tag) special_id = (int) tag;
            String keyword = null;
            tag = adapter.getTag("WORDS");
            if (null != tag) keyword = (String) tag;


            switch (actionType) {
                case "url": {
                    WebActivity.open(title, actionData);
                    break;
                }
                case "goods": {
                    // A non-numeric actionData throws NumberFormatException inside this try, which
                    // is swallowed, so the click does nothing.
                    try {
                        int goods_id = Integer.parseInt(actionData);
                        int cityId = 0;
                        tag = adapter.getTag("cityId");
                        if (null != tag) cityId = (int) tag;
                        GoodsDetailActivity.Companion.open(goods_id, cityId);
                        break;
                    } catch (Exception ignore) {
                    }
                    break;
                }
                case "article_cached": {
                    ArticlePostActivity.Open(true);
                    break;
                }
                case "appjump": {
                    FunctorHelper.OpenByRouter(actionData);
                    break;
                }
                case "special": {
                    try {
                        int specialId = Integer.parseInt(actionData);
                        // A special id of 0 opens nothing. Any other id opens the filter list in
                        // special mode with no brand, price or keyword.
                        if (specialId == 0)
                            break;
                        FilterBlockListActivity.open(title, true, specialId, 0, null, null, null, 0, 0, null);
                        break;
                    } catch (Exception ignore) {
                    }
                    break;
                }
                case "keyword": {
                    // actionData serves as both the screen title and the search keyword, scoped by
                    // the tagged special id.
                    FilterBlockListActivity.open(actionData, false, special_id, 0, null, null, null, 0, 0, actionData);
                    break;
                }
                case "brand": {
                    try {
                        int brand_id = Integer.parseInt(actionData);
                        if (brand_id == 0)
                            break;
                        FilterBlockListActivity.open(title, false, special_id, brand_id, contentItem.title(), null, null, 0, 0, keyword);
                        break;
                    } catch (Exception ignore) {
                    }
                    break;
                }

                case "bonus":
                case "bonus_type": {
                    // "bonus_type" looks actionData up in the bonuses sent and "bonus" in the
                    // bonuses received. The found bonus's detail_url is then opened.
                    BonusDetailActivity.Open(("bonus_type".equals(actionType) ?
                            proxy.getBlockMeta().bonuses_sent(actionData) :
                            proxy.getBlockMeta().bonuses_received(actionData)).detail_url());
                    break;
                }
                default: {
                    Macro.debugMode(() -> ToastEx.show("ContentItem的类型丢失,需要补充!类型为: " + actionType));
                    break;
                }
            }
        } else {
            Macro.debugMode(() -> ToastEx.show("ContentItem的点击类型丢失,需要补充!类型为: " + actionType));
        }
    }

    /**
     * Attaches the block and, when given, the content item to the display item before adding it to
     * the list. A null item, such as one from an unknown layout type, is skipped with a debug
     * warning, so the list stays free of nulls.
     */
    private static void addDisplayItemLevelParam(List<DisplayItem> displayItemList, DisplayItem item,
                                                 SpecialBlock block, ContentItem contentItem) {
        if (item != null) {
            if (block != null) {
                item.addBlock(block);
            }
            if (contentItem != null) {
                item.addContentItem(contentItem);
            }
            displayItemList.add(item);
        } else {
            Macro.debugMode(() -> ToastEx.show("BlockUtils.addDisplayItemLevelParam()中的displayItem为空!"));
        }
    }

    /**
     * Needs both bgType and bgData. "image" loads bgData into root at screen width, with a height
     * from DeviceUtil.scale2px on the block scale. "color" parses bgData with Color.parseColor,
     * for example "#FF0000".
     */
    public static void setBlockBackGround(SpecialBlock block, ViewHelper helper, @IdRes int root) {
        if (block == null) {
            Macro.debugMode(() -> ToastEx.show("BlockUtils.setBlockBackGround()中的Block为空!"));
            return;
        }

        String bgType = block.bgType();
        String bgData = block.bgData();
        if (TextUtils.isEmpty(bgType) || TextUtils.isEmpty(bgData)) {
            Macro.debugMode(() -> ToastEx.show("GalleryHolder中bgType,bgData存在空指针!"));
            return;
        }
        switch (bgType) {
            case "image": {
                helper.setImageResize(root,
                        DeviceUtil.getScreenWidth(helper.getContext()),
                        DeviceUtil.scale2px(helper.getContext(), block.scale()),
                        bgData);
                break;
            }
            case "color": {
                try {
                    int color = Color.parseColor(bgData);
                    ImageView img = helper.getView(root);
                    // The drawable is cleared so that only the parsed colour shows on the root
                    // view.
                    img.setImageDrawable(null);

                    helper.setBackGroundColor(color, root);
                } catch (Exception ignore) {
                    Macro.debugMode(() -> ToastEx.show("bgData解析出来不是Color!" + bgData));
                }
                break;
            }
            default: {
                Macro.debugMode(() -> ToastEx.show("bgType存在其他类型!" + bgType));
                break;
            }
        }
    }

    private static
    //将image样式转化成imageText 样式
    void transFormImageHolderToImageTextHolder(SpecialBlock block) {
        if (block == null) {
            return;
        }
        String blockType = block.blockType();
        if (!"horizon".equals(blockType) && !"horizon_goods".equals(blockType)) {
            return;
        }

        List<ContentItem> items = block.items();
        for (int i = 0; i < items.size(); i++) {
            ContentItem item = items.get(i);
            if (!"image".equals(item.showType())) {
                continue;
            }
            if (TextUtils.isEmpty(item.title())) {
                continue;
            }
            item.setShowType("image_text");//在这里强行修Type
        }
    }

    //调整contentItems图片的大小, 步骤  取出底部边距最大的值，所有的ContentItems的高度都为 1080/scale 减去这个值
    private static void resizeContentItemImageSize(SpecialBlock block) {
        if (block == null) {
            return;
        }
        String blockType = block.blockType();
        if (!"horizon".equals(blockType) && !"horizon_goods".equals(blockType)) {
            return;
        }
        int maxMarginBottom = 0;

        List<ContentItem> items = block.items();
        for (ContentItem item : items) {
            int marginBottom = getMarginBottom(item);
            if (marginBottom > maxMarginBottom) {
                maxMarginBottom = marginBottom;
            }
        }

        //最大边距maxMarginBottom计算出来后，计算图片大小
        int newImageHeight = (int) (1080 / block.scale() - maxMarginBottom);
        for (ContentItem item : items) {
            double scale = item.getImageScale();
            item.setImageWidth((int) (newImageHeight * scale + 0.5));
            item.setImageHeight(newImageHeight);
        }
    }

    //获取图片距离底部的边距
    private static int getMarginBottom(ContentItem item) {
        // Only "image_text" (87) and "goods_simple" (144) reserve space below the image. Every
        // other showType returns 0.
        switch (item.showType()) {
            case "image_text": //文字商品
                return 87 + 0;
            case "goods_simple": //简易商品
                return 72 + 72;
        }
        return 0;
    }

    //获取图片的间隔
    public static int getDividerWidth(Context context, SpecialBlock block) {
        int originWidth = 0;
        for (ContentItem item : block.items()) {
            originWidth += item.getWidth();
        }
        int width = 1080 - originWidth;
        int paddingSize = block.items().size() == 1 ? 1 : (block.items().size() - 1);
        return DeviceUtil.px2with(context, width / (block.isNeedPadding() ? paddingSize + 2 : paddingSize));
    }

    //仅在debug模式下校验参数
    public static void compileShowType(String blockType, List<ContentItem> items) {
        Macro.debugMode(() -> {
            if (TextUtils.isEmpty(blockType) || items == null || items.isEmpty()) {
                ToastEx.show("compileShowType有空指针!");
                return;
            }
            for (ContentItem item : items) {
                compileShowType(blockType, item);
            }
        });
    }

    /**
     * Unlike the list overload, this is not wrapped in debugMode, so a direct call warns whenever
     * blockType is empty or item is null.
     */
    public static void compileShowType(String blockType, ContentItem item) {
        if (TextUtils.isEmpty(blockType) || item == null) {
            ToastEx.show("compileShowType有空指针!");
        }
    }

    // ---------------------------------Pdlogs ------------------------------------------------
    public static RetTypes.BlockMeta transFormPdlogsToSpecialBlock(RetTypes.RAccount.PdLogPage page) {
        RetTypes.BlockMeta block = new RetTypes.BlockMeta();
        block.setMobilePage(page.mobile_page());
        block.cloneResult(page);

        List<PdLog> logs = page.pd_logs();
        if (logs == null || logs.isEmpty())
            return block;
        block.setPdLogs(logs);

        List<SpecialBlock> specials = new ArrayList<>();
        List<ContentItem> items = new ArrayList<>();

        block.setSpecialList(specials);
        specials.add(new SpecialBlock("home1", null, null, 1, items));
        for (PdLog log : logs) {
            ContentItem item = new ContentItem("pd_logs", String.valueOf(log.hashCode()), null, null, null, null, 0, 0, null);
            items.add(item);
        }

        return block;
    }

    //-----------------------------------Friend Meta 解析
    public static RetTypes.BlockMeta transFromFriendMetaToSpecialBlock(RetTypes.Friend.FriendBaseModel base) {
        RetTypes.BlockMeta block = new RetTypes.BlockMeta();
        block.setMobilePage(base.mobile_page());
        block.cloneResult(base);

        List<FriendModel.MemberInfoModel> members = base.members();
        if (members == null || members.isEmpty())
            return block;
        List<FriendModel.MemberDescription> models = base.mem_desc();
        block.setMemDesc(models);

        SparseArray<FriendModel.MemberDescription> descById = mem_desc(models);

        List<SpecialBlock> specials = new ArrayList<>();
        List<ContentItem> items = new ArrayList<>();
        block.setSpecialList(specials);
        specials.add(new SpecialBlock("home1", null, null, 1, items));

        for (FriendModel.MemberInfoModel member : members) {
            int key = member.member_id();
            FriendModel.MemberDescription desc = descById.get(key);
            desc.setSubscribed(member.subscribed());
            ContentItem item = new ContentItem("friend", String.valueOf(key), null, "url", desc.member_index(), null, 0, 0, null);
            items.add(item);
        }
        // Only the lookup map is emptied. The descriptions remain reachable through the list given
        // to setMemDesc.
        descById.clear();

        return block;
    }

    /**
     * Indexes descriptions by member_id. When two share an id, the later one in the list replaces
     * the earlier.
     */
    private static SparseArray<FriendModel.MemberDescription> mem_desc(List<FriendModel.MemberDescription> models) {
        SparseArray<FriendModel.MemberDescription> ret = new SparseArray<>();

        for (FriendModel.MemberDescription mem : models) {
            ret.put(mem.member_id(), mem);
        }
        return ret;
    }
}
