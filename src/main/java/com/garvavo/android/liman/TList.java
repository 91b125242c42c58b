/*
 * Holds the settings and counters of one list as plain fields with matching getters and setters.
 * Nothing is computed or validated except the password, which treats an empty string the same as
 * having no password.
 */
package com.garvavo.android.liman;

public class TList {
    private boolean mAutoSort;
    private boolean mCheckbox;
    /**
     * Boxed so it can hold null, so getDeleteDate may return null and callers must not unbox it
     * blindly.
     */
    private Long mDeleteDate;
    private boolean mEditable;
    private boolean mExpandable;
    private int mId;
    private String mName;
    /**
     * Both counts are stored exactly as given. Nothing here keeps them in step with the rows, so
     * whoever changes the rows must also set these counts.
     */
    private int mNumberOfUncheckedRowItem;
    private int mNumberOfRow;
    private String mPassword;
    private String mSearchIndex;
    private int mSortId;
    private boolean mSwipeDelete;

    public boolean getAutoSort(){ return mAutoSort; }
    public boolean getCheckbox(){ return mCheckbox; }
    public Long getDeleteDate(){ return mDeleteDate; }
    public boolean getEditable(){ return mEditable; }
    public boolean getExpandable(){ return mExpandable; }
    public int getId(){ return mId; }
    public String getName(){ return mName; }
    public int getNumberOfRow(){ return mNumberOfRow; }
    public int getNumberOfUncheckedRowItem(){ return mNumberOfUncheckedRowItem; }
    /**
     * Returns null for both a null and an empty stored value, so a single null check tells whether
     * the list has a password.
     */
    public String getPassword() {
        if(mPassword != null && mPassword.isEmpty()) return null; else return mPassword;
    }
    public String getSearchIndex() { return mSearchIndex; }
    public int getSortId(){ return mSortId; }
    public boolean getSwipeDelete(){ return mSwipeDelete; }

    public void setAutoSort(boolean autoSort){ mAutoSort = autoSort; }
    public void setCheckbox(boolean checkbox){ mCheckbox = checkbox; }
    public void setDeleteDate(Long deleteDate){ mDeleteDate = deleteDate; }
    public void setEditable(boolean editable){ mEditable = editable; }
    public void setExpandable(boolean expandable){ mExpandable = expandable; }
    public void setId(int id){ mId = id; }
    public void setName(String name){ mName = name; }
    public void setNumberOfRow(int numberOfRow){ mNumberOfRow = numberOfRow; }
    public void setNumberOfUncheckedRowItem(int numberOfUncheckedRowItem){ mNumberOfUncheckedRowItem = numberOfUncheckedRowItem; }
    /**
     * An empty password is stored as null, so setPassword("") followed by getPassword() gives
     * null. Any other string is kept unchanged, including one made only of spaces.
     */
    public void setPassword(String password){
        if(password != null && password.isEmpty()) mPassword = null; else mPassword = password;
    }
    public void setSearchIndex(String searchIndex){ mSearchIndex = searchIndex; }
    public void setSortId(int sortId){ mSortId = sortId; }
    public void setSwipeDelete(boolean swipeDelete) { mSwipeDelete = swipeDelete;}
}
