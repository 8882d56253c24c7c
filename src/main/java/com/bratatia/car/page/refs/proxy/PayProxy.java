/*
 * Holds the state of a checkout page. This covers the goods rows, address, invoice, price data,
 * counselor and which payment types are selected. add_data(PayFirst) fills all of it from the
 * first pay response. add_data(OrderPayInfo), used to pay an existing order again, only adds
 * payment choices and swaps the price model. The UI reads descriptions and flags and toggles
 * choices through changeCheck. payment() and use_bonus() then read the same selection map to
 * decide how to pay.
 */
package com.bratatia.car.page.refs.proxy;

import android.text.TextUtils;

import com.bratatia.car.helper.PriceUtil;
import com.bratatia.car.model.AddressModel;
import com.bratatia.car.model.BlItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.model.InvoiceModel;
import com.bratatia.car.model.PayModel;
import com.bratatia.car.model.PriceModel;
import com.bratatia.car.model.VPayInfo;
import com.bratatia.car.retype.RetTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayProxy extends ActProxy.BaseProxy
{
    //payment handling
    private List<DisplayItem> mItems = new ArrayList<>();
    /**
     * Maps a payment code to its description, as sent by the server. It is filled in initPayments
     * and read by ali_desc and wechat_desc.
     */
    private HashMap<String, String> mPayWays = new HashMap<>();
    /**
     * Maps a payment code to whether it is selected. "bonus_pay" is a flag that can sit beside one
     * cash payment type.
     */
    private HashMap<String, Boolean> mSelectedMap = new HashMap<>();

    //Other page data
    private AddressModel address;
    private InvoiceModel.Invoice invoice;
    private PayModel.PayInfo payinfo;
    private PriceModel priceModel;

    //Other customer service
    private FriendModel.MemberDescription counselor_info;


    private static final int GOODS = 0;  //In order goods
    private static final int BUNDLING = 1; //Bundled goods

    public void add_data(RetTypes.RPay.PayFirst payFirst)
    {
        super.add(payFirst);

        //Other page data
        this.address = payFirst.address();
        this.payinfo = payFirst.payinfo();
        // Both fields point to the same object here. A pay-again call later replaces only
        // priceModel.
        this.priceModel = this.payinfo;
        this.vpayinfo = payFirst.vpayinfo();
        this.counselor_info = payFirst.counselorInfo();
        // Must run after vpayinfo is assigned, because isVGoods reads it.
        check_if_virtual(payFirst);

        parseGoods(payFirst.goods_list());
        initPayments(payFirst.paytype(), payinfo != null && payinfo.usable_pred());
    }

    /**
     * A goods amount of zero (a virtual order's vpayinfo), or else a pay_cash of zero, means nothing is left to pay.
     */
    public boolean isNeedPay(){return this.vpayInfo() == null ? this.priceModel == null || this.priceModel.pay_cash() != 0 : this.vpayInfo().goods_amount() != 0;}

    //Pay again
    public void add_data(RetTypes.ROrder.OrderPayInfo orderPayInfo)
    {
        initPayments(orderPayInfo.paytype(), true);
        this.priceModel = orderPayInfo.order().order_info();
    }

    /**
     * For a virtual order, copies the id of the first goods entry onto vpayinfo.
     */
    private void check_if_virtual(RetTypes.RPay.PayFirst payFirst)
    {
        if(!isVGoods())  return;
        PayModel.PayGoods goodsModel = payFirst.goods_list().get(0);
        payFirst.vpayinfo().setGoodsId(goodsModel.goods_id());
    }
    /**
     * Rebuilds mItems, giving ordinary goods one row and bundles one row per bundle item. Example:
     * a bundle of 3 items plus 1 plain goods gives 4 rows. A bundle whose item list is null adds
     * no rows.
     */
    private void parseGoods(List<PayModel.PayGoods> goodsList)
    {
        clear();
        if(goodsList == null || goodsList.isEmpty()) return;

        for(PayModel.PayGoods goodsModel: goodsList)
        {
            if(goodsModel.is_bl())
            {
                List<BlItem> blItemList = bundling(goodsModel.bl_id()).bl_item();
                if(blItemList == null) continue;

                for(BlItem blItem: blItemList)
                {
                    DisplayItem displayItem = new DisplayItem(BUNDLING);
                    // Each bundle row also carries the parent goods entry, so all rows of one
                    // bundle share it.
                    displayItem.addPayItem(goodsModel);
                    displayItem.addBlItem(blItem);
                    mItems.add(displayItem);
                }
            }
            else
            {
                DisplayItem displayItem = new DisplayItem(GOODS);
                displayItem.addPayItem(goodsModel);
                mItems.add(displayItem);
            }
        }
    }
    /**
     * mPayWays is not cleared, so calling this twice merges the codes. Defaults are set after the
     * loop: alipay on, wxpay off, and bonus as the caller decides.
     */
    private void initPayments(List<PayModel.Paytype> payments, boolean useBonus)
    {
        for(PayModel.Paytype info: payments)
        {
            mPayWays.put(info.payment(), info.desc());
        }
        setTypeSelect("bonus_pay", useBonus);
        setTypeSelect("alipay", true);
        setTypeSelect("wxpay", false);
    }

    public boolean getTypeSelect(String type)
    {
        Boolean selected = mSelectedMap.get(type);
        // An unknown type is stored as false, so it then appears in the map that payment()
        // iterates.
        if(selected == null)
            setTypeSelect(type, selected = false);

        return selected;
    }
    private void setTypeSelect(String type, boolean selected)
    {
        mSelectedMap.put(type, selected);
    }

    //Pay, without red envelopes
    public String payment()
    {
        String ret = "alipay";
        for(Map.Entry<String, Boolean> entry: mSelectedMap.entrySet())
        {
            if(entry.getValue() && !"bonus_pay".equals(entry.getKey()))
            {
                ret = entry.getKey();
                break;
            }
        }
        return ret;
    }
    public PayModel.PayInfo payinfo()
    {
        return payinfo;
    }

    public void changeAddressParam(RetTypes.RPay.ChangeAddr addr)
    {
        // Freight changes are dropped until a payinfo has been loaded.
        if(payinfo == null) return;
        payinfo.setFreight(addr.freight(), addr.offpay_hash(), addr.offpay_hash_batch());
    }

    public AddressModel address()
    {
        return address;
    }

    public InvoiceModel.Invoice invoice()
    {
        return invoice;
    }
    public String invoice_title()
    {
        // With no invoice set, it returns a fixed "no invoice needed" text in place of a title.
        return null != invoice ? invoice.title() : "不需要发票";
    }
    public boolean use_bonus()
    {
        return getTypeSelect("bonus_pay");
    }
    public boolean has_address()
    {
        return address != null;
    }


    public String ali_desc()
    {
        return mPayWays.get("alipay");
    }
    public String bonus_desc()
    {
        // Gives an empty string when no price model is set. Otherwise it appends the formatted
        // available_pred amount to a fixed prefix.
        return priceModel() == null ?  "" : "红包可抵扣"+PriceUtil.getPricePreFix(priceModel().available_pred());
    }
    public String wechat_desc()
    {
        return mPayWays.get("wxpay");
    }

    /**
     * bonus_pay toggles freely. A cash type can only be switched on, which switches its partner
     * off. Example: with alipay on, changeCheck("wxpay") sets wxpay true and alipay false, and
     * changeCheck("alipay") then changes nothing.
     */
    public void changeCheck(String type)
    {
        if("bonus_pay".equals(type))
        {
            setTypeSelect(type, !getTypeSelect(type));
        }
        else if(!getTypeSelect(type)) //A selected payment can't be deselected directly
        {
            setTypeSelect(type, !getTypeSelect(type));
            switch(type)
            {
                case "alipay":setTypeSelect("wxpay", false); break;
                case "wxpay":setTypeSelect("alipay", false); break;
            }
        }
    }



    public void setAddress(AddressModel address)
    {
        this.address = address;
    }

    public void setInvoice(InvoiceModel.Invoice invoice)
    {this.invoice = invoice;}

    public void clear()
    {
        mItems.clear(); //Only the goods are cleared, the rest remains
    }

    public List<DisplayItem> getDisplayItems(){return mItems;}


    private boolean vOrder;
    private VPayInfo vpayinfo;
    public VPayInfo vpayInfo() {return vpayinfo;}
    public void setVOrder(boolean vOrder) {this.vOrder = vOrder;}

    /**
     * An order counts as virtual when it is flagged by setVOrder, or when vpayinfo carries a
     * non-empty phone.
     */
    public boolean isVGoods()
    {
        return vOrder || vpayinfo != null && !TextUtils.isEmpty(vpayinfo.phone());
    }

    public PriceModel priceModel() {return this.priceModel;}
    //Other customer service
    public FriendModel.MemberDescription counselorInfo(){return counselor_info;}
    /**
     * A counselor counts only if its member_id is positive.
     */
    public boolean hasCounselor(){return counselor_info != null && counselor_info.member_id() > 0;}
}
