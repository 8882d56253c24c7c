package com.bratatia.car.model;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.bratatia.car.model.BlockTypes.LayoutParser.parseLayoutType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Block layout names to holder ids (the values of H.id), and Gson filling the models from the
 * JSON keys the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelLayerTest {

    @Test
    public void layoutNamesMapToTheirHolders() {
        assertEquals(10068, parseLayoutType("home_goods").getViewTypeId());// GoodsHolderEX
        assertEquals(10028, parseLayoutType("block_limit_title").getViewTypeId());// LimitTitleHolder
        assertEquals(10026, parseLayoutType("home_limit").getViewTypeId());// LimitTimeHolder
        assertEquals(10032, parseLayoutType("image").getViewTypeId());// blocks.ImageHolder
        assertEquals(10027, parseLayoutType("bonus_type").getViewTypeId());// BonusHolder
        assertEquals(10071, parseLayoutType("goods_delable").getViewTypeId());// GoodsDelableHolder
        // unknown and missing names give no row
        assertNull(parseLayoutType("pd_logs"));
        assertNull(parseLayoutType(null));
        // every call is a row of its own
        DisplayItem a = parseLayoutType("image");
        DisplayItem b = parseLayoutType("image");
        assertNotEquals(a.getUniqueCode(), b.getUniqueCode());
        assertEquals(a.getUniqueCode().hashCode(), a.hashCode());
    }

    @Test
    public void wholeBlockLayoutFollowsTheItemCount() {
        assertEquals(10080, parseLayoutType("home3", 3).getViewTypeId());// GalleryColsOf3Holder
        assertEquals(10087, parseLayoutType("home3", 14).getViewTypeId());// at most 10 columns
        assertEquals(10041, parseLayoutType("horizon_goods", 4).getViewTypeId());// GalleryHolder
    }

    @Test
    public void gsonFillsModelsFromTheJsonKeys() {
        Gson gson = new Gson();
        List<Goods.Summary> summaries = gson.fromJson("[{\"goods_id\":12,\"goods_name\":\"宝来\","
                + "\"goods_marketprice\":\"12.58万\",\"goods_storage\":3,\"goods_salenum\":1,"
                + "\"act_type\":2,\"promotion_price\":9.5,\"has_gift\":true,"
                + "\"gifts\":[{\"goods_id\":7,\"amount\":2}]},{\"goods_id\":13}]",
                new TypeToken<List<Goods.Summary>>() {}.getType());
        Goods.Summary s = summaries.get(0);
        assertEquals(12, s.goods_id());
        assertEquals("宝来", s.name());
        assertEquals("12.58万", s.getGoods_marketprice());
        assertEquals(25, s.progress());
        assertTrue(s.has_storage());
        assertEquals(9.5, s.promotion_price(), 0);
        assertEquals(2, s.gifts().get(0).amount());
        assertFalse(summaries.get(1).has_storage());

        SpecialBlock block = gson.fromJson("{\"block_type\":\"horizon\",\"scale\":2.5,\"items\":"
                + "[{\"show_type\":\"image\",\"show_data\":\"3\",\"width\":300,\"height\":200}]}", SpecialBlock.class);
        assertEquals("horizon", block.blockType());
        assertEquals(2.5f, block.scale(), 0);
        ContentItem item = block.items().get(0);
        assertEquals("image", item.showType());
        assertEquals("3", item.showData());
        assertEquals(1.5, item.getImageScale(), 0);

        // the shake page info is handed on with every key it came with
        String info = "{\"title\":\"摇一摇\",\"remain\":3,\"rule\":{\"max\":5}}";
        assertEquals(new JsonParser().parse(info),
                gson.toJsonTree(gson.fromJson(info, BonusModel.BonusesInfo.class)));
    }

    @Test
    public void webCallsThatAreNotJsonGiveNoModel() {
        assertNull(JsModel.parseJson("not json"));
        JsModel model = JsModel.parseJson("{\"action\":\"share_page\",\"params\":{\"title\":\"t\",\"share_type\":\"share_qq\"}}");
        assertEquals("share_page", model.action());
        assertEquals("share_qq", new ShareModel(model.params()).share_type());
    }
}
