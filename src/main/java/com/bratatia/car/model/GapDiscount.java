package com.bratatia.car.model;

/**
 * Price info of a pay step; the pay info extends it.
 */
public class GapDiscount extends PriceModel {
}
