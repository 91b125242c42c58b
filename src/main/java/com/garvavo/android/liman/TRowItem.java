/*
 * Represents one row of a list: its items and their nested child lists, an optional attachment, a
 * checkbox state, dates, and the ids that tie it to a list and a category. Two setters normalize
 * their input on the way in, and the rest pass values straight through. The fields under Extras
 * hold an expanded flag and a list name, each with its own accessor pair.
 */
package com.garvavo.android.liman;

import java.util.ArrayList;

public class TRowItem {
    private ArrayList<TItem> mAlItem;
	private ArrayList<ArrayList<TChildItem>> mAlChildItem;
    private String mAttachment;
    private boolean mCbState;
    private Long mDate;
    private Long mDeleteDate;
    private boolean mDeleteFlag;
    private int mFkCategory;
    private int mFkList;
    private int mId;
    private int mSortId;

    // Extras
    private boolean __mExpanded;
    private String __mListName;

    public ArrayList<TItem> getAlItem(){ return mAlItem; }
	public ArrayList<ArrayList<TChildItem>> getAlChildItem(){ return mAlChildItem; }
    public String getAttachment(){ return mAttachment; }
    public boolean getCbState(){ return mCbState; }
    public Long getDate() { return mDate; }
    public Long getDeleteDate() { return mDeleteDate; }
    /**
     * Boxes the int field, so it never returns null, and a category that was never set reads as 0.
     */
    public Integer getFkCategory() { return mFkCategory; }
    public int getFkListId() { return mFkList; }
    public int getId(){ return mId; }
    public int getSortId() { return mSortId; }

    public boolean get__Expanded(){ return __mExpanded; }
    public String get__listname(){ return __mListName; }

    public void setAlItem(ArrayList<TItem> alItem){ mAlItem = alItem; }
	public void setAlChildItem(ArrayList<ArrayList<TChildItem>> alChildItem){ mAlChildItem = alChildItem; }
    /**
     * Only values containing // are kept. Anything else clears the attachment to null, including
     * null itself and a plain name such as photo.jpg.
     */
    public void setAttachment(String attachment){
        if(attachment != null && attachment.contains("//")) mAttachment = attachment; else mAttachment = null;
    }
    public void setCbState(boolean cbState){ mCbState = cbState; }
    /**
     * A date of 0 is stored as null, so getDate returns null for both 0 and null input. Any other
     * value is kept, negative ones included.
     */
    public void setDate(Long date){
        if(date != null && date == 0) mDate = null; else mDate = date;
    }
    public void setDeleteDate(Long deleteDate){ mDeleteDate = deleteDate; }
    public void setDeleteFlag(boolean deleteFlag){ mDeleteFlag = deleteFlag; }
    public void setFkCategory(int fkCategory){ mFkCategory = fkCategory; }
    public void setFkList(int fkList){ mFkList = fkList; }
    public void setId(int id){ mId = id; }
    public void setSortId(int sortId){ mSortId = sortId; }


    public void set__Expanded(boolean expanded) { __mExpanded = expanded; }
    public void set__listname(String listName) { __mListName = listName; }
}
