/*
 * Carries a PLAY, PAUSE or STOP status across Android Parcels by writing the enum constant's name
 * as a string and looking it up again on read, so a null status survives the round trip.
 */
package com.selvilio.mobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InterviewStatus implements Parcelable {
    public Status status;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written rather than the ordinal, so reordering constants does not change
        // what is read back; a null status becomes a null string.
        dest.writeString(status == null ? null : status.name());
    }

    public static final Parcelable.Creator<InterviewStatus> CREATOR = new Parcelable.Creator<InterviewStatus>() {
        @Override
        public InterviewStatus createFromParcel(Parcel source) {
            InterviewStatus interviewStatus = new InterviewStatus();
            String statusName = source.readString();
            if (statusName != null) {
                interviewStatus.status = Status.valueOf(statusName);
            }
            return interviewStatus;
        }

        @Override
        public InterviewStatus[] newArray(int size) {
            // Math.max turns a negative size into an empty array instead of a
            // NegativeArraySizeException.
            return new InterviewStatus[Math.max(0, size)];
        }
    };

    public enum Status {PLAY, PAUSE, STOP}
}
