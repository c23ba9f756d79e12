package com.allalio.hlsdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's own account database, which holds the table jyid_game with the same columns as
 * the copy the login screen keeps on the sdcard.
 */
public class LwSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "jygame_sdk.db";
	private static final int DB_VERSION = 1;

	public LwSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS jyid_game(id INTEGER PRIMARY KEY AUTOINCREMENT,account text,game_id INTEGER,last_login_time text,game_pwd text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists, so there is nothing to migrate.
	}
}
