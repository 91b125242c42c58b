/*
 * Serializable record for one cell: value, column number, an mFkRowItem id, its own id, text
 * styling and a rating. ProviderAquote treats a null getValue as "no entry at this position".
 */
package com.garvavo.android.liman;

import java.io.Serializable;

public class TItem implements Serializable {
    private int mColumnNumber;
    private int mFkRowItem;
    private int mId;
    private int mTextColor;
    private int mTypeFace;
    private boolean mUnderline;
    /**
     * The cell text lives in mText but is exposed through getValue and setValue; null is a
     * meaningful state for callers.
     */
    private String mText;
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
    /**
     * Like setRating, turns an empty rating into null, so callers see either null or non-empty
     * text.
     */
    public String getRating() {
        if (mRating != null) { if (mRating.isEmpty()) return null; }
        return mRating;
    }
    public int getTextColor() {
        return mTextColor;
    }
    public int getTypeFace() {
        return mTypeFace;
    }
    public String getValue() {
        return mText;
    }
    public boolean isUnderline() {
        return mUnderline;
    }
    /* end get */

    /* start set */
    public void setColumnNumber(int columnNumber) {
        mColumnNumber = columnNumber;
    }
    public void setFkRowItem(int mFkRowItem) {
        this.mFkRowItem = mFkRowItem;
    }
    public void setId(int mId) {
        this.mId = mId;
    }
    public void setRating(String rating) {
        // Null and "" are both stored as null; any other string, even a blank one, is kept
        // unchanged.
        if ( rating != null ) {
            if (rating.isEmpty())
                mRating = null;
            else
                mRating = rating;
        }
        else mRating = rating;
    }
    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
    }
    public void setTypeFace(int typeFace) {
        this.mTypeFace = typeFace;
    }
    public void setUnderline(boolean underline) {
        this.mUnderline = underline;
    }
    public void setValue(String value) {
        this.mText = value;
    }
    /* end set */

}
