/*
 * Holds the filter options and current selections for a car price comparison: car price, down
 * payment, monthly payment and brand. createDefault fills the three option lists, each headed by
 * DEFAULT_ALL. setDefaultData stores the chosen label for each filter type. pricePay, downPay and
 * monPay turn the stored label back into numbers through parseNumStr. The brand is kept as a name
 * and id pair, split from one comma-joined string.
 */
package com.bratatia.car.model;

import android.text.TextUtils;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.helper.Macro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PriceCMPModel {
    public PriceCMPModel() {

    }

    /**
     * The labels must match the cases in parseNumStr exactly; a label with no case falls to the
     * default and parses as {0, 0}.
     */
    public static PriceCMPModel createDefault() {
        PriceCMPModel model = new PriceCMPModel();

        model.price = createList(DEFAULT_ALL, "10万以内", "10-20万", "20-30万","30-40万", "40-50万", "50万以上");
        model.downPay = createList(DEFAULT_ALL, "1万以内", "1-2万", "2-3万","3-4万", "4-5万", "5万以上");
        model.monPay = createList(DEFAULT_ALL, "2千以内", "2-3千", "3-4千","4-5千", "5千以上");

        return model;
    }

    /**
     * Copies into an ArrayList so the list can grow or shrink, which a list from Arrays.asList
     * alone cannot.
     */
    private static List<String> createList(String... labels) {
        return new ArrayList<>(Arrays.asList(labels));
    }

    public static final String TYPE_PRICE = "type_price";
    public static final String TYPE_DOWN_PAY = "type_down_pay";
    public static final String TYPE_MON_PAY = "type_mon_pay";
    public static final String TYPE_BRAND = "type_brand";
    /**
     * Every selection starts at DEFAULT_ALL, which parses to {0, 0}, and brand_id starts at "0".
     */
    private String price_default = DEFAULT_ALL;
    private List<String> price;
    private String downpay_default = DEFAULT_ALL;
    private List<String> downPay;
    private String monpay_default = DEFAULT_ALL;
    private List<String> monPay;
    private String brand_default = DEFAULT_ALL;
    private String brand_id = "0";

    public List<String> priceData() {
        return price;
    }

    public List<String> downPayData() {
        return downPay;
    }

    public List<String> monPayData() {
        return monPay;
    }

    public String priceTitle() {
        return "车价";
    }

    public String downPayTitle() {
        return "首付";
    }

    public String monPayTitle() {
        return "月供";
    }

    public String brandNameTitle() {
        return "品牌";
    }

    public String priceDefault() {
        return price_default;
    }

    /**
     * Returns {min, max} for the selected car price: "20-30万" gives {20, 30}, "50万以上" gives {50,
     * 51} and DEFAULT_ALL gives {0, 0}.
     */
    public int[] pricePay() {
        return parseNumStr(price_default);
    }

    public String downPayDefault() {
        return downpay_default;
    }

    /**
     * Uses only the upper bound: "2-3万" gives 3, "5万以上" gives 6 and DEFAULT_ALL gives 0.
     */
    public int downPay() {
        return parseNumStr(downpay_default)[1];
    }

    public String monPayDefault() {
        return monpay_default;
    }

    /**
     * Also uses only the upper bound: "2千以内" gives 1, "2-3千" gives 2 and "5千以上" gives 5.
     */
    public int monPay() {
        return parseNumStr(monpay_default)[1];
    }

    public String brandDefault() {
        // Maps the literal "all" to DEFAULT_ALL, so both mean that no brand is chosen.
        return TextUtils.equals("all", brand_default) ? DEFAULT_ALL : brand_default;
    }

    /**
     * Returns null rather than the DEFAULT_ALL label when no brand is chosen.
     */
    public String brandSelectName() {
        if (brandDefault().equals(DEFAULT_ALL)) {
            return null;
        }
        return brandDefault();
    }

    public String brandSelectId() {
        return brand_id;
    }

    // 品牌以 "名称,id" 形式传入
    public void setDefaultData(String type, String defaultStr) {
        // type must not be null, because a string switch on null throws NullPointerException. A
        // value that is not one of the TYPE_ constants changes nothing and only shows a toast in
        // debug mode.
        switch (type) {
            case TYPE_PRICE:
                price_default = defaultStr;
                break;
            case TYPE_DOWN_PAY:
                downpay_default = defaultStr;
                break;
            case TYPE_MON_PAY:
                monpay_default = defaultStr;
                break;
            case TYPE_BRAND:
                // For a brand, defaultStr must contain a comma: "X,12" stores name "X" and id
                // "12". Without a comma, the [1] index throws ArrayIndexOutOfBoundsException.
                brand_default = defaultStr.split(",")[0];
                brand_id = defaultStr.split(",")[1];
                break;
            default:
                Macro.debugMode(() -> ToastEx.show("类型不对:" + type));
        }
    }

    private static final String DEFAULT_ALL = "不限";

    public String goTitle() {
        return "比价go!";
    }

    /**
     * Maps a label to {min, max}. Some cases return at once; the rest set min and max and break to
     * the shared return at the end. Unknown labels give {0, 0}, and a null str throws
     * NullPointerException.
     */
    private int[] parseNumStr(String str) {
        int min;
        int max;
        switch (str) {
            case "10万以内":
                min = 0;
                max = 10;
                return new int[]{min, max};
            case "10-20万":
                min = 10;
                max = 20;
                return new int[]{min, max};
            case "20-30万":
                min = 20;
                max = 30;
                return new int[]{min, max};
            case "30-40万":
                min = 30;
                max = 40;
                return new int[]{min, max};
            case "40-50万":
                min = 40;
                max = 50;
                return new int[]{min, max};
            case "50万以上":
                min = 50;
                max = 51;
                return new int[]{min, max};
            case "1-2万":
                min = 0;
                max = 2;
                break;
            case "2-3万":
                min = 0;
                max = 3;
                break;
            case "3-4万":
                min = 0;
                max = 4;
                break;
            case "4-5万":
                min = 0;
                max = 5;
                break;
            case "5万以上":
                min = 0;
                max = 6;
                return new int[]{min, max};
            case "1万以内":
                min = 0;
                max = 1;
                break;
            case "2千以内":
                min = 0;
                max = 1;
                break;
            case "2-3千":
                min = 0;
                max = 2;
                break;
            case "3-4千":
                min = 0;
                max = 3;
                break;
            case "4-5千":
                min = 0;
                max = 4;
                break;
            case "5千以上":
                min = 0;
                max = 5;
                break;
            case DEFAULT_ALL:
                min = 0;
                max = 0;
                break;
            default:
                min = 0;
                max = 0;
        }
        return new int[]{min, max};
    }
}
