/*
 * Carries an announcement's subject and notes, which Gson fills from JSON, and passes them between
 * Android components as a Parcelable.
 */
package com.zenlafen.sogo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 公告資訊:{
 * "subject": 公告標題'string'
 * "notes": 公告內容'string',
 * }
 */
public class AnnouncementInfo implements Parcelable {

    // 公告標題
    @SerializedName("subject")
    private String subject;

    // 公告內容
    @SerializedName("notes")
    private String notes;

    /**
     * Reads the strings in the order writeToParcel writes them, subject first and then notes.
     * Changing one order without the other swaps the two fields.
     */
    protected AnnouncementInfo(Parcel in) {
        subject = in.readString();
        notes = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(notes);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so there are no content flags to
        // report.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild single instances and typed arrays when it unparcels this
     * class.
     */
    public static final Creator<AnnouncementInfo> CREATOR = new Creator<AnnouncementInfo>() {
        @Override
        public AnnouncementInfo createFromParcel(Parcel in) {
            return new AnnouncementInfo(in);
        }

        @Override
        public AnnouncementInfo[] newArray(int size) {
            return new AnnouncementInfo[size];
        }
    };

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public String toString() {
        return "AnnouncementInfo{" +
                "subject='" + subject + '\'' +
                ", notes='" + notes + '\'' +
                '}';
    }
}
