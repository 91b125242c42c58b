package com.garvavo.android.liman;

/**
 * One row of the logger table: an ISO-8601 date, a type ("E" error, "I" info) and the text.
 */
public class TLogger {
    private int     mId;
    private String  mDate;
    private String  mType;
    private String  mValue;

    public int getId() {
        return mId;
    }

    public String getDate() {
        return mDate;
    }

    public String getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setValue(String value) {
        this.mValue = value;
    }
}
