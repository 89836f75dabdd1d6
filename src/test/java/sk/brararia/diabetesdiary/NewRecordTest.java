/*
 * Tests the diary's first tab: the start screen, entering values through the numpad dialog, saving
 * a record and the date-time view's lock. Setup starts the activity and waits until the date label
 * shows today, so later checks run after the first clock tick. Saved rows are read back by
 * querying the record provider for all rows, and the blank case is checked by the toast and an
 * empty table.
 */
package sk.brararia.diabetesdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sk.brararia.diabetesdiary.DiaryTestSupport.click;
import static sk.brararia.diabetesdiary.DiaryTestSupport.latestDialog;
import static sk.brararia.diabetesdiary.DiaryTestSupport.pressDialogButton;
import static sk.brararia.diabetesdiary.DiaryTestSupport.pressOk;
import static sk.brararia.diabetesdiary.DiaryTestSupport.waitUntil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import sk.brararia.diabetesdiary.contentprovider.DiaryDatabaseRecordContentProvider;

/** The start and the new record tab (job 1 and 2). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewRecordTest {

	private DiaryActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		// The clock's first tick shows today
		waitUntil(() -> today().equals(text(R.id.dateTimeView, R.id.date_label)));
	}

	@Test
	public void startShowsThreeTabsAndSavesTheScreen() throws Exception {
		// The action bar holds three tabs, with the new-record tab selected at start.
		assertEquals(3, activity.getSupportActionBar().getTabCount());
		assertEquals(activity.getString(R.string.tab_new_record),
				activity.getSupportActionBar().getSelectedTab().getText());
		// Draws the decor view into an ARGB bitmap and writes it as PNG to target/diary-start.png;
		// nothing in the image is asserted.
		View screen = activity.getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/diary-start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void savesTheEnteredRecordAndClearsTheFields() {
		// Keys 6, 4, 9 give the digits 649 and backspace drops the last one, leaving 64, shown
		// with one decimal place as 6.4.
		enterValue(R.id.glucoseView, "6", "4", "9", "backspace");
		assertEquals("6.4", text(R.id.glucoseView, R.id.insert_value));
		// Cancel keeps the old value
		click(activity.findViewById(R.id.sacharidesView).findViewById(R.id.insert_value));
		Dialog numpad = latestDialog();
		click(numpad.findViewById(R.id.numpad_7_button));
		// The negative button drops the typed 7, so the field keeps "-.-", the mark of an empty
		// value.
		pressDialogButton(numpad, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("-.-", text(R.id.sacharidesView, R.id.insert_value));
		// 4, 5, 0 mean 45.0 and 4, 0 mean 4.0 under the same one-decimal entry.
		enterValue(R.id.sacharidesView, "4", "5", "0");
		enterValue(R.id.bolusView, "4", "0");
		click(activity.findViewById(R.id.afterMealRadioButton));
		((EditText) activity.findViewById(R.id.notes_edit_text)).setText("lunch");
		// getValue returns the shown date and time as epoch milliseconds in text, so the stored
		// timestamp can be compared exactly.
		long shownTime = Long.parseLong(((sk.brararia.diabetesdiary.customviews.InsertDateTimeView)
				activity.findViewById(R.id.dateTimeView)).getValue());

		click(activity.findViewById(R.id.saveButton));

		assertEquals(activity.getString(R.string.successful_database_save_toast_text), ShadowToast.getTextOfLatestToast());
		try (Cursor cursor = allRecords()) {
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			assertEquals(6.4, cursor.getDouble(cursor.getColumnIndex("glucose")), 0.001);
			assertEquals(45.0, cursor.getDouble(cursor.getColumnIndex("sacharides")), 0.001);
			assertEquals(4.0, cursor.getDouble(cursor.getColumnIndex("bolus")), 0.001);
			// Basal was never entered, so its column is stored as null rather than zero.
			assertTrue(cursor.isNull(cursor.getColumnIndex("basal")));
			// The after-meal radio button is stored as meal code "2".
			assertEquals("2", cursor.getString(cursor.getColumnIndex("meal")));
			assertEquals("lunch", cursor.getString(cursor.getColumnIndex("notes")));
			assertEquals(shownTime, cursor.getLong(cursor.getColumnIndex("measurement_timestamp")));
		}
		// After a save the fields reset: values to "-.-", meal to without meal, notes to empty.
		assertEquals("-.-", text(R.id.glucoseView, R.id.insert_value));
		assertEquals("-.-", text(R.id.bolusView, R.id.insert_value));
		assertTrue(((RadioButton) activity.findViewById(R.id.withoutMealRadioButton)).isChecked());
		assertEquals("", text(R.id.notesView, R.id.notes_edit_text));
	}

	@Test
	public void blankValuesAreNotSaved() {
		((EditText) activity.findViewById(R.id.notes_edit_text)).setText("only a note");
		click(activity.findViewById(R.id.saveButton));
		assertEquals(activity.getString(R.string.at_least_one_value_toast_text), ShadowToast.getTextOfLatestToast());
		try (Cursor cursor = allRecords()) {
			assertEquals(0, cursor.getCount());
		}
	}

	@Test
	public void dateAndTimeSetByHandStopTheClockUntilUnlocked() {
		View lock = activity.findViewById(R.id.dateTimeView).findViewById(R.id.lock_imageView);
		// The lock icon is hidden while the clock runs and appears once the date picker opens.
		assertEquals(View.GONE, lock.getVisibility());
		click(activity.findViewById(R.id.dateTimeView).findViewById(R.id.date_label));
		DatePickerDialog datePicker = (DatePickerDialog) latestDialog();
		assertEquals(View.VISIBLE, lock.getVisibility());
		// Month 0 is January, so the label later reads 15.01.2020.
		datePicker.updateDate(2020, 0, 15);
		pressOk(datePicker);
		click(activity.findViewById(R.id.dateTimeView).findViewById(R.id.time_label));
		TimePickerDialog timePicker = (TimePickerDialog) latestDialog();
		timePicker.updateTime(7, 5);
		pressOk(timePicker);
		// Idling two seconds of looper time lets any clock tick run; the hand-set values must
		// still be shown after it.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals("15.01.2020", text(R.id.dateTimeView, R.id.date_label));
		assertEquals("07:05", text(R.id.dateTimeView, R.id.time_label));

		// Tapping the lock restarts the clock, which puts today back and hides the icon.
		click(lock);
		assertEquals(today(), text(R.id.dateTimeView, R.id.date_label));
		assertEquals(View.GONE, lock.getVisibility());
	}

	private void enterValue(int valueViewId, String... keys) {
		click(activity.findViewById(valueViewId).findViewById(R.id.insert_value));
		Dialog numpad = latestDialog();
		for (String key : keys) {
			// Digit keys are found by the resource name numpad_<key>_button; backspace has its own
			// fixed id.
			int id = key.equals("backspace") ? R.id.numpad_backspace_button
					: activity.getResources().getIdentifier("numpad_" + key + "_button", "id", activity.getPackageName());
			click(numpad.findViewById(id));
		}
		pressOk(numpad);
	}

	private String text(int parentId, int id) {
		return ((TextView) activity.findViewById(parentId).findViewById(id)).getText().toString();
	}

	private Cursor allRecords() {
		// Null projection, selection and order return every column of every row.
		return activity.getContentResolver().query(DiaryDatabaseRecordContentProvider.CONTENT_URI, null, null, null, null);
	}

	private static String today() {
		return new SimpleDateFormat("dd.MM.yyyy").format(new Date());
	}
}
