package com.bratatia.car.model;

/**
 * What the out-of-stock / F-code / op-goods notice under a goods row reads.
 */
public interface GoodsNotifyTip {
    boolean is_fcode();

    boolean is_opgoods();

    String opgoods_shortdesc();

    boolean has_storage();
}
