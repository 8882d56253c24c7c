/*
 * Holds the settings sent with a published article: a publish flag, a category id, the appreciate
 * flag, a bonus switch with its type and amounts, and a special id. It is Parcelable so the
 * preview and settings activities can pass it through Intents. UgcPreViewActivity serialises it
 * with Gson, which by default uses field names such as ispub and tab_id as the JSON keys, so
 * renaming a field changes what is sent.
 */
package com.bratatia.car.page.article.preview;

import android.os.Parcel;
import android.os.Parcelable;

public class UgcSettingModel implements Parcelable {
    /**
     * These are the intended values for bonus_type, but the model itself does not check them.
     */
    public static final int BONUS_TYPE_READ = 0;//浏览文章
    public static final int BONUS_TYPE_VOTE = 1;//投票
    public static final int BONUS_TYPE_ANSWER = 2;//回答问题

    private int ispub = 0;//是否发布该文在小视界:0-否 1-是
    private int tab_id = 0;//文章分类的id号
    private boolean appreciate = true;//是否允许保存长按保存图片
    /**
     * Off by default. setBonusSetting turns it on, and only setBonus can turn it off.
     */
    private boolean bonus;

    private int bonus_type;
    private int special_id;
    private int rate;
    private double total_amount;
    private double per_amount;


    public int getPub() {
        return ispub;
    }

    public void setPub(final int pub) {
        ispub = pub;
    }

    public int getCategoryId() {
        return tab_id;
    }

    public void setCategoryId(final int id) {
        tab_id = id;
    }

    public boolean isAppreciate() {
        return appreciate;
    }

    /**
     * Flips the value rather than setting it, so two calls restore the original; appreciate starts
     * as true.
     */
    public void changeAppreciate() {
        appreciate = !appreciate;
    }

    public boolean needBonus() {
        return bonus;
    }

    public void setBonus(final boolean bonus) {
        this.bonus = bonus;
    }

    public void setBonusType(final int bonus_type) {
        this.bonus_type = bonus_type;
    }

    public int getBonusType() {
        return bonus_type;
    }

    public int getSpecialId() {
        return special_id;
    }

    public void setSpecialId(final int special_id) {
        this.special_id = special_id;
    }

    /**
     * Turns the bonus on and copies the rate and both amounts. bonus_type and special_id are left
     * untouched.
     */
    public void setBonusSetting(final ArticleBonus setting) {
        setBonus(true);
        rate = setting.getRate();
        total_amount = setting.getTotalAmount();
        per_amount = setting.getPerAmount();
    }

    public int getRate() {
        return rate;
    }

    public void setRate(final int rate) {
        this.rate = rate;
    }

    public double getTotalAmount() {
        return total_amount;
    }

    public double getPerAmount() {
        return per_amount;
    }

    public UgcSettingModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ispub);
        dest.writeInt(this.tab_id);
        // Each boolean is written as one byte, 1 for true, and the reader treats any non-zero byte
        // as true.
        dest.writeByte(this.appreciate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.bonus ? (byte) 1 : (byte) 0);
        dest.writeInt(this.bonus_type);
        dest.writeInt(this.special_id);
        dest.writeInt(this.rate);
        dest.writeDouble(this.total_amount);
        dest.writeDouble(this.per_amount);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: two ints, two bytes, three
     * ints, two doubles. A new field must be added at the same position on both sides.
     */
    private UgcSettingModel(Parcel in) {
        this.ispub = in.readInt();
        this.tab_id = in.readInt();
        this.appreciate = in.readByte() != 0;
        this.bonus = in.readByte() != 0;
        this.bonus_type = in.readInt();
        this.special_id = in.readInt();
        this.rate = in.readInt();
        this.total_amount = in.readDouble();
        this.per_amount = in.readDouble();
    }

    public static final Creator<UgcSettingModel> CREATOR = new Creator<UgcSettingModel>() {
        @Override
        public UgcSettingModel createFromParcel(Parcel source) {
            return new UgcSettingModel(source);
        }

        @Override
        public UgcSettingModel[] newArray(int size) {
            return new UgcSettingModel[size];
        }
    };
}
