package sk.brararia.diabetesdiary;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sk.brararia.diabetesdiary.contentprovider.DiaryDatabaseRecordContentProvider;

/** Helpers shared by the tests: waiting for the loaders' threads, dialogs, records. */
final class DiaryTestSupport {

	private DiaryTestSupport() {
	}

	/**
	 * support-v4 loaders run on real threads: run the main looper, 50 ms of its clock at a time,
	 * until the condition holds.
	 */
	static void waitUntil(BooleanSupplier condition) {
		// The deadline uses the wall clock because idleFor only moves the looper's own clock,
		// which the loaders' threads don't follow.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition that is met on the last pass still
			// passes.
			if (System.currentTimeMillis() > end) {
				fail("condition not reached");
			}
			try {
				// Gives the loaders' real threads time to post their results before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog latestDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	/** Presses the dialog button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE). */
	static void pressDialogButton(Dialog dialog, int which) {
		click(((AlertDialog) dialog).getButton(which));
	}

	static void pressOk(Dialog dialog) {
		pressDialogButton(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	/** Epoch milliseconds of a local date and time; month is 1-12. */
	static long timestamp(int year, int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the seconds and milliseconds of now, so the result falls exactly on the
		// given minute.
		calendar.clear();
		// Calendar months are 0-based, so March (3) is set as 2.
		calendar.set(year, month - 1, day, hour, minute);
		return calendar.getTimeInMillis();
	}

	/** Inserts a record through the provider; a null value is left out. */
	static Uri insertRecord(long timestamp, String glucose, String sacharides, String bolus,
			String basal, String meal, String notes) {
		ContentValues values = new ContentValues();
		values.put("measurement_timestamp", timestamp);
		values.put("glucose", glucose);
		values.put("sacharides", sacharides);
		values.put("bolus", bolus);
		values.put("basal", basal);
		values.put("meal", meal);
		values.put("notes", notes);
		return RuntimeEnvironment.getApplication().getContentResolver()
				.insert(DiaryDatabaseRecordContentProvider.CONTENT_URI, values);
	}
}
