/*
 * Holds a speed limit in km/h together with the time it was recorded, and passes it between
 * Android components as a Parcel or through Java serialization. The value constructor stamps the
 * current time from DateUtilities. writeToParcel and readFromParcel must keep the same order: the
 * double first, then the timestamp as epoch milliseconds.
 */
package de.obvitix.mobile.navigation.base.destination;

import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.Serializable;
import java.util.Date;

public class SpeedLimit implements Serializable, Parcelable {
    public static final Creator<SpeedLimit> CREATOR = new Creator<SpeedLimit>() {
        public SpeedLimit createFromParcel(Parcel in) {
            return new SpeedLimit(in);
        }

        public SpeedLimit[] newArray(int size) {
            return new SpeedLimit[size];
        }
    };
    private static final long serialVersionUID = 5162475397894932135L;
    private double speedLimitInKmH;
    private Date timestamp;

    public SpeedLimit() {
    }

    /**
     * Stamps the creation time here; the no-arg constructor leaves timestamp null.
     */
    public SpeedLimit(double speedLimitInKmH) {
        setSpeedLimitInKmH(speedLimitInKmH);
        setTimestamp(DateUtilities.getActDateTime());
    }

    public SpeedLimit(Parcel in) {
        readFromParcel(in);
    }

    /**
     * A null timestamp is written as 0, so it comes back as a Date at epoch 0, not as null.
     */
    private void readFromParcel(Parcel in) {
        speedLimitInKmH = in.readDouble();
        timestamp = new Date(in.readLong());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getSpeedLimitInKmH() {
        return speedLimitInKmH;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setSpeedLimitInKmH(double speedLimitInKmH) {
        this.speedLimitInKmH = speedLimitInKmH;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(speedLimitInKmH);
        dest.writeLong(timestamp != null ? timestamp.getTime() : 0L);
    }
}
