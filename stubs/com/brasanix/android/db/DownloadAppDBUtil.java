/*
 * Replacement for the community SDK's download database, which is not available here: it keeps
 * the download profiles in SQLite, one row per app id.
 */
package com.brasanix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasanix.android.model.MCLibDownloadProfileModel;

import java.util.ArrayList;
import java.util.List;

public class DownloadAppDBUtil extends SQLiteOpenHelper {

	private static final String TABLE = "download_app";
	private static final String[] COLUMNS = {"app_id", "app_type", "url", "status", "stop_req",
			"download_size", "file_size"};

	private static DownloadAppDBUtil instance;

	private final Context context;

	private DownloadAppDBUtil(Context context) {
		super(context, "mc_lib_download.db", null, 1);
		this.context = context;
	}

	/**
	 * One database helper for the application that the context belongs to.
	 */
	public static synchronized DownloadAppDBUtil getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new DownloadAppDBUtil(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (app_id INTEGER PRIMARY KEY, app_type INTEGER, url TEXT,"
				+ " status INTEGER, stop_req INTEGER, download_size INTEGER, file_size INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Saves the profile under its app id: a new one is added, a stored one is overwritten only
	 * when replace is true.
	 */
	public synchronized void addOrUpdateAppDownloadProfile(MCLibDownloadProfileModel model, boolean replace) {
		ContentValues values = new ContentValues();
		values.put("app_id", model.getAppId());
		values.put("app_type", model.getAppType());
		values.put("url", model.getUrl());
		values.put("status", model.getStatus());
		values.put("stop_req", model.getStopReq());
		values.put("download_size", model.getDownloadSize());
		values.put("file_size", model.getFileSize());
		getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
	}

	public List<MCLibDownloadProfileModel> getDownloadProfileByStatus(int status) {
		return query("status = ?", new String[] {String.valueOf(status)});
	}

	/**
	 * The profile of the app, or null when none is stored.
	 */
	public MCLibDownloadProfileModel getDownloadProfile(int appId) {
		List<MCLibDownloadProfileModel> found = query("app_id = ?", new String[] {String.valueOf(appId)});
		return found.isEmpty() ? null : found.get(0);
	}

	public List<MCLibDownloadProfileModel> getAllDownloadProfile() {
		return query(null, null);
	}

	private synchronized List<MCLibDownloadProfileModel> query(String selection, String[] args) {
		List<MCLibDownloadProfileModel> models = new ArrayList<MCLibDownloadProfileModel>();
		Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "app_id");
		try {
			while (cursor.moveToNext()) {
				MCLibDownloadProfileModel model = new MCLibDownloadProfileModel();
				model.setAppId(cursor.getInt(0));
				model.setAppType(cursor.getInt(1));
				model.setUrl(cursor.getString(2));
				model.setStatus(cursor.getInt(3));
				model.setStopReq(cursor.getInt(4));
				model.setDownloadSize(cursor.getInt(5));
				model.setFileSize(cursor.getInt(6));
				models.add(model);
			}
		} finally {
			cursor.close();
		}
		return models;
	}
}
