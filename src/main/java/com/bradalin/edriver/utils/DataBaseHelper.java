package com.bradalin.edriver.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's private database daijia.db, the file MainActivity opens, with its user table.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context) {
		// Raising this version runs onUpgrade, which changes nothing, so existing files keep their
		// first table.
		super(context, "daijia.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when daijia.db does not exist yet.
		db.execSQL("create table user(id int,name varchar(20),phone varchar(40),sex varchar(10) ,contact varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
