/*
 * Runs the diary's history tab under Robolectric against a seeded record provider. The setup
 * stores low and high glucose thresholds of 4.0 and 10.0, inserts three records for today and one
 * for yesterday, starts the activity on the history tab and waits for today's three rows. The
 * tests move between days, open rows by tapping them, and pass the edit or add intent to a real
 * InsertEditActivity, whose result is fed back with receiveResult so the list reloads. Rows load
 * off the main thread, so every check after a change first waits through waitUntil on a row count
 * or a view state.
 */
package sk.brararia.diabetesdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.brararia.diabetesdiary.DiaryTestSupport.click;
import static sk.brararia.diabetesdiary.DiaryTestSupport.insertRecord;
import static sk.brararia.diabetesdiary.DiaryTestSupport.latestDialog;
import static sk.brararia.diabetesdiary.DiaryTestSupport.pressOk;
import static sk.brararia.diabetesdiary.DiaryTestSupport.waitUntil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The history tab (jobs 3 to 6) on records of today and yesterday. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

	private DiaryActivity activity;
	private ListView list;
	private final Calendar today = Calendar.getInstance();
	/**
	 * Starts equal to today and is moved back one day in startOnHistory; JUnit builds a new
	 * instance for each test, so the shift happens once per test.
	 */
	private final Calendar yesterday = Calendar.getInstance();

	@Before
	public void startOnHistory() {
		yesterday.add(Calendar.DATE, -1);
		// commit() writes synchronously, so the thresholds are stored before the activity reads
		// them; with them 3.5 gets the hypoglycemia strip, 12 the hyperglycemia strip and 5.5 the
		// normal one.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("hypoglycemiaThreshold", "4.0").putString("hyperglycemiaThreshold", "10.0").commit();
		// Records go in at 12:00, 08:00 and 10:00, out of time order, so the row order checked
		// later comes from the list's sorting; meal "1", "2" and "3" show as the before-meal,
		// after-meal and without-meal icons.
		insertRecord(at(today, 12), "12", "60", "6", null, "2", "lunch");
		insertRecord(at(today, 8), "3.5", null, "2", "10", "1", "breakfast");
		// No glucose here, so the row shows "-.-" with the unmeasured strip and the day's glucose
		// summary ignores it.
		insertRecord(at(today, 10), null, "30.5", null, null, "3", "");
		insertRecord(at(yesterday, 9), "5.5", null, null, "12", "1", "");
		activity = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		// Navigation item 1 is the history tab; the activity starts on the new-record tab.
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		list = (ListView) activity.findViewById(R.id.dayRecordsListView);
		// Only today's three records belong to the day shown first.
		waitUntil(() -> list.getChildCount() == 3);
	}

	@Test
	public void showsTheRecordsOfOneDayInTimeOrderWithItsSummary() {
		assertEquals(day(today), text(R.id.selectDateButton));
		assertRow(0, "08:00", "3.5", R.drawable.hypoglycemia_line, R.drawable.before_meal_icon);
		assertRow(1, "10:00", "-.-", R.drawable.glucose_unmeasured_line, R.drawable.without_meal_icon);
		assertRow(2, "12:00", "12.0", R.drawable.hyperglycemia_line, R.drawable.after_meal_icon);
		assertEquals("30.5", rowText(1, R.id.listItemSacharidesValue));
		// The summary skips missing values: bolus 2 and 6 give min 2.0 and max 6.0, only the 08:00
		// record has basal so its average is 10.0, and sacharides (60 + 30.5) / 2 give 45.25.
		assertSummary("3.5", "12.0", "2.0", "6.0", "10.0", "45.25");

		click(activity.findViewById(R.id.previousDayButton));
		waitUntil(() -> list.getChildCount() == 1);
		assertEquals(day(yesterday), text(R.id.selectDateButton));
		assertRow(0, "09:00", "5.5", R.drawable.normal_glucose_line, R.drawable.before_meal_icon);
		// Yesterday's one record has glucose 5.5 and basal 12 but no bolus or sacharides, hence
		// "-.-" for those.
		assertSummary("5.5", "5.5", "-.-", "-.-", "12.0", "-.-");

		// Two days back has no records, so the list is empty and every summary value falls back to
		// "-.-".
		click(activity.findViewById(R.id.previousDayButton));
		waitUntil(() -> list.getChildCount() == 0);
		assertSummary("-.-", "-.-", "-.-", "-.-", "-.-", "-.-");

		click(activity.findViewById(R.id.nextDayButton));
		waitUntil(() -> list.getChildCount() == 1);
		assertEquals(day(yesterday), text(R.id.selectDateButton));

		click(activity.findViewById(R.id.selectDateButton));
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		// DatePickerDialog takes a zero-based month, the same as Calendar.MONTH, so no conversion
		// is needed.
		picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		pressOk(picker);
		waitUntil(() -> list.getChildCount() == 3);
		assertEquals(day(today), text(R.id.selectDateButton));
	}

	@Test
	public void aRecordJustAfterMidnightStaysOnItsLocalDay() {
		// The tests run in Europe/Bratislava (pom.xml), where 00:00 is the day before in UTC
		Calendar day = Calendar.getInstance();
		// Two days back has no seeded records, so this midnight record is the only row that day
		// can show.
		day.add(Calendar.DATE, -2);
		insertRecord(at(day, 0), "6.1", null, null, null, "1", "");
		click(activity.findViewById(R.id.previousDayButton));
		click(activity.findViewById(R.id.previousDayButton));
		// Yesterday's one row may show first, while the second day's load runs
		waitUntil(() -> list.getChildCount() == 1 && "00:00".equals(rowText(0, R.id.listItemTimeValue)));
		assertRow(0, "00:00", "6.1", R.drawable.normal_glucose_line, R.drawable.before_meal_icon);
		assertSummary("6.1", "6.1", "-.-", "-.-", "-.-", "-.-");
	}

	@Test
	public void aTapOpensARowAndAnotherTapClosesIt() {
		View edit = activity.findViewById(R.id.editRecordButton);
		openRow(0);
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals("breakfast", rowText(0, R.id.listItemNotesValue));
		// Another row's tap closes the first
		openRow(2);
		// Opening row 2 closes row 0, yet the edit button stays visible because a row is still
		// open.
		waitUntil(() -> secondLine(0).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, edit.getVisibility());
		// A second tap closes the row and hides the buttons
		tapRow(2);
		waitUntil(() -> secondLine(2).getVisibility() == View.GONE && edit.getVisibility() == View.GONE);
		assertEquals(View.GONE, activity.findViewById(R.id.deleteRecordButton).getVisibility());
	}

	@Test
	public void editSavesTheOpenedRecordAndTheHistoryShowsIt() {
		openRow(0);
		click(activity.findViewById(R.id.editRecordButton));
		// The extras carry the row's shown strings: a missing sacharides value arrives as "-.-",
		// basal as "10.0" and the meal as its code "1".
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(day(today), intent.getStringExtra("date"));
		assertEquals("08:00", intent.getStringExtra("time"));
		assertEquals("3.5", intent.getStringExtra("glucose"));
		assertEquals("-.-", intent.getStringExtra("sacharides"));
		assertEquals("10.0", intent.getStringExtra("basal"));
		assertEquals("1", intent.getStringExtra("meal"));
		assertEquals("breakfast", intent.getStringExtra("notes"));

		InsertEditActivity edit = Robolectric.buildActivity(InsertEditActivity.class, intent).setup().get();
		assertEquals("3.5", ((TextView) edit.findViewById(R.id.glucoseInsertEditView).findViewById(R.id.insert_value)).getText().toString());
		click(edit.findViewById(R.id.glucoseInsertEditView).findViewById(R.id.insert_value));
		Dialog numpad = latestDialog();
		// The numpad keeps digits with one implied decimal place: "3.5" is the digits 35, two
		// backspaces clear them, and 4 then 2 give 4.2.
		for (int key : new int[] { R.id.numpad_backspace_button, R.id.numpad_backspace_button, R.id.numpad_4_button, R.id.numpad_2_button }) {
			click(numpad.findViewById(key));
		}
		pressOk(numpad);
		click(edit.findViewById(R.id.saveInsertEditButton));
		assertTrue(edit.isFinishing());
		// Hands InsertEditActivity's result code and data to the diary activity as if it had
		// returned from startActivityForResult, which makes the history reload.
		shadowOf(activity).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

		waitUntil(() -> "4.2".equals(rowText(0, R.id.listItemGlucoseValue)));
		// At 4.2 the glucose is no longer below the 4.0 threshold, so the strip turns normal and
		// 4.2 becomes the day's minimum.
		assertRow(0, "08:00", "4.2", R.drawable.normal_glucose_line, R.drawable.before_meal_icon);
		assertEquals("4.2", text(R.id.daySummaryGlucoseMinValue));
		assertEquals(View.GONE, secondLine(0).getVisibility());
		waitUntil(() -> activity.findViewById(R.id.editRecordButton).getVisibility() == View.GONE);
	}

	@Test
	public void deleteRemovesTheOpenedRecord() {
		// Row 2 is the 12:00 record, the day's only glucose above the high threshold.
		openRow(2);
		click(activity.findViewById(R.id.deleteRecordButton));
		waitUntil(() -> list.getChildCount() == 2);
		assertEquals("10:00", rowText(1, R.id.listItemTimeValue));
		// Without the 12:00 record, 3.5 is the only glucose, 2.0 the only bolus and 30.5 the only
		// sacharides value left.
		assertSummary("3.5", "3.5", "2.0", "2.0", "10.0", "30.5");
		waitUntil(() -> activity.findViewById(R.id.deleteRecordButton).getVisibility() == View.GONE);
	}

	@Test
	public void theMenuAddsARecordToTheShownDay() {
		click(activity.findViewById(R.id.previousDayButton));
		waitUntil(() -> list.getChildCount() == 1);
		shadowOf(activity).clickMenuItem(R.id.menu_add_record);
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		// An empty id marks a new record, and the date is the day shown, yesterday, not today.
		assertEquals("", intent.getStringExtra("id"));
		assertEquals(day(yesterday), intent.getStringExtra("date"));

		InsertEditActivity insert = Robolectric.buildActivity(InsertEditActivity.class, intent).setup().get();
		click(insert.findViewById(R.id.saveInsertEditButton));
		// Saving with no value entered shows the toast and keeps the screen open.
		assertEquals(activity.getString(R.string.at_least_one_value_toast_text), ShadowToast.getTextOfLatestToast());
		assertFalse(insert.isFinishing());
		click(insert.findViewById(R.id.bolusInsertEditView).findViewById(R.id.insert_value));
		Dialog numpad = latestDialog();
		// A single key 8 in the one-decimal entry means 0.8.
		click(numpad.findViewById(R.id.numpad_8_button));
		pressOk(numpad);
		click(insert.findViewById(R.id.saveInsertEditButton));
		assertTrue(insert.isFinishing());
		shadowOf(activity).receiveResult(intent, shadowOf(insert).getResultCode(), shadowOf(insert).getResultIntent());

		waitUntil(() -> list.getChildCount() == 2);
		// Yesterday's record had no bolus, so the new 0.8 is both its minimum and maximum.
		assertEquals("0.8", text(R.id.daySummaryBolusMaxValue));
	}

	private void openRow(int position) {
		tapRow(position);
		// Waits for both the expanded second line and the edit button, since both change after the
		// tap.
		waitUntil(() -> secondLine(position).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.editRecordButton).getVisibility() == View.VISIBLE);
	}

	private void tapRow(int position) {
		// Passes the row view, its position and the adapter's id, as a real tap would, then idles
		// the main looper so posted work runs.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private View secondLine(int position) {
		return list.getChildAt(position).findViewById(R.id.tableLayoutListItemSecondLine);
	}

	private void assertRow(int position, String time, String glucose, int strip, int meal) {
		View row = list.getChildAt(position);
		assertEquals(time, rowText(position, R.id.listItemTimeValue));
		assertEquals(glucose, rowText(position, R.id.listItemGlucoseValue));
		// getCreatedFromResId gives the resource id a drawable was loaded from, which lets the
		// strip and meal icon be compared with R.drawable ids.
		assertEquals(strip, shadowOf(row.findViewById(R.id.listItemColorStrip).getBackground()).getCreatedFromResId());
		assertEquals(meal, shadowOf(((android.widget.ImageView) row.findViewById(R.id.listItemMealImage)).getDrawable())
				.getCreatedFromResId());
	}

	private void assertSummary(String glucoseMin, String glucoseMax, String bolusMin, String bolusMax,
			String basalAvg, String sacharidesAvg) {
		assertEquals(glucoseMin, text(R.id.daySummaryGlucoseMinValue));
		assertEquals(glucoseMax, text(R.id.daySummaryGlucoseMaxValue));
		assertEquals(bolusMin, text(R.id.daySummaryBolusMinValue));
		assertEquals(bolusMax, text(R.id.daySummaryBolusMaxValue));
		assertEquals(basalAvg, text(R.id.daySummaryBasalAvgValue));
		assertEquals(sacharidesAvg, text(R.id.daySummarySacharidesAvgValue));
	}

	private String rowText(int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static long at(Calendar day, int hour) {
		// Calendar.MONTH is zero-based while timestamp takes 1-12, hence the plus one; minutes are
		// always zero.
		return DiaryTestSupport.timestamp(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
				day.get(Calendar.DAY_OF_MONTH), hour, 0);
	}

	private static String day(Calendar day) {
		// The same dd.MM.yyyy form that the date button shows, as the assertions compare the two.
		return new SimpleDateFormat("dd.MM.yyyy").format(day.getTime());
	}
}
