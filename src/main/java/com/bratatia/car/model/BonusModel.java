package com.bratatia.car.model;

import com.google.gson.JsonElement;

import java.util.HashMap;

/**
 * Bonuses (red packets): received and sent ones, the bonus rates of a price, and what the shake
 * page gets.
 */
public class BonusModel {

    /**
     * What a bonus row shows, for received and sent bonuses alike.
     */
    public interface IBonusModel {
        boolean random();

        String title();

        String grap_num();

        long expire_time();

        boolean show_delta_time();

        double remain_amount();

        boolean color_ful();

        int bonus_state();

        String detail_url();
    }

    public static abstract class BaseBonus implements IBonusModel {
        private boolean random;
        private String title;
        private String grap_num;
        private long expire_time;
        private boolean show_delta_time;
        private double remain_amount;
        private boolean color_ful;
        private int bonus_state;
        private String detail_url;

        @Override
        public boolean random() {
            return random;
        }

        @Override
        public String title() {
            return title;
        }

        @Override
        public String grap_num() {
            return grap_num;
        }

        @Override
        public long expire_time() {
            return expire_time;
        }

        @Override
        public boolean show_delta_time() {
            return show_delta_time;
        }

        @Override
        public double remain_amount() {
            return remain_amount;
        }

        @Override
        public boolean color_ful() {
            return color_ful;
        }

        @Override
        public int bonus_state() {
            return bonus_state;
        }

        @Override
        public String detail_url() {
            return detail_url;
        }
    }

    public static class BonusReceived extends BaseBonus {
        private String bonus_sn;

        public String bonus_sn() {
            return bonus_sn;
        }
    }

    public static class BonusSent extends BaseBonus {
        private String type_sn;

        public String type_sn() {
            return type_sn;
        }
    }

    /**
     * A bonus rate (percent) and the bonus it gives.
     */
    public static class BonusRatio {
        private int rate;
        private double total;

        public int rate() {
            return rate;
        }

        public double total() {
            return total;
        }
    }

    /**
     * The code of a bonus just made (RBonus.Make).
     */
    public static class TypeSn {
        private String type_sn;
    }

    /**
     * Shake page: the activity info and the bonuses. They are handed on to the web page as the
     * JSON they came in, so every key is kept.
     */
    public static class BonusesInfo extends HashMap<String, JsonElement> {
        public String tips() {
            JsonElement tips = get("tips");
            return tips == null ? null : tips.getAsString();
        }
    }

    public static class Bonuses extends HashMap<String, JsonElement> {
    }
}
