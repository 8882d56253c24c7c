package com.bratatia.car.retype;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Server answers (the "datas" object) read into the RetTypes classes by Gson, as the response
 * handler does: the JSON keys are the private field names of the answer and model classes.
 */
public class RetTypesModelTest {
    private final Gson gson = new Gson();

    @Test
    public void blockPageAnswerFillsBlocksAndTheirData() {
        RetTypes.BlockMeta meta = gson.fromJson("{"
                + "\"special_list\":[{\"block_type\":\"home_goods\",\"scale\":3,"
                + "\"items\":[{\"show_type\":\"home_goods\",\"show_data\":\"12\",\"action_type\":\"goods\",\"action_data\":\"12\"}]}],"
                + "\"summary\":[{\"goods_id\":12,\"goods_name\":\"宝来\"}],"
                + "\"match_table\":[{\"key\":12,\"value\":13,\"hide\":true}],"
                + "\"counselor_info\":{\"member_id\":5,\"counselor_name\":\"王顾问\"},"
                + "\"mobile_page\":{\"hasmore\":true}}", RetTypes.BlockMeta.class);
        assertEquals("12", meta.special_list().get(0).items().get(0).showData());
        assertEquals("goods", meta.special_list().get(0).items().get(0).actionType());
        assertEquals("宝来", meta.summarys().get(0).name());
        assertEquals(13, meta.match_table().get(0).value());
        assertTrue(meta.match_table().get(0).hide());
        assertEquals("王顾问", meta.counselorInfo().consenlorName());
        assertTrue(meta.mobilePage().has_more());
    }

    @Test
    public void payAnswerFillsPriceAddressInvoiceAndVirtualInfo() {
        RetTypes.RPay.PayFirst pay = gson.fromJson("{"
                + "\"payinfo\":{\"goods_amount\":100,\"freight\":10,\"available_pred\":30,\"usable_pred\":true},"
                + "\"address\":{\"address_id\":3,\"true_name\":\"张三\"},"
                + "\"invoice\":{\"inv_id\":2,\"inv_title\":\"某公司\"},"
                + "\"vpayinfo\":{\"goods_amount\":50,\"phone\":\"13800000000\"},"
                + "\"goods_list\":[{\"goods_id\":1,\"goods_num\":2}]}", RetTypes.RPay.PayFirst.class);
        // freight and goods_amount are fields of the price model the pay info extends
        assertEquals(80, pay.payinfo().total_amount(true), 0);
        assertEquals(3, pay.address().address_id());
        assertEquals("某公司", pay.invoice().title());
        assertEquals("13800000000", pay.vpayinfo().phone());
        assertEquals(2, pay.goods_list().get(0).num());
    }

    @Test
    public void bonusRatesComeSortedAndConfigValuesAsText() {
        RetTypes.RBonus.Predeposit predeposit = gson.fromJson(
                "{\"bonus_rate\":[{\"rate\":30,\"total\":3},{\"rate\":10,\"total\":1}]}", RetTypes.RBonus.Predeposit.class);
        assertEquals(10, predeposit.bonus_rate().get(0).rate());
        assertEquals(3, predeposit.bonus_rate().get(1).total(), 0);

        RetTypes.System.AppConfig config = gson.fromJson(
                "{\"app_config\":{\"config_goods_selectable\":8,\"config_tip_index\":\"登录看红包价\"}}", RetTypes.System.AppConfig.class);
        assertEquals("8", config.config().get("config_goods_selectable"));
        assertEquals("登录看红包价", config.config().get("config_tip_index"));
    }
}
