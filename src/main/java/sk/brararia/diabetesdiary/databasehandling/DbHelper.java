/*
 * Opens the SQLite database file diabetesDiary.db at schema version 1 and passes table creation
 * and upgrades to DiaryDatabaseRecordTable, which holds the whole schema.
 */
package sk.brararia.diabetesdiary.databasehandling;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "diabetesDiary.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which drops and rebuilds the diary
	 * table.
	 */
	private static final int DATABASE_VERSION = 1;
	
	public DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database) {
		DiaryDatabaseRecordTable.onCreate(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		DiaryDatabaseRecordTable.onUpgrade(database, oldVersion, newVersion);
	}

}
