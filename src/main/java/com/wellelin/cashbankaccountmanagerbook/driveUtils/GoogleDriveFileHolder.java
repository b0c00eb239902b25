/*
 * Holds the metadata of one Google Drive file (ID, name, MIME type, size, starred flag, created
 * and modified times) as a plain mutable bean, one getter and setter per field, with nothing
 * checked or derived, so each getter returns whatever was last set.
 */
package com.wellelin.cashbankaccountmanagerbook.driveUtils;

import com.google.api.client.util.DateTime;

public class GoogleDriveFileHolder {
    private DateTime createdTime;
    private String id;
    private String mimeType;
    private DateTime modifiedTime;
    private String name;
    /**
     * Primitive, so getSize reports 0 until setSize is called, the same value it reports for an
     * empty file.
     */
    private long size;
    /**
     * Boxed Boolean, so getStarred returns null rather than false until setStarred is called.
     */
    private Boolean starred;

    public GoogleDriveFileHolder() {
    }

    public DateTime getCreatedTime() {
        return this.createdTime;
    }

    public String getId() {
        return this.id;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public DateTime getModifiedTime() {
        return this.modifiedTime;
    }

    public String getName() {
        return this.name;
    }

    public long getSize() {
        return this.size;
    }

    public Boolean getStarred() {
        return this.starred;
    }

    public void setCreatedTime(DateTime createdTime) {
        this.createdTime = createdTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setModifiedTime(DateTime modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStarred(Boolean starred) {
        this.starred = starred;
    }
}
