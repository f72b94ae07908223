/*
 * Carries a sequence number, a name, a label, hour and minute counts, a count and a tag across a
 * Parcel. writeToParcel flattens the fields, and CREATOR rebuilds an instance through the
 * protected Parcel constructor.
 */
package com.android.support.saview.core;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableState implements Parcelable {
    public int sequence;

    public String name;
    public String label;

    public int hours;
    public int minutes;

    public int count;
    public String tag;
    /**
     * Only label gets a non-null default. name and tag stay null, and writeString and readString
     * carry a null through unchanged.
     */
    public ParcelableState(){
        sequence = 0;
        hours = 0;
        minutes = 0;
        count = 0;
        label = "";
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them: sequence, hours, minutes, count,
     * then name, label, tag. Change both methods together.
     */
    protected ParcelableState(Parcel in) {
        sequence = in.readInt();
        hours = in.readInt();
        minutes = in.readInt();
        count = in.readInt();
        name  = in.readString();
        label = in.readString();
        tag = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when it unparcels the object,
     * so the name must not change.
     */
    public static final Creator<ParcelableState> CREATOR = new Creator<ParcelableState>() {
        @Override
        public ParcelableState createFromParcel(Parcel in) {
            return new ParcelableState(in);
        }

        @Override
        public ParcelableState[] newArray(int size) {
            return new ParcelableState[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int parcelFlags) {
        dest.writeInt(sequence);
        dest.writeInt(this.hours);
        dest.writeInt(minutes);
        dest.writeInt(count);
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(tag);
    }
}
