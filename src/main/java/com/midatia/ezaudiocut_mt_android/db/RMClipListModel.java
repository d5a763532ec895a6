/*
 * Describes one row of the t_cliplist table, with uuid as the primary key. It follows the same
 * default-filled pattern as RMAudioListModel, but adds modifyDate, size, detail, markType and
 * openFlag, and drops the file type and source fields. RMClipsListModelDAO is the only code shown
 * that reads or writes these rows. The public refreshImgNoCache field is the one member with no
 * column, so it lives only in memory.
 */
package com.midatia.ezaudiocut_mt_android.db;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import com.j256.ormlite.field.DatabaseField;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_cliplist")
public class RMClipListModel implements Serializable {

    /**
     * Primary key, and the column modelsWithUUID filters on.
     */
    @DatabaseField(columnName = "uuid", id = true)
    private String uuid = UUID.randomUUID().toString();

    /**
     * All clip list queries sort on this column.
     */
    @DatabaseField(columnName = "createDate")
    private Date createDate = new Date();

    /**
     * Set once at construction. Nothing shown updates it on change, so a caller that edits a clip
     * must call setModifyDate before update.
     */
    @DatabaseField(columnName = "modifyDate")
    private Date modifyDate = new Date();

    /**
     * Starts as the construction time rather than null.
     */
    @DatabaseField(columnName = "deleteDate")
    private Date deleteDate = new Date();


    @DatabaseField(columnName = "duration")
    private long duration = 0;

    /**
     * Filled only through setSize, since no code shown computes it.
     */
    @DatabaseField(columnName = "size")
    private long size = 0;


    @DatabaseField(columnName = "fileName")
    private String fileName = "";

    /**
     * A free-text column separate from locationString. Both default to empty.
     */
    @DatabaseField(columnName = "detail")
    private String detail = "";

    @DatabaseField(columnName = "markType")
    private long markType = 0;



    @DatabaseField(columnName = "folderID")
    private String folderID = "";


    /**
     * Splits the clip lists: allModelWithInRecycle returns true rows and allModelWithOutInRecycle
     * returns false rows.
     */
    @DatabaseField(columnName = "recycle")
    private boolean recycle = false;

    @DatabaseField(columnName = "newItem")
    private boolean newItem = true;

    /**
     * Boxed Double like longitude, so null is allowed, unlike the primitive fields.
     */
    @DatabaseField(columnName = "latitude")
    private Double latitude = 0.0;

    @DatabaseField(columnName = "longitude")
    private Double longitude = 0.0;

    @DatabaseField(columnName = "locationString")
    private String locationString = "";

    /**
     * Defaults to true, like newItem, while recycle defaults to false.
     */
    @DatabaseField(columnName = "openFlag")
    private boolean openFlag = true;
    public boolean refreshImgNoCache = false;
    public Date getCreateDate() {
        return createDate;
    }

    public Date getDeleteDate() {
        return deleteDate;
    }

    public String getDetail() {
        return detail;
    }

    public long getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFolderID() {
        return folderID;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLocationString() {
        return locationString;
    }


    public Double getLongitude() {
        return longitude;
    }

    public long getMarkType() {
        return markType;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public long getSize() {
        return size;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isNewItem() {
        return newItem;
    }

    public boolean isOpenFlag() {
        return openFlag;
    }

    public boolean isRecycle() {
        return recycle;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setDeleteDate(Date deleteDate) {
        this.deleteDate = deleteDate;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFolderID(String folderID) {
        this.folderID = folderID;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMarkType(long markType) {
        this.markType = markType;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    public void setNewItem(boolean newItem) {
        this.newItem = newItem;
    }

    public void setOpenFlag(boolean openFlag) {
        this.openFlag = openFlag;
    }

    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Lists every persisted column and leaves out refreshImgNoCache.
        return "RMAudioListModel{" +
                "uuid='" + uuid + '\'' +
                ", createDate=" + createDate +
                ", modifyDate=" + modifyDate +
                ", deleteDate=" + deleteDate +
                ", duration=" + duration +
                ", size=" + size +
                ", fileName='" + fileName + '\'' +
                ", detail='" + detail + '\'' +
                ", markType=" + markType +
                ", folderID='" + folderID + '\'' +
                ", recycle=" + recycle +
                ", newItem=" + newItem +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", locationString='" + locationString + '\'' +
                ", openFlag=" + openFlag +
                '}';
    }
}
