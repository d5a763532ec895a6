/*
 * Describes one row of the t_audiolist table, with each annotated field stored in the named column
 * and uuid as the primary key. Every field starts with a default (a random UUID, the construction
 * time, zero, an empty string or a fixed flag), so a new instance can be inserted without setting
 * everything. RMAudioListTool replaces the uuid with the file's base name, fills duration, size,
 * type and source, and derives locationString before RMAudioListModelDAO inserts the object.
 */
package com.midatia.ezaudiocut_mt_android.db;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import com.j256.ormlite.field.DatabaseField;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_audiolist")
public class RMAudioListModel implements Serializable {

    /**
     * Primary key, and also the base name of the audio file, because updateQualityFormatIfNeed
     * opens audioDir/uuid.fileType. findModelWithAudioName matches rows on this column.
     */
    @DatabaseField(columnName = "uuid", id = true)
    private String uuid = UUID.randomUUID().toString();

    /**
     * Every list query in RMAudioListModelDAO sorts on this column.
     */
    @DatabaseField(columnName = "createDate")
    private Date createDate = new Date();

    /**
     * Starts as the construction time rather than null, and nothing shown here ties it to the
     * recycle flag.
     */
    @DatabaseField(columnName = "deleteDate")
    private Date deleteDate = new Date();

    /**
     * Treated as milliseconds: the bitrate fallback divides it by 1000.0 to get seconds, and a
     * value of 0 makes that fallback report 0Kbps.
     */
    @DatabaseField(columnName = "duration")
    private long duration = 0;


    @DatabaseField(columnName = "fileName")
    private String fileName = "";

    /**
     * Bytes, taken from File.length(), which is 0 when the file is missing.
     */
    @DatabaseField(columnName = "fileSize")
    private long fileSize = 0;

    /**
     * Extension without the dot, used to rebuild the file path and compared case-insensitively
     * with "wav" to choose how the bitrate is computed.
     */
    @DatabaseField(columnName = "fileType")
    private String fileType = "";

    /**
     * Copied from OperationType.code when the row is created.
     */
    @DatabaseField(columnName = "souceType")
    private String souceType = "";


    @DatabaseField(columnName = "folderID")
    private String folderID = "";


    /**
     * The DAO splits its lists on this flag: allModelWithInRecycle returns true rows and
     * allModelWithOutInRecycle returns false rows.
     */
    @DatabaseField(columnName = "recycle")
    private boolean recycle = false;

    @DatabaseField(columnName = "newItem")
    private boolean newItem = true;

    /**
     * Boxed Double, so unlike the primitive fields it can hold null if a caller sets it.
     */
    @DatabaseField(columnName = "latitude")
    private Double latitude = 0.0;

    @DatabaseField(columnName = "longitude")
    private Double longitude = 0.0;

    /**
     * Holds the format summary "sampleRate   bitrate   channel" built by
     * updateQualityFormatIfNeed. A non-empty value marks the file as already probed, so it is not
     * probed again.
     */
    @DatabaseField(columnName = "locationString")
    private String locationString = "";
    @DatabaseField(columnName = "complete")
    private boolean complete = false;

    public Date getCreateDate() {
        return createDate;
    }

    public Date getDeleteDate() {
        return deleteDate;
    }

    public long getDuration() {
        return duration;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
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

    public String getSouceType() {
        return souceType;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isNewItem() {
        return newItem;
    }

    public boolean isRecycle() {
        return recycle;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setDeleteDate(Date deleteDate) {
        this.deleteDate = deleteDate;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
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

    public void setNewItem(boolean newItem) {
        this.newItem = newItem;
    }

    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }

    public void setSouceType(String souceType) {
        this.souceType = souceType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "RMAudioListModel{" +
                "uuid='" + uuid + '\'' +
                ", createDate=" + createDate +
                ", deleteDate=" + deleteDate +
                ", duration=" + duration +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", fileType='" + fileType + '\'' +
                ", souceType='" + souceType + '\'' +
                ", folderID='" + folderID + '\'' +
                ", recycle=" + recycle +
                ", newItem=" + newItem +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", locationString='" + locationString + '\'' +
                ", complete=" + complete +
                '}';
    }
}
