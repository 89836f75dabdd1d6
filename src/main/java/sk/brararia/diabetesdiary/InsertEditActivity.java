/*
 * Edits one diary record, either a new one or an existing one chosen by the caller, and writes it
 * back through the record content provider. onCreate fills the date/time view, four numeric value
 * views, the meal radio buttons and the notes view from Intent extras, and an empty "id" extra
 * selects insert mode. The value views call showNumpad and the date/time view calls showDatePicker
 * or showTimePicker; each call stores the requesting view in a field so the dialog callbacks can
 * write the chosen value back to it. saveButtonClickMethod gathers every view's value, inserts or
 * updates the row, and finishes with result code 1 on success.
 */
package sk.brararia.diabetesdiary;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import sk.brararia.diabetesdiary.contentprovider.DiaryDatabaseRecordContentProvider;
import sk.brararia.diabetesdiary.customviews.InsertDateTimeView;
import sk.brararia.diabetesdiary.customviews.InsertNotesView;
import sk.brararia.diabetesdiary.customviews.InsertRadioButtonsView;
import sk.brararia.diabetesdiary.customviews.InsertValueView;
import sk.brararia.diabetesdiary.databasehandling.DiaryDatabaseRecordTable;
import sk.brararia.diabetesdiary.dialogs.DateDialog;
import sk.brararia.diabetesdiary.dialogs.NumpadDialog;
import sk.brararia.diabetesdiary.dialogs.TimeDialog;
import sk.brararia.diabetesdiary.typefacespan.TypefaceSpan;

public class InsertEditActivity extends SherlockFragmentActivity implements
		NumpadDialog.NumpadDialogListener {

	// CONSTANTS FOR VIEW IDENTIFICATION
	public static final int GLUCOSE_VIEW = 1;
	public static final int SACHARIDES_VIEW = 2;
	public static final int BOLUS_VIEW = 3;
	public static final int BASAL_VIEW = 4;

	// PRIVATE FIELDS FOR ITEM REFERENCES
	private InsertDateTimeView dateTimeView;
	/**
	 * Each value view gets one of the identifiers above in onCreate, and showNumpad switches on
	 * that identifier to pick the dialog title and fragment tag.
	 */
	private InsertValueView itemGlucose, itemSacharides, itemBolus, itemBasal;
	private InsertRadioButtonsView radioButtonsView;
	private InsertNotesView notesView;

	// FIELDS FOR VALUES PASSED FROM PREVIOUS ACTIVITY
	private String id, date, time, glucose, sacharides, bolus, basal, meal,
			notes;

	// FIELDS FOR VALUE-SETTING CALLBACK
	private InsertDateTimeView callingDateTimeView;
	/**
	 * Holds the value view that last opened the numpad, set by showNumpad and read by both numpad
	 * callbacks; callingDateTimeView plays the same role for the date and time pickers and their
	 * two listeners.
	 */
	private InsertValueView callingValueView;

	/**
	 * Formats the picked date as dd.MM.yyyy and writes it into whichever date/time view last
	 * opened the picker.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String tempDay, tempMonth, tempYear;
			if (dayOfMonth < 10)
				tempDay = "0" + String.valueOf(dayOfMonth);
			else
				tempDay = String.valueOf(dayOfMonth);
			// DatePickerDialog reports a zero-based month, so one is added before padding; for
			// example, day 5 with monthOfYear 2 gives "05.03." followed by the year.
			if (monthOfYear + 1 < 10)
				tempMonth = "0" + String.valueOf(monthOfYear + 1);
			else
				tempMonth = String.valueOf(monthOfYear + 1);
			tempYear = String.valueOf(year);
			callingDateTimeView.setDateText(tempDay + "." + tempMonth + "."
					+ tempYear);
		}
	};

	/**
	 * Writes the picked time as zero-padded HH:mm into the calling date/time view; for example,
	 * hour 9 and minute 5 give "09:05".
	 */
	TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			String tempHour, tempMinute;
			if (hour < 10) {
				tempHour = "0" + String.valueOf(hour);
			} else {
				tempHour = String.valueOf(hour);
			}
			if (minute < 10) {
				tempMinute = "0" + String.valueOf(minute);
			} else {
				tempMinute = String.valueOf(minute);
			}
			callingDateTimeView.setTimeText(tempHour + ":" + tempMinute);
		}
	};

	/**
	 * All record fields arrive as String extras and are shown without conversion, so each value
	 * view displays exactly the text the caller passed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		date = intent.getStringExtra("date");
		time = intent.getStringExtra("time");
		glucose = intent.getStringExtra("glucose");
		sacharides = intent.getStringExtra("sacharides");
		bolus = intent.getStringExtra("bolus");
		basal = intent.getStringExtra("basal");
		meal = intent.getStringExtra("meal");
		notes = intent.getStringExtra("notes");
		// Keeps the soft keyboard closed when the screen opens, because values are entered through
		// the numpad dialog.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_insert_edit_record);
		dateTimeView = (InsertDateTimeView) this
				.findViewById(R.id.dateTimeInsertEditView);
		dateTimeView.setInsertEditFlag(true);
		itemGlucose = (InsertValueView) this
				.findViewById(R.id.glucoseInsertEditView);
		// These identifiers must match the constants checked in showNumpad and in the numpad
		// callbacks; otherwise a value from the numpad is logged and dropped.
		itemGlucose.setViewIdentifier(GLUCOSE_VIEW);
		itemGlucose.setInsertEditFlag(true);
		itemSacharides = (InsertValueView) this
				.findViewById(R.id.sacharidesInsertEditView);
		itemSacharides.setViewIdentifier(SACHARIDES_VIEW);
		itemSacharides.setInsertEditFlag(true);
		itemBolus = (InsertValueView) this
				.findViewById(R.id.bolusInsertEditView);
		itemBolus.setViewIdentifier(BOLUS_VIEW);
		itemBolus.setInsertEditFlag(true);
		itemBasal = (InsertValueView) this
				.findViewById(R.id.basalInsertEditView);
		itemBasal.setViewIdentifier(BASAL_VIEW);
		itemBasal.setInsertEditFlag(true);
		radioButtonsView = (InsertRadioButtonsView) this
				.findViewById(R.id.radioButtonsInsertEditView);
		notesView = (InsertNotesView) this
				.findViewById(R.id.notesInsertEditView);
		dateTimeView.setDateText(date);
		dateTimeView.setTimeText(time);
		itemGlucose.setUpperText(getResources().getString(
				R.string.insert_value_view_glucose_label));
		itemGlucose.setMiddleText(glucose);
		itemGlucose.setBottomText(getResources().getString(
				R.string.insert_value_view_glucose_unit));
		itemSacharides.setUpperText(getResources().getString(
				R.string.insert_value_view_sacharides_label));
		itemSacharides.setMiddleText(sacharides);
		itemSacharides.setBottomText(getResources().getString(
				R.string.insert_value_view_sacharides_unit));
		itemBolus.setUpperText(getResources().getString(
				R.string.insert_value_view_bolus_label));
		itemBolus.setMiddleText(bolus);
		itemBolus.setBottomText(getResources().getString(
				R.string.insert_value_view_bolus_unit));
		itemBasal.setUpperText(getResources().getString(
				R.string.insert_value_view_basal_label));
		itemBasal.setMiddleText(basal);
		itemBasal.setBottomText(getResources().getString(
				R.string.insert_value_view_basal_unit));
		// String.matches treats each stored meal constant as a regular expression; if none
		// matches, no radio button is checked here and the view keeps its layout default.
		if (meal.matches(DiaryDatabaseRecordTable.WITHOUT_MEAL_STRING_VALUE)) {
			radioButtonsView.setWithoutMealRadioButtonChecked();
		} else if (meal.matches(DiaryDatabaseRecordTable.BEFORE_MEAL_STRING_VALUE)) {
			radioButtonsView.setBeforeMealRadioButtonChecked();
		} else if (meal.matches(DiaryDatabaseRecordTable.AFTER_MEAL_STRING_VALUE)) {
			radioButtonsView.setAfterMealRadioButtonChecked();
		}
		notesView.setNotesText(notes);
		notesView.clearFocus();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		SpannableString s;
		// An empty id means the record does not exist yet, so the title reads as insert; any other
		// id reads as edit, and saveButtonClickMethod makes the same choice.
		if (id.isEmpty()){
			s = new SpannableString(getString(R.string.insert_activity_title));
			setTitle(R.string.insert_activity_title);
		} else {
			s = new SpannableString(getString(R.string.edit_activity_title));
			setTitle(R.string.edit_activity_title);
		}
		// The span covers the whole title, from index 0 to its length, so the entire action bar
		// title uses the SansitaOne typeface.
		s.setSpan(new TypefaceSpan(this, "SansitaOne"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar.setTitle(s);

	}

	/**
	 * The action bar's up arrow closes the screen without saving and without setting a result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			returnValue = true;
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	/**
	 * Saves the calling view before showing the dialog so that onNumpadPositiveClick or
	 * onNumpadNegativeClick can find it later; the dialog also carries valueType and sends it back
	 * for the identifier check.
	 */
	public void showNumpad(int valueType, String currentValue,
			InsertValueView callingView) {
		callingValueView = callingView;
		NumpadDialog numpad = new NumpadDialog();
		numpad.setNumpadCallingView(valueType);
		numpad.setNumpadOldValue(currentValue);
		// Each known type gets its own title and fragment tag; an unknown type gets the blank
		// title and the tag "numpad".
		switch (valueType) {
		case GLUCOSE_VIEW:
			numpad.setNumpadTitle(getString(R.string.numpad_glucose_title));
			numpad.show(getSupportFragmentManager(), "glucoseNumpad");
			break;
		case SACHARIDES_VIEW:
			numpad.setNumpadTitle(getString(R.string.numpad_sacharides_title));
			numpad.show(getSupportFragmentManager(), "sacharidesNumpad");
			break;
		case BOLUS_VIEW:
			numpad.setNumpadTitle(getString(R.string.numpad_bolus_title));
			numpad.show(getSupportFragmentManager(), "bolusNumpad");
			break;
		case BASAL_VIEW:
			numpad.setNumpadTitle(getString(R.string.numpad_basal_title));
			numpad.show(getSupportFragmentManager(), "basalNumpad");
			break;
		default:
			numpad.setNumpadTitle(getString(R.string.numpad_blank_title));
			numpad.show(getSupportFragmentManager(), "numpad");
			break;
		}
	}

	/**
	 * The day, month and year are passed straight to DateDialog as its initial date, and the
	 * selection returns through onDateSetListener.
	 */
	public void showDatePicker(int day, int month, int year,
			InsertDateTimeView callingView) {
		callingDateTimeView = callingView;
		DateDialog datePicker = new DateDialog();
		datePicker.setCallBack(onDateSetListener);
		datePicker.setInitialDate(day, month, year);
		datePicker.show(getSupportFragmentManager(), "dateDialog");
	}

	public void showTimePicker(int hour, int minute, InsertDateTimeView callingView) {
		callingDateTimeView = callingView;
		TimeDialog timePicker = new TimeDialog();
		timePicker.setCallBack(onTimeSetListener);
		timePicker.setInitialTime(hour, minute);
		timePicker.show(getSupportFragmentManager(), "timeDialog");
	}

	@Override
	public void onNumpadPositiveClick(NumpadDialog numpadDialog,
			int callingViewIdentifier, String newValue) {
		// Writes the value only when the identifier echoed by the dialog equals the stored view's
		// identifier; a mismatch is only logged and the view stays unchanged.
		if (callingValueView.getViewIdentifier() == callingViewIdentifier) {
			callingValueView.setMiddleText(newValue);
		} else {
			Log.d("Problem", "Nerovnaju sa identifikatory pri zapise hodnoty");
		}

	}

	@Override
	public void onNumpadNegativeClick(NumpadDialog numpadDialog,
			int callingViewIdentifier, String oldValue) {
		// Cancelling writes back the value the dialog was opened with, restoring the text shown
		// before the numpad appeared.
		if (callingValueView.getViewIdentifier() == callingViewIdentifier) {
			callingValueView.setMiddleText(oldValue);
		} else {
			Log.d("Problem", "Nerovnaju sa identifikatory pri zapise hodnoty");
		}
	}

	/**
	 * The array order is timestamp, glucose, sacharides, bolus, basal, meal, notes, and the
	 * indices below depend on that order.
	 */
	public void saveButtonClickMethod(View v) {
		String[] dataToWrite = { dateTimeView.getValue(),
				itemGlucose.getValue(), itemSacharides.getValue(),
				itemBolus.getValue(), itemBasal.getValue(),
				radioButtonsView.getValue(), notesView.getValue() };
		// Refuses to save when all four numeric values are null, so meal and notes alone cannot
		// create a record.
		if ((dataToWrite[1] == null) && (dataToWrite[2] == null)
				&& (dataToWrite[3] == null) && (dataToWrite[4] == null)) {
			Toast.makeText(this,
					getString(R.string.at_least_one_value_toast_text),
					Toast.LENGTH_SHORT).show();
		} else {
			ContentValues values = new ContentValues();
			values.put("measurement_timestamp", dataToWrite[0]);
			values.put("glucose", dataToWrite[1]);
			values.put("sacharides", dataToWrite[2]);
			values.put("bolus", dataToWrite[3]);
			values.put("basal", dataToWrite[4]);
			values.put("meal", dataToWrite[5]);
			values.put("notes", dataToWrite[6]);
			// Same empty-id test as the title: empty inserts a new row, otherwise the existing row
			// is updated by id.
			if (id.isEmpty()) {
				Uri newRecordUri = getContentResolver().insert(
						DiaryDatabaseRecordContentProvider.CONTENT_URI, values);
				// The insert result is treated as failed when the last path segment of the
				// returned URI is "-1", and the screen stays open for another attempt.
				if (newRecordUri.getLastPathSegment().matches("-1")) {
					Toast.makeText(
							this,
							getString(R.string.unsuccessful_database_save_toast_text),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							this,
							getString(R.string.successful_database_save_toast_text),
							Toast.LENGTH_SHORT).show();
					Intent resultIntent = new Intent();
					// Result code 1 tells the caller that a row was written; the result Intent
					// carries no data.
					setResult(1, resultIntent);
					finish();
				}
			} else {
				// Appending the id to the provider's base URI addresses a single record, so the
				// update uses no selection arguments.
				Uri singleUri = Uri.withAppendedPath(
						DiaryDatabaseRecordContentProvider.CONTENT_URI, id);
				int rowsUpdated = getContentResolver().update(singleUri, values,
						null, null);
				// Zero updated rows, such as when the id no longer exists, counts as a failure.
				if (rowsUpdated <= 0) {
					Toast.makeText(
							this,
							getString(R.string.unsuccessful_database_save_toast_text),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							this,
							getString(R.string.successful_database_save_toast_text),
							Toast.LENGTH_SHORT).show();
					Intent resultIntent = new Intent();
					setResult(1, resultIntent);
					finish();
				}
			}
		}
	}
}
