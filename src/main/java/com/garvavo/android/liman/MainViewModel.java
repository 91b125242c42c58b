/*
 * Holds the selection state shared by the activity and its fragments in a SavedStateHandle, so it
 * survives process recreation. It covers list id, category, row item id, column, password, item,
 * child items and file. Expanded row ids live in a plain list, empty in each new instance. Callers
 * fill the state before showing a screen, as Main does for alarms. getCategory falls back to the
 * list's default category from the database.
 */
package com.garvavo.android.liman;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateHandle;

import java.util.ArrayList;

public class MainViewModel extends AndroidViewModel {
    private static final String AL_CHILD_ITEM = "alChildItem";
    private static final String CATEGORY = "category";
    private static final String CHILDITEM = "childItem";
    private static final String COLUMN = "column";
    private static final String FILE = "file";
    private static final String ITEM = "item";
    private static final String LIST_ID = "listId";
    private static final String PASSWORD = "password";
    private static final String ROWITEM_ID = "rowItemId";

    private final SavedStateHandle mState;
    /**
     * Not stored in mState, so expanded rows survive configuration changes with the view model but
     * not process recreation.
     */
    private final ArrayList<Integer> mAlExpanded = new ArrayList<>();

    public MainViewModel(@NonNull Application application, SavedStateHandle savedStateHandle) {
        super(application);
        mState = savedStateHandle;
        // Seeds only missing keys, so restored values are kept, and the three Integer getters
        // return 0 rather than null by default.
        if (!mState.contains(COLUMN))
            setColumn(0);
        if (!mState.contains(LIST_ID))
            setListId(0);
        if (!mState.contains(ROWITEM_ID))
            setRowItemId(0);
    }

    /**
     * Resets category, column, password and row item id; the list id, item, child items, file and
     * expanded rows keep their values.
     */
    public void clearViewModel() {
        setCategory(null);
        setColumn(0);
        setPassword(null);
        setRowItemId(0);
    }

    public ArrayList<TChildItem> getAlChildItem() {
        return mState.get(AL_CHILD_ITEM);
    }

    public ArrayList<Integer> getAlExpanded() {
        return mAlExpanded;
    }

    public TCategory getCategory() {
        // Lazily loads the default category of the current list id and stores it, so later calls
        // return it without querying again.
        if (!mState.contains(CATEGORY)) {
            DatabaseHandler db = DatabaseHandler.getInstance(getApplication());
            mState.set(CATEGORY, db.selectDefaultCategory(getListId()));
        }

        return mState.get(CATEGORY);
    }

    public TChildItem getChildItem() {
        return mState.get(CHILDITEM);
    }

    public Integer getColumn() {
        return mState.get(COLUMN);
    }

    public TFile getFile() {
        return mState.get(FILE);
    }

    public TItem getItem() {
        return mState.get(ITEM);
    }

    public Integer getListId() {
        return mState.get(LIST_ID);
    }

    public String getPassword() {
        return mState.get(PASSWORD);
    }

    public Integer getRowItemId() {
        return mState.get(ROWITEM_ID);
    }

    public void setAlChildItem(ArrayList<TChildItem> alChildItem) {
        mState.set(AL_CHILD_ITEM, alChildItem);
    }

    public void setCategory(TCategory category) {
        // null removes the key instead of storing null, so the next getCategory reloads the list's
        // default.
        if (category == null)
            mState.remove(CATEGORY);
        else
            mState.set(CATEGORY, category);
    }

    public void setChildItem(TChildItem childItem) {
        mState.set(CHILDITEM, childItem);
    }

    public void setItem(TItem item) {
        mState.set(ITEM, item);
    }

    public void setPassword(String password) {
        mState.set(PASSWORD, password);
    }

    public void setColumn(int column) {
        mState.set(COLUMN, column);
    }

    public void setFile(TFile file) {
        mState.set(FILE, file);
    }

    public void setListId(int listId) {
        mState.set(LIST_ID, listId);
    }

    public void setRowItemId(int rowItemId) {
        mState.set(ROWITEM_ID, rowItemId);
    }

    public void addRowItemAlExpanded(int rowItemId) {
        if (!mAlExpanded.contains(rowItemId))
            mAlExpanded.add(rowItemId);
    }

    public void removeAllRowItemAlExpanded() {
        mAlExpanded.clear();
    }

    public void removeRowItemAlExpanded(int rowItemId) {
        if (mAlExpanded.contains(rowItemId))
            mAlExpanded.remove((Integer)rowItemId);
    }
}
