/*
 * Serializable record of one file entry: names and paths, plus size, timestamp and permission
 * flags held as preformatted strings. It also carries an icon int and the checked and directory
 * states. compareTo puts directories ahead of files and otherwise orders by lower-cased name.
 */
package com.garvavo.android.liman;

import java.io.Serializable;
import java.util.Locale;

public class TFile implements Comparable<TFile>, Serializable {
    private   String   mAbsolutePath;
    private   int      mIcon;
    private   String   mFileName;
    private   String   mFileSize;
    private   String   mFlagDir;
    private   String   mFlagExe;
    private   String   mFlagRead;
    private   String   mFlagWrite;
    private   String   mLastModified;
    private   String   mPath;
    /**
     * Selection state only; it plays no part in compareTo.
     */
    private   boolean  mChecked;
    private   boolean  mDirectory;

    /* start get */
    public String getAbsolutePath() {
        return this.mAbsolutePath;
    }
    public int getIcon() {
        return this.mIcon;
    }
    public String getFileName() {
        return  this.mFileName;
    }
    public String getFileSize() {
        return  this.mFileSize;
    }
    public String getFlagDir() { return this.mFlagDir; }
    public String getFlagExe() { return this.mFlagExe; }
    public String getFlagRead() { return this.mFlagRead; }
    public String getFlagWrite() { return this.mFlagWrite; }
    public String getLastModified() {
        return  this.mLastModified;
    }
    public void setIcon(int icon) {
        this.mIcon = icon;
    }
    public boolean isChecked() {
        return this.mChecked;
    }
    public boolean isDirectory() {
        return this.mDirectory;
    }
    /* end get */

    /* start set */
    public void setAbsolutePath(String absolutePath) {
        this.mAbsolutePath = absolutePath;
    }
    public void setChecked(boolean checked) {
        this.mChecked = checked;
    }
    public void setDirectory(boolean isDirectory) {
        this.mDirectory = isDirectory;
    }
    public void setFileName(String name) {
        this.mFileName = name;
    }
    public void setFileSize(String fileSize) {
        this.mFileSize = fileSize;
    }
    public void setFlagDir(String flagDir) { this.mFlagDir = flagDir; }
    public void setFlagExe(String flagExe) { this.mFlagExe = flagExe; }
    public void setFlagRead(String flagRead) { this.mFlagRead = flagRead; }
    public void setFlagWrite(String flagWrite) { this.mFlagWrite = flagWrite; }
    public void setPath(String path) { this.mPath = path; }
    public void setLastModified(String last) {
        this.mLastModified = last;
    }
    /* end set */

    @Override
    public int compareTo(TFile o) {
        // Builds one key per side from a "true"/"false" directory prefix and a lower-cased name,
        // with the two prefixes crossed between the sides. For a directory this and a file o, the
        // left key starts "false" and the right "true", so the result is negative and the
        // directory comes first. When both are directories or both are files, the names decide:
        // "Apple" comes before "banana" once Locale.US lower-casing removes case. A null file name
        // throws.
        return (((Boolean)o.isDirectory()).toString() + mFileName.toLowerCase(Locale.US)).compareTo(((Boolean)this.isDirectory()).toString() + o.getFileName().toLowerCase(Locale.US));
    }
}
