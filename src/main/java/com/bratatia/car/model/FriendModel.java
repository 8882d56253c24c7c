package com.bratatia.car.model;

import java.io.Serializable;
import java.util.List;

/**
 * Members (friends, counselors, shop visitors) and the rank list.
 */
public class FriendModel {

    /**
     * What is shown of a member; for a counselor also the company. Serializable: it travels to the
     * certification page as an extra.
     */
    public static class MemberDescription implements Serializable {
        private int member_id;
        private String avatar;
        private String nickname;
        private String counselor_name;
        private String company;
        private String company_addr;
        private String member_index;// url of the member's page
        private boolean subscribed;
        private int new_visitors;// visitors the shop owner has not looked at yet

        public int member_id() {
            return member_id;
        }

        public String avatar() {
            return avatar;
        }

        public String nickname() {
            return nickname;
        }

        public String consenlorName() {
            return counselor_name;
        }

        public String company() {
            return company;
        }

        public String company_addr() {
            return company_addr;
        }

        public String member_index() {
            return member_index;
        }

        public boolean subscribed() {
            return subscribed;
        }

        public void setSubscribed(boolean subscribed) {
            this.subscribed = subscribed;
        }

        public int new_visitors() {
            return new_visitors;
        }

        /**
         * The owner has seen the visitors: none is new any more.
         */
        public void clearVisitor() {
            new_visitors = 0;
        }
    }

    /**
     * An entry of a subscriber / follower / kin list; its description comes in mem_desc.
     */
    public static class MemberInfoModel {
        private int member_id;
        private boolean subscribed;

        public int member_id() {
            return member_id;
        }

        public boolean subscribed() {
            return subscribed;
        }
    }

    /**
     * A visitor of the counselor's shop.
     */
    public static class Visistor {
        private int member_id;
        private String avatar;
        private String nickname;
        private int clicks;
        private long last_time;

        public int member_id() {
            return member_id;
        }

        public String avatar() {
            return avatar;
        }

        public String nickname() {
            return nickname;
        }

        public int clicks() {
            return clicks;
        }

        public long last_time() {
            return last_time;
        }
    }

    /**
     * A first place of the member on the rank list.
     */
    public static class TopList {
        private int top_id;
        private int list_rank;
        private long list_date;
        private String list_sn;

        public int top_id() {
            return top_id;
        }

        public int list_rank() {
            return list_rank;
        }

        public long list_date() {
            return list_date;
        }

        public String list_sn() {
            return list_sn;
        }
    }

    /**
     * Member ids kept in a preference as JSON.
     */
    public static class MemberIds {
        private List<Integer> members;

        public List<Integer> getMembers() {
            return members;
        }

        public void setMembers(List<Integer> members) {
            this.members = members;
        }
    }
}
