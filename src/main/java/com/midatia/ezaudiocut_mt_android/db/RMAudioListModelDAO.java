/*
 * Wraps the ORM EntityDao for RMAudioListModel so that callers get a boolean or a list instead of
 * a checked SQLException. The constructor fetches the DAO once from the shared RMDataBaseHelper
 * singleton, and every method uses that field afterwards. Writes return false and queries return
 * null when the ORM throws, after the stack trace is printed, so callers must tell a null list
 * (failure) from an empty one (no rows).
 */
package com.midatia.ezaudiocut_mt_android.db;

import com.j256.ormlite.stmt.Where;

import android.content.Context;

import java.sql.SQLException;
import java.util.ArrayList;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.PreparedQuery;

import com.j256.ormlite.stmt.QueryBuilder;

public class RMAudioListModelDAO {
    /**
     * Set once by the constructor and left null if getDao threw.
     */
    private Dao  audioListModelDao;

    public RMAudioListModelDAO(Context context) {
        getAudiListInfoDao(context);
    }
    /**
     * Asks the helper for the DAO bound to RMAudioListModel and returns null on SQLException.
     */
    private Dao createAudioListDao(Context context){
        Dao dao = null;
        try {
            dao = RMDataBaseHelper.getInstance(context).getDao(RMAudioListModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dao;
    }
    /**
     * Creates the DAO only while the field is null. Because the constructor is the only caller,
     * this runs once per instance.
     */
    private Dao getAudiListInfoDao(Context context){
        if(audioListModelDao == null){
            audioListModelDao = createAudioListDao(context);
        }
        return audioListModelDao;
    }

    /**
     * Inserts a new row and returns true only when create completes without an SQLException.
     */
    public boolean addModel(RMAudioListModel model){
        try {
            audioListModelDao.create(model);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;

    }
    public boolean update(RMAudioListModel model){
        try {
            audioListModelDao.update(model);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
    public ArrayList<RMAudioListModel> allModels(){
        try {
            // Each query here builds a new builder from the DAO, so ordering and filters never
            // carry over between calls.
            QueryBuilder builder = audioListModelDao.queryBuilder();
            builder. orderBy("createDate", false);
            // Prepares the ordered select with no where clause and runs it through the builder's
            // own DAO, so every row is returned, including recycled ones.
            PreparedQuery preparedQuery = builder.prepare();
            ArrayList<RMAudioListModel> userList =(ArrayList) audioListModelDao.query(preparedQuery);
            return userList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    public ArrayList<RMAudioListModel> allModelWithOutInRecycle(){
        try {
            QueryBuilder builder = audioListModelDao.queryBuilder();
            builder. orderBy("createDate", false);
            // The where clause comes from the same builder, so the createDate ordering still
            // applies to where.query(). The next line keeps only rows whose recycle column is
            // false.
            Where where = builder.where();
            where.eq("recycle", false);
            ArrayList<RMAudioListModel> userList =(ArrayList) where.query();
            return userList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    public ArrayList<RMAudioListModel> allModelWithInRecycle(){
        try {
            QueryBuilder builder = audioListModelDao.queryBuilder();
            builder. orderBy("createDate", false);
            // Same as the previous query, but the filter keeps rows whose recycle column is true.
            Where where = builder.where();
            where.eq("recycle", true);
            ArrayList<RMAudioListModel> userList =(ArrayList) where.query();
            return userList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes the row matching the given model. The caller's object is left unchanged.
     */
    public boolean delete(RMAudioListModel userInfoModel){
        try {
            audioListModelDao.delete(userInfoModel);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Filters on the uuid column, which is the id, so at most one row matches: an empty list means
     * no match and null means the query failed.
     */
    public ArrayList<RMAudioListModel> findModelWithAudioName(String audioFileUUID){
        try {
            QueryBuilder builder = audioListModelDao.queryBuilder();
            builder. orderBy("createDate", false);
            Where where = builder.where();
            where.eq("uuid", audioFileUUID);
            ArrayList<RMAudioListModel> userList =(ArrayList) where.query();
            return userList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
