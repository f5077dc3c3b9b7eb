package com.vellatra.mj.majia4.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vellatra.mj.majia4.model.User;

/**
 * 登录用户信息（只存一个用户）
 */
public class UserInfo {
    private DBHelper helper;

    public UserInfo(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * 是否有登录用户
     */
    public boolean hasData() {
        return getUser() != null;
    }

    /**
     * 取登录用户，没有时为null
     */
    public User getUser() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_USER, new String[]{"_id", "name", "mobile"}, null, null, null, null, "_id DESC", "1");
        User user = null;
        if (cursor.moveToFirst()) {
            user = new User(String.valueOf(cursor.getLong(0)), cursor.getString(1), cursor.getString(2));
        }
        cursor.close();
        helper.close();
        return user;
    }

    /**
     * 保存登录用户，替换之前的用户
     */
    public void saveUser(String name, String mobile) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("mobile", mobile);
        db.beginTransaction();
        db.delete(DBHelper.TABLE_USER, null, null);
        db.insert(DBHelper.TABLE_USER, null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        helper.close();
    }
}
