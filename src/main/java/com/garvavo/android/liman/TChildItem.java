/*
 * Serializable record for one child cell: value, row and column numbers, sort id, styling, and a
 * rating. All accessors are plain except the rating pair.
 */
package com.garvavo.android.liman;

import java.io.Serializable;

public class TChildItem implements Serializable {
    private int mColumnNumber;
    private int mFkRowItem;
    private int mId;
    private int mRowNumber;
    private int mTextColor;
    private int mTypeFace;
    private int mSortId;
    private boolean mUnderline;
    private String mValue;
    /**
     * An empty rating is never handed out: getRating also maps a stored empty string to null, so
     * callers need only a null check.
     */
    private String mRating;

    /* start get */
    public int getColumnNumber() {
        return mColumnNumber;
    }
    public int getFkRowItem() {
        return mFkRowItem;
    }
    public int getId() {
        return mId;
    }
    public String getRating() {
        if (mRating != null) { if (mRating.isEmpty()) return null; }
        return mRating;
    }
    public int getRowNumber() {
        return mRowNumber;
    }
    public int getSortId() { return mSortId; }
    public int getTextColor() {
        return mTextColor;
    }
    public int getTypeFace() {
        return mTypeFace;
    }
    public String getValue() {
        return mValue;
    }
    public boolean isUnderline() {
        return mUnderline;
    }
    /* end get */

    /* start set */
    public void setColumnNumber(int columnNumber) {
        mColumnNumber = columnNumber;
    }
    public void setFkRowItem(int fk) {
        mFkRowItem = fk;
    }
    public void setId(int id) {
        mId = id;
    }
    /**
     * Stores null for both null and the empty string; any other text, even a single blank, is kept
     * as given.
     */
    public void setRating(String rating) {
        if ( rating != null ) {
            if (rating.isEmpty())
                mRating = null;
            else
                mRating = rating;
        }
        else mRating = rating;
    }
    public void setRowNumber(int rowNumber) {
        mRowNumber = rowNumber;
    }
    public void setSortId(int sortId) {
        mSortId = sortId;
    }
    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }
    public void setTypeFace(int typeFace) {
        this.mTypeFace = typeFace;
    }
    public void setUnderline(boolean underline) {
        mUnderline = underline;
    }
    public void setValue(String value) {
        mValue = value;
    }

    /* end set */

}
