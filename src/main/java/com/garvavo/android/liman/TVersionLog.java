/*
 * Pairs a version title with its list of log lines and an expanded flag; each getter and setter
 * passes its value through unchanged.
 */
package com.garvavo.android.liman;

import java.util.ArrayList;

public class TVersionLog {
    private ArrayList<String> mAlVersionLog;
    private String mVersionTitle;

    // Extras
    private boolean __mExpanded;

    public ArrayList<String> getArrayChildren(){ return mAlVersionLog; }
    public String getVersionTitle(){ return mVersionTitle; }

    public void setArrayChildren(ArrayList<String> value){ mAlVersionLog = value; }
    public void setVersionTitle(String value){ mVersionTitle = value; }

    public void setExpanded(boolean value){ __mExpanded = value; }
    public boolean isExpanded(){ return __mExpanded; }
}
