/*
 * Plain holder for the display settings of one column: number, header text, text color, typeface,
 * underline, width in pixels and as a weight, a child-item flag, and an mFkList id. Report uses
 * the first column's header to decide whether the table gets a header row.
 */
package com.garvavo.android.liman;

public class TColumnProp {
    private   boolean mApplyToChildItem;
    private   int mColumnNumber;
    private   int mFkList;
    /**
     * Null means no header; Report checks only the first column's header for this.
     */
    private String mHeader;
    private   int mId;
    private   int mTextColor;
    private   int mTypeFace;
    private boolean mUnderline;
    private   int mWidthPixel;
    private float mWidthWeight;

    /* start get */
    public int getColumnNumber() {return mColumnNumber;}
    public String getHeader() {return mHeader;}
    public int getId() {return mId;}
    public int getTextColor() {return mTextColor;}
    public int getTypeFace() {return mTypeFace;}
    public int getWidthPixel() {return mWidthPixel;}
    public float getWidthWeight() {return mWidthWeight;}
    /**
     * Read through getFKList but written through setFkList; both use mFkList.
     */
    public int getFKList() {return mFkList;}
    public boolean isApplyToChildItem() {return mApplyToChildItem;}
    public boolean isUnderline() {return mUnderline;}
    /* end get */

    /* start set */
    public void setApplyToChildItem(boolean applyToChildItem) {mApplyToChildItem = applyToChildItem;}
    public void setColumnNumber(int columnNumber) {mColumnNumber = columnNumber;}
    public void setHeader(String header) {mHeader = header;}
    public void setId(int id) {mId = id;}
    public void setTextColor(int textColor) {mTextColor = textColor;}
    public void setTypeFace(int typeFace) {mTypeFace = typeFace;}
    public void setWidthPixel(int widthPixel) {mWidthPixel = widthPixel;}
    public void setWidthWeight(float widthWeight) {mWidthWeight = widthWeight;}
    public void setUnderline(boolean underline) {mUnderline = underline;}
    public void setFkList(int fkList) {mFkList = fkList;}
    /* end set */
}
