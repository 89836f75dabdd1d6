package sk.brararia.diabetesdiary.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import sk.brararia.diabetesdiary.databasehandling.DbHelper;
import sk.brararia.diabetesdiary.databasehandling.DiaryDatabaseRecordTable;

/**
 * Content provider of the diary records: CONTENT_URI is the whole table, CONTENT_URI/&lt;id&gt; one
 * record.
 */
public class DiaryDatabaseRecordContentProvider extends ContentProvider {

	private static final String AUTHORITY = "sk.brararia.diabetesdiary.contentprovider";
	private static final String BASE_PATH = "records";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);

	private static final int RECORDS = 10;
	private static final int RECORD_ID = 20;
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, BASE_PATH, RECORDS);
		URI_MATCHER.addURI(AUTHORITY, BASE_PATH + "/#", RECORD_ID);
	}

	private DbHelper database;

	@Override
	public boolean onCreate() {
		database = new DbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		int uriType = checkUri(uri);
		if (uriType == RECORD_ID) {
			selection = idSelection(selection);
			selectionArgs = idSelectionArgs(uri, selectionArgs);
		}
		Cursor cursor = database.getReadableDatabase().query(DiaryDatabaseRecordTable.TABLE_DIARY,
				projection, selection, selectionArgs, null, null, sortOrder);
		// Lets a CursorLoader reload when a record changes
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		if (checkUri(uri) == RECORD_ID) {
			return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + BASE_PATH;
		}
		return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + BASE_PATH;
	}

	/**
	 * @return CONTENT_URI/&lt;new id&gt;, which ends in -1 when the insert fails
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (checkUri(uri) != RECORDS) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		long id = database.getWritableDatabase().insert(DiaryDatabaseRecordTable.TABLE_DIARY, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (checkUri(uri) == RECORD_ID) {
			selection = idSelection(selection);
			selectionArgs = idSelectionArgs(uri, selectionArgs);
		}
		int rowsDeleted = database.getWritableDatabase().delete(DiaryDatabaseRecordTable.TABLE_DIARY,
				selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (checkUri(uri) == RECORD_ID) {
			selection = idSelection(selection);
			selectionArgs = idSelectionArgs(uri, selectionArgs);
		}
		int rowsUpdated = database.getWritableDatabase().update(DiaryDatabaseRecordTable.TABLE_DIARY,
				values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}

	private static int checkUri(Uri uri) {
		int uriType = URI_MATCHER.match(uri);
		if (uriType == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return uriType;
	}

	/**
	 * The record's id is bound as the first selection argument, ahead of the caller's own.
	 */
	private static String idSelection(String selection) {
		String idSelection = DiaryDatabaseRecordTable.C_ID + " = ?";
		return TextUtils.isEmpty(selection) ? idSelection : idSelection + " AND (" + selection + ")";
	}

	private static String[] idSelectionArgs(Uri uri, String[] selectionArgs) {
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[count + 1];
		args[0] = uri.getLastPathSegment();
		for (int i = 0; i < count; i++) {
			args[i + 1] = selectionArgs[i];
		}
		return args;
	}
}
