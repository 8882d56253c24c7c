/*
 * Holds a bonus configuration (an integer rate, total_amount and per_amount) and flattens it into
 * an Android Parcel so it can travel inside an Intent. UgcSettingModel.setBonusSetting copies
 * these three values into the article settings.
 */
package com.bratatia.car.page.article.preview;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleBonus implements Parcelable {
    private int rate;
    private double total_amount;
    private double per_amount;

    public int getRate() {
        return rate;
    }

    public void setRate(final int rate) {
        this.rate = rate;
    }

    public double getTotalAmount() {
        return total_amount;
    }

    public void setTotalAmount(final double total_amount) {
        this.total_amount = total_amount;
    }

    public double getPerAmount() {
        return per_amount;
    }

    public void setPerAmount(final double per_amount) {
        this.per_amount = per_amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (int, double, double) must match the private Parcel constructor.
        // Reordering either side would make the reader load the values into the wrong fields.
        dest.writeInt(this.rate);
        dest.writeDouble(this.total_amount);
        dest.writeDouble(this.per_amount);
    }

    public ArticleBonus() {
    }

    private ArticleBonus(Parcel in) {
        this.rate = in.readInt();
        this.total_amount = in.readDouble();
        this.per_amount = in.readDouble();
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding instances from a Parcel,
     * so it must stay public static and keep that name.
     */
    public static final Creator<ArticleBonus> CREATOR = new Creator<ArticleBonus>() {
        @Override
        public ArticleBonus createFromParcel(Parcel source) {
            return new ArticleBonus(source);
        }

        @Override
        public ArticleBonus[] newArray(int size) {
            return new ArticleBonus[size];
        }
    };
}
