/*
 * Gives RMClipListModel rows the same boolean-or-list access that RMAudioListModelDAO gives audio
 * rows. It gets its EntityDao from the same RMDataBaseHelper singleton, so both tables share one
 * database file. Any SQLException is printed and turned into false or null, and every query sorts
 * by createDate.
 */
package com.midatia.ezaudiocut_mt_android.db;

import com.j256.ormlite.stmt.Where;

import android.content.Context;

import java.sql.SQLException;
import java.util.ArrayList;

import com.j256.ormlite.dao.Dao;

import com.j256.ormlite.stmt.PreparedQuery;

import com.j256.ormlite.stmt.QueryBuilder;

public class RMClipsListModelDAO {
    /**
     * Stays null if getDao throws, and all the methods below use it as is.
     */
    private Dao  mDao;

    public RMClipsListModelDAO(Context context) {
        getAudiListInfoDao(context);
    }
    /**
     * Requests the DAO bound to RMClipListModel and returns null on failure.
     */
    private Dao createClipListDao(Context context){
        Dao dao = null;
        try {
            dao = RMDataBaseHelper.getInstance(context).getDao(RMClipListModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dao;
    }
    /**
     * Shares its name with the audio DAO's helper but returns the clip DAO. It creates the DAO
     * only while the field is null.
     */
    private Dao getAudiListInfoDao(Context context){
        if(mDao == null){
            mDao = createClipListDao(context);
        }
        return mDao;
    }

    /**
     * Inserts the clip and returns true only if no SQLException was thrown.
     */
    public boolean addModel(RMClipListModel model){
        try {
            mDao.create(model);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;

    }
    /**
     * Writes the model's current field values to its stored row. Callers are responsible for
     * updating modifyDate.
     */
    public boolean update(RMClipListModel model){
        try {
            mDao.update(model);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
    public ArrayList<RMClipListModel> allModels(){
        try {
            QueryBuilder builder = mDao.queryBuilder();
            builder. orderBy("createDate", false);
            // No where clause, so recycled clips are included as well.
            PreparedQuery preparedQuery = builder.prepare();
            ArrayList<RMClipListModel> userList =(ArrayList) mDao.query(preparedQuery);
            return userList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    public ArrayList<RMClipListModel> allModelWithOutInRecycle(){
        try {
            QueryBuilder builder = mDao.queryBuilder();
            builder. orderBy("createDate", false);
            // The filter keeps the builder's ordering and returns only clips whose recycle column
            // is false.
            Where where = builder.where();
            where.eq("recycle", false);
            ArrayList<RMClipListModel> userList =(ArrayList) where.query();
            return userList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    public ArrayList<RMClipListModel> allModelWithInRecycle(){
        try {
            QueryBuilder builder = mDao.queryBuilder();
            builder. orderBy("createDate", false);
            // Returns only clips whose recycle column is true, newest rows according to the same
            // createDate ordering.
            Where where = builder.where();
            where.eq("recycle", true);
            ArrayList<RMClipListModel> userList =(ArrayList) where.query();
            return userList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes the clip's row and returns false only when the ORM throws.
     */
    public boolean delete(RMClipListModel model){
        try {
            mDao.delete(model);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    //按uuid查找
    public ArrayList<RMClipListModel> modelsWithUUID(String iD){
        // Matches on the id column, so at most one clip returns. Null here means the query failed,
        // not that nothing matched.
        try {
            QueryBuilder builder = mDao.queryBuilder();
            builder. orderBy("createDate", false);
            Where where = builder.where();
            where.eq("uuid", iD);
            ArrayList<RMClipListModel> userList =(ArrayList) where.query();
            return userList;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}
