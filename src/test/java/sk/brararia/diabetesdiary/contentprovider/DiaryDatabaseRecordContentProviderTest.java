/*
 * Tests the record provider directly through the application's content resolver: inserting and
 * changing single records by their item URI, filtering one day with a date condition, and refusing
 * an unknown path. Timestamps are built at local noon, so each record's day is clear from its
 * date.
 */
package sk.brararia.diabetesdiary.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provider's paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DiaryDatabaseRecordContentProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void insertUpdateAndDeleteOneRecord() {
		Uri first = resolver.insert(DiaryDatabaseRecordContentProvider.CONTENT_URI, record(noon(2024, 3, 5), "5.5"));
		Uri second = resolver.insert(DiaryDatabaseRecordContentProvider.CONTENT_URI, record(noon(2024, 3, 5), "8.0"));
		// The returned URI ends with the new row id, which must not be -1.
		assertNotEquals("-1", first.getLastPathSegment());

		// An update through one item URI changes only that row; the second record keeps 8.0.
		assertEquals(1, resolver.update(first, record(noon(2024, 3, 5), "6.1"), null, null));
		assertEquals(6.1, glucose(first), 0.001);
		assertEquals(8.0, glucose(second), 0.001);

		assertEquals(1, resolver.delete(first, null, null));
		try (Cursor cursor = resolver.query(DiaryDatabaseRecordContentProvider.CONTENT_URI, null, null, null, null)) {
			assertEquals(1, cursor.getCount());
		}
		// A missing row is neither updated nor deleted
		assertEquals(0, resolver.update(first, record(noon(2024, 3, 5), "7.0"), null, null));
		assertEquals(0, resolver.delete(first, null, null));
	}

	@Test
	public void queryOfOneDayTakesOnlyThatDayInTimeOrder() {
		// The later record goes in first, so the order checked below comes from the sort clause
		// and not from insertion.
		resolver.insert(DiaryDatabaseRecordContentProvider.CONTENT_URI, record(noon(2024, 3, 5) + 3600000, "7.0"));
		resolver.insert(DiaryDatabaseRecordContentProvider.CONTENT_URI, record(noon(2024, 3, 5), "5.0"));
		resolver.insert(DiaryDatabaseRecordContentProvider.CONTENT_URI, record(noon(2024, 3, 6), "9.0"));
		try (Cursor cursor = resolver.query(DiaryDatabaseRecordContentProvider.CONTENT_URI, new String[] { "glucose" },
				"date(measurement_timestamp/1000, 'unixepoch') = ?", new String[] { "2024-03-05" },
				"measurement_timestamp ASC")) {
			assertEquals(2, cursor.getCount());
			cursor.moveToNext();
			assertEquals(5.0, cursor.getDouble(0), 0.001);
			cursor.moveToNext();
			assertEquals(7.0, cursor.getDouble(0), 0.001);
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownUriIsRefused() {
		// "x/y" under the content URI matches no path the provider knows, so the query throws
		// IllegalArgumentException.
		resolver.query(Uri.withAppendedPath(DiaryDatabaseRecordContentProvider.CONTENT_URI, "x/y"), null, null, null, null);
	}

	private double glucose(Uri uri) {
		try (Cursor cursor = resolver.query(uri, new String[] { "glucose" }, null, null, null)) {
			cursor.moveToFirst();
			return cursor.getDouble(0);
		}
	}

	private static ContentValues record(long timestamp, String glucose) {
		ContentValues values = new ContentValues();
		values.put("measurement_timestamp", timestamp);
		values.put("glucose", glucose);
		// Meal "3" is the without-meal code that the history tests show with their icon.
		values.put("meal", "3");
		return values;
	}

	private static long noon(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so equal arguments always give the same
		// timestamp; month is 1-12.
		calendar.clear();
		calendar.set(year, month - 1, day, 12, 0);
		return calendar.getTimeInMillis();
	}
}
