/*
 * Serializable holder of a category's id, name and an mFkList id, with plain getters and setters.
 */
package com.garvavo.android.liman;

import java.io.Serializable;

public class TCategory implements Serializable {
    private int     mFkList;
    private int     mId;
    private String  mName;

    public int getFkList() {
        return mFkList;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setFkList(int fkList) {
        this.mFkList = fkList;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setName(String name) {
        this.mName = name;
    }
}
