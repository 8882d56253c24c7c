package com.bratatia.car.model;

public class CartModel {
    /**
     * A cart line: a goods, or a bundle when bl_id is set.
     */
    public static class CartItem {
        private int cart_id;
        private int goods_id;
        private int goods_num;
        private int bl_id;

        public int cart_id() {
            return cart_id;
        }

        public int goods_id() {
            return goods_id;
        }

        public int num() {
            return goods_num;
        }

        public int bl_id() {
            return bl_id;
        }

        public boolean is_bl() {
            return bl_id > 0;
        }
    }

    /**
     * Free-shipping info of the cart. Nothing reads it yet.
     */
    public static class FreeInfo {
    }
}
