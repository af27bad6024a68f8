/*
 * Carries one driver input about drive and rest times (when it was made, its type, the driver card
 * number, a free-text reason and the chosen destination) and lets it travel between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. The timestamp travels as epoch milliseconds and both enums travel as
 * their constant names.
 */
package de.obvitix.mobile.android.spedionapp.ui.driveAndRest.driverinput;

import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.dtco.model.driverInput.DriveAndRestDriverInputType;

import java.util.Date;

public class DriveAndRestDriverInput implements Parcelable {

    private Date timestamp;
    private DriveAndRestDriverInputType inputType;
    private String driverDin;
    private String reason;
    private DriveAndRestDriverInputDestination destination;

    /**
     * Required by the Parcelable contract: the platform calls createFromParcel to rebuild an
     * instance from the data that writeToParcel produced, and newArray to size arrays of it.
     */
    public static final Creator<DriveAndRestDriverInput> CREATOR = new Creator<DriveAndRestDriverInput>() {
        @Override
        public DriveAndRestDriverInput createFromParcel(Parcel in) {
            return new DriveAndRestDriverInput(in);
        }

        @Override
        public DriveAndRestDriverInput[] newArray(int size) {
            return new DriveAndRestDriverInput[size];
        }
    };

    public DriveAndRestDriverInput() {
    }

    public DriveAndRestDriverInputDestination getDestination() {
        return destination;
    }

    public String getDriverDin() {
        return driverDin;
    }

    public DriveAndRestDriverInputType getInputType() {
        return inputType;
    }

    public String getReason() {
        return reason;
    }

    public Date getTimestamp() {
        return timestamp;
    }


    public void setDestination(DriveAndRestDriverInputDestination destination) {
        this.destination = destination;
    }

    public void setDriverDin(String driverDin) {
        this.driverDin = driverDin;
    }

    public void setInputType(DriveAndRestDriverInputType inputType) {
        this.inputType = inputType;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format: timestamp, inputType, driverDin, reason, destination,
        // matching the reads in the Parcel constructor. Timestamp, inputType and destination are
        // dereferenced here, so all three must be set before parceling, while driverDin and reason
        // go through writeString directly.
        dest.writeLong(timestamp.getTime());
        dest.writeString(inputType.name());
        dest.writeString(driverDin);
        dest.writeString(reason);
        dest.writeString(destination.name());
    }

    public DriveAndRestDriverInput(Date timestamp, DriveAndRestDriverInputType inputType, String driverDin, String reason, DriveAndRestDriverInputDestination destination) {
        this.timestamp = timestamp;
        this.inputType = inputType;
        this.driverDin = driverDin;
        this.reason = reason;
        this.destination = destination;
    }

    protected DriveAndRestDriverInput(Parcel in) {
        // The enums are rebuilt with valueOf on the stored name, so renaming a constant of either
        // enum stops older parcels from being read back.
        timestamp = new Date(in.readLong());
        inputType = DriveAndRestDriverInputType.valueOf(in.readString());
        driverDin = in.readString();
        reason = in.readString();
        destination = DriveAndRestDriverInputDestination.valueOf(in.readString());
    }
}
