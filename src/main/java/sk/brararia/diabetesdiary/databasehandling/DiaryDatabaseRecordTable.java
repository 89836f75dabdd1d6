/*
 * Defines the single diary table: its column names, the codes stored for meal timing, and the
 * static create and upgrade routines that DbHelper calls.
 */
package sk.brararia.diabetesdiary.databasehandling;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class DiaryDatabaseRecordTable {

	public static final String TABLE_DIARY = "diaryRecords";
	public static final String C_ID = BaseColumns._ID;
	public static final String C_TIMESTAMP = "measurement_timestamp";
	public static final String C_GLUCOSE = "glucose";
	public static final String C_SACHARIDES = "sacharides";
	
	public static final String C_BOLUS = "bolus";
	public static final String C_BASAL = "basal";
	public static final String C_MEAL = "meal";
	public static final String C_NOTES = "notes";
	
	
	/**
	 * Meal-timing codes for the INTEGER meal column: before is 1, after is 2, without is 3.
	 */
	public static final String WITHOUT_MEAL_STRING_VALUE = "3";
	public static final String AFTER_MEAL_STRING_VALUE = "2";
	public static final String BEFORE_MEAL_STRING_VALUE = "1";
	
	public static void onCreate(SQLiteDatabase database) {
		// Placeholders are filled in the listed order, giving for example "CREATE TABLE
		// diaryRecords (_id INTEGER PRIMARY KEY AUTOINCREMENT, measurement_timestamp INTEGER,
		// glucose REAL, ...)".
		String create_table = String.format(
				"CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s INTEGER, %s REAL, %s REAL, %s REAL, %s REAL, %s INTEGER, %s TEXT)",
				TABLE_DIARY,
				C_ID,
				C_TIMESTAMP,
				C_GLUCOSE,
				C_SACHARIDES,
				C_BOLUS,
				C_BASAL,
				C_MEAL,
				C_NOTES);
		database.execSQL(create_table);
	}
	
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Every stored record is lost on any version change, whatever oldVersion and newVersion
        // are.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_DIARY);
        onCreate(database);
    }
	
}
