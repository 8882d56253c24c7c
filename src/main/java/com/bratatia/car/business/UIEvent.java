package com.bratatia.car.business;

/**
 * Events between screens, posted on the EventBus.
 */
public class UIEvent {

    /**
     * A numbered notice: 14 the WeChat app was opened for login, 17 a refund changed, 24/25 a
     * limited-sale countdown ended (started / both lists).
     */
    public static class InnerMessage {
        private int type;

        public InnerMessage(int type) {
            this.type = type;
        }

        public int event_type() {
            return type;
        }
    }

    /**
     * The stored login ended.
     */
    public static class Logout {
    }

    /**
     * A login finished.
     */
    public static class Logined {
    }

    /**
     * An article was deleted; every list showing it drops it.
     */
    public static class ArticleDelEvent {
        private int specialId;

        public ArticleDelEvent(int specialId) {
            this.specialId = specialId;
        }

        public int getSpecialId() {
            return specialId;
        }
    }

    /**
     * The address list changed (an address was added or edited).
     */
    public static class AddressListUpdate {
    }

    /**
     * A goods row asks its list to put goods_id into the cart. Only the list whose repository has
     * the given hash takes it.
     */
    public static class AddGoodsForBlockList {
        public final int goods_id;
        private final int repositoryHash;

        public AddGoodsForBlockList(int goods_id, int repositoryHash) {
            this.goods_id = goods_id;
            this.repositoryHash = repositoryHash;
        }

        public boolean needHandle(int repositoryHash) {
            return this.repositoryHash == repositoryHash;
        }
    }
}
