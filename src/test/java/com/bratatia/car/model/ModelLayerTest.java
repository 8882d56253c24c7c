package com.bratatia.car.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bratatia.car.model.BlockTypes.LayoutParser.parseLayoutType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/**
 * Block layout names to holder ids (the values of H.id), and web calls read into models.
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
    public void webCallsThatAreNotJsonGiveNoModel() {
        assertNull(JsModel.parseJson("not json"));
        JsModel model = JsModel.parseJson("{\"action\":\"share_page\",\"params\":{\"title\":\"t\",\"share_type\":\"share_qq\"}}");
        assertEquals("share_page", model.action());
        assertEquals("share_qq", new ShareModel(model.params()).share_type());
    }
}
