/*
 * Carries a payment platform's number, name, rate and default rate, and implements Parcelable so
 * it can be passed in Intents and Bundles. The parcel constructor and writeToParcel must read and
 * write the four strings in the same order.
 */
package com.rennelio.duolabaoagent.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment platform a merchant can open, with its rate; a null rate means not opened.
 */
public class PayBankInfo implements Parcelable {
    private String num;
    private String name;
    private String rate;
    private String defaultRate;

    public PayBankInfo() {
    }

    /**
     * Reads num, name, rate, defaultRate in exactly the order writeToParcel writes them; a new
     * field must go at the same position in both.
     */
    protected PayBankInfo(Parcel in) {
        num = in.readString();
        name = in.readString();
        rate = in.readString();
        defaultRate = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances, and arrays of
     * them, from a parcel.
     */
    public static final Creator<PayBankInfo> CREATOR = new Creator<PayBankInfo>() {
        @Override
        public PayBankInfo createFromParcel(Parcel in) {
            return new PayBankInfo(in);
        }

        @Override
        public PayBankInfo[] newArray(int size) {
            return new PayBankInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(num);
        dest.writeString(name);
        // writeString accepts null, so a null rate survives the round trip and still reads as not
        // opened.
        dest.writeString(rate);
        dest.writeString(defaultRate);
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getDefaultRate() {
        return defaultRate;
    }

    public void setDefaultRate(String defaultRate) {
        this.defaultRate = defaultRate;
    }
}
