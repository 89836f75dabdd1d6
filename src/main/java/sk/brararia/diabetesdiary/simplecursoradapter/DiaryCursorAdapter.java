package sk.brararia.diabetesdiary.simplecursoradapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import sk.brararia.diabetesdiary.HistoryFragmentActivity;
import sk.brararia.diabetesdiary.R;
import sk.brararia.diabetesdiary.databasehandling.DiaryDatabaseRecordTable;

/**
 * Note: the constructor takes an additional
 * HistoryFragmentActivity.InnerHistoryFragment argument.
 * 
 * Custom adapter for DiaryListView. Extends SimpleCursorAdapter and overiddes newView and bindView methods.
 * Each item has a second line which is shown when the item is 'opened' and hidden when it is 'closed'.
 */

public class DiaryCursorAdapter extends SimpleCursorAdapter {

	private String timestampValueString;
	private String mealValueString;
	private String glucoseValueString;
	private String sacharidesValueString;
	private String bolusValueString;
	private String basalValueString;
	private String notesValueString;
	private int itemLayout;
	ViewHolder viewHolder;
	private int timestampIndex;
	private int mealIndex;
	private int glucoseIndex;
	private int sacharidesIndex;
	private int bolusIndex;
	private int basalIndex;
	private int notesIndex;
	private ArrayList<Boolean> openedItemsList;
	private Calendar cal = Calendar.getInstance();
	private SimpleDateFormat hourFormatter = new SimpleDateFormat("HH:mm");
	private float logicalDensity;
	private float lowerThresholdValue = 0f;
	private float upperThresholdValue = 0f;

	private Date date;
	long timestampLong;
	String hourString;
	String minutesString;

	public DiaryCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, HistoryFragmentActivity.InnerHistoryFragment callingFragment) {
		super(context, layout, c, from, to, 0);
		this.itemLayout = layout;

		// The context must be an Activity, because the cast is used to read the display density
		// for the margin in bindView.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		logicalDensity = metrics.density;

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View row = inflater.inflate(itemLayout, parent, false);

		// The holder caches the row's child views so bindView doesn't have to call findViewById
		// again. row2LayoutParams is the live LayoutParams object of the second line, so changing
		// its margin in bindView affects that view directly.
		viewHolder = new ViewHolder();
		viewHolder.item = row;
		viewHolder.row2ListItem = row
				.findViewById(R.id.tableLayoutListItemSecondLine);
		viewHolder.row2LayoutParams = (LinearLayout.LayoutParams) viewHolder.row2ListItem
				.getLayoutParams();
		viewHolder.colorStrip = row.findViewById(R.id.listItemColorStrip);
		viewHolder.time = (TextView) row.findViewById(R.id.listItemTimeValue);
		viewHolder.glucoseValue = (TextView) row
				.findViewById(R.id.listItemGlucoseValue);
		viewHolder.bolusValue = (TextView) row
				.findViewById(R.id.listItemBolusValue);
		viewHolder.meal = (ImageView) row.findViewById(R.id.listItemMealImage);
		viewHolder.sacharidesValue = (TextView) row
				.findViewById(R.id.listItemSacharidesValue);
		viewHolder.basalValue = (TextView) row
				.findViewById(R.id.listItemBasalValue);
		viewHolder.notesValue = (TextView) row
				.findViewById(R.id.listItemNotesValue);

		row.setTag(viewHolder);

		// Column indexes are read from the cursor of the latest newView and reused by every
		// bindView. They stay valid only while all cursors bound to this adapter share the same
		// column layout.
		timestampIndex = cursor.getColumnIndex("measurement_timestamp");
		mealIndex = cursor.getColumnIndex("meal");
		glucoseIndex = cursor.getColumnIndex("glucose");
		sacharidesIndex = cursor.getColumnIndex("sacharides");
		bolusIndex = cursor.getColumnIndex("bolus");
		basalIndex = cursor.getColumnIndex("basal");
		notesIndex = cursor.getColumnIndex("notes");

		return row;
	}

	@Override
	public void bindView(View row, Context context, Cursor cursor) {

		viewHolder = (ViewHolder) row.getTag();

		timestampValueString = cursor.getString(timestampIndex);
		mealValueString = cursor.getString(mealIndex);
		glucoseValueString = cursor.getString(glucoseIndex);
		sacharidesValueString = cursor.getString(sacharidesIndex);
		bolusValueString = cursor.getString(bolusIndex);
		basalValueString = cursor.getString(basalIndex);
		notesValueString = cursor.getString(notesIndex);

		// The timestamp column must hold epoch milliseconds as a decimal string. A null or
		// non-numeric value throws here.
		timestampLong = Long.parseLong(timestampValueString);

		date = new Date(timestampLong);
		cal.setTime(date);
		viewHolder.time.setText(hourFormatter.format(cal.getTime()));

		// Codes other than 1, 2 and 3 leave the image unchanged, so a recycled row keeps the icon
		// of the entry it showed before. matches() requires the whole string to equal the code,
		// and a null meal value throws.
		if (mealValueString.matches(DiaryDatabaseRecordTable.BEFORE_MEAL_STRING_VALUE))
			viewHolder.meal.setImageResource(R.drawable.before_meal_icon);
		else if (mealValueString.matches(DiaryDatabaseRecordTable.AFTER_MEAL_STRING_VALUE))
			viewHolder.meal.setImageResource(R.drawable.after_meal_icon);
		else if (mealValueString.matches(DiaryDatabaseRecordTable.WITHOUT_MEAL_STRING_VALUE))
			viewHolder.meal.setImageResource(R.drawable.without_meal_icon);

		if (glucoseValueString == null) {
			viewHolder.glucoseValue.setText(context.getResources().getString(
					R.string.insert_value_view_glucose_blank_value));
			viewHolder.colorStrip
					.setBackgroundResource(R.drawable.glucose_unmeasured_line);
		} else {

			// Whole numbers are shown with one decimal, e.g. "7" becomes "7.0". Values that
			// already contain a dot are left as they are.
			if (!glucoseValueString.contains("."))
				glucoseValueString = glucoseValueString.concat(".0");

			viewHolder.glucoseValue.setText(glucoseValueString);

			// The checks run in order, so a value at or below the lower threshold is marked
			// hypoglycemic even if it is also at or above the upper one. With both thresholds at
			// their initial 0.0 and no setThresholds call, any positive reading counts as
			// hyperglycemic.
			if (Float.valueOf(glucoseValueString).floatValue() <= lowerThresholdValue) {
				viewHolder.glucoseValue.setText(glucoseValueString);
				viewHolder.colorStrip
						.setBackgroundResource(R.drawable.hypoglycemia_line);
			} else if (Float.valueOf(glucoseValueString).floatValue() >= upperThresholdValue) {
				viewHolder.glucoseValue.setText(glucoseValueString);
				viewHolder.colorStrip
						.setBackgroundResource(R.drawable.hyperglycemia_line);
			} else {
				viewHolder.glucoseValue.setText(glucoseValueString);
				viewHolder.colorStrip
						.setBackgroundResource(R.drawable.normal_glucose_line);
			}
		}

		if (sacharidesValueString == null)
			viewHolder.sacharidesValue.setText(context.getResources()
					.getString(
							R.string.insert_value_view_sacharides_blank_value));
		else {

			if (!sacharidesValueString.contains("."))
				sacharidesValueString = sacharidesValueString.concat(".0");

			viewHolder.sacharidesValue.setText(sacharidesValueString);

		}

		if (bolusValueString == null)
			viewHolder.bolusValue.setText(context.getResources().getString(
					R.string.insert_value_view_bolus_blank_value));
		else {

			if (!bolusValueString.contains("."))
				bolusValueString = bolusValueString.concat(".0");

			viewHolder.bolusValue.setText(bolusValueString);

		}

		if (basalValueString == null)
			viewHolder.basalValue.setText(context.getResources().getString(
					R.string.insert_value_view_basal_blank_value));
		else {

			if (!basalValueString.contains("."))
				basalValueString = basalValueString.concat(".0");

			viewHolder.basalValue.setText(basalValueString);

		}

		viewHolder.notesValue.setText(notesValueString);

		// if this position is not yet in openedItemsList, add false for it
		if (cursor.getPosition() >= openedItemsList.size()) {
			openedItemsList.add(Boolean.valueOf(false));
		}

		if (openedItemsList.get(cursor.getPosition())) {
			viewHolder.row2LayoutParams.bottomMargin = 0;
			viewHolder.row2ListItem.setVisibility(View.VISIBLE);
			viewHolder.item
					.setBackgroundResource(R.drawable.list_item_background_selector_open);
		} else {
			// Closed rows get a negative bottom margin of 100 dp converted to pixels and rounded,
			// e.g. density 2.0 gives -(200 + 0.5) cast to int = -200 px. This pulls the hidden
			// second line up out of the row as well as setting it GONE.
			viewHolder.row2LayoutParams.bottomMargin = -(int) ((100 * logicalDensity) + 0.5);
			viewHolder.row2ListItem.setVisibility(View.GONE);
			viewHolder.item
					.setBackgroundResource(R.drawable.list_item_background_selector_closed);
		}

	}

	/**
	 * Sets boolean value to specific position in openedItemsList, which is used
	 * to store info if item on specific position is opened or closed
	 * 
	 * @param position
	 *            position of item in listView - where is the info about state
	 *            of position
	 * @param whatToSet
	 *            - state of item which will be set, true = open, false = closed
	 */
	public synchronized void setOpenedItemsList(int position, Boolean whatToSet) {
		// get() throws for a position past the end and does not return null. The list holds no
		// null entries unless one is passed in, so this check only passes over a position that was
		// set to null.
		if (openedItemsList.get(position) != null) {
			openedItemsList.set(position, whatToSet);
		}
	}

	/**
	 * Get boolean state of position from openedItemsList table. Used to find
	 * out if item with this position is opened or closed
	 * 
	 * @param position
	 *            position of item in listView
	 * @return Item state on position - true = open, false = closed
	 */
	public Boolean getPositionOpenedState(int position) {
		return openedItemsList.get(position);
	}

	/**
	 * Returns whole openedItemsList
	 * @return whole openedItemsList
	 */
	public ArrayList<Boolean> getAllPositionsOpenedState() {
		// This returns the adapter's own list rather than a copy, so the caller's changes affect
		// what bindView shows.
		return openedItemsList;
	}

	/**
	 * Gets position of the opened item. If more items are opened, the last one
	 * is returned; -1 if none is opened.
	 */
	public int getOpenedPosition() {

		int position = -1;

		if (openedItemsList != null) {

			for (int i = 0; i < openedItemsList.size(); i++) {
				// Unboxing a null entry here would throw.
				if (openedItemsList.get(i)) {
					position = i;
				}
			}

			return position;
		} else
			return position;

	}

	/**
	 * Sets all items as closed.
	 */
	public void clearSelection() {
		for (int i = 0; i < openedItemsList.size(); i++) {
			openedItemsList.set(i, false);
		}
	}

	/**
	 * Initialize openedItemsList with false values for all positions. This table
	 * stores information about state of each item - open/closed
	 * 
	 * @param count
	 *            count of positions
	 */
	public void initOpenedItemsList(int count) {
		// Both branches leave exactly count false entries. The existing list is reused so that
		// references obtained from getAllPositionsOpenedState keep seeing the current state.
		if (openedItemsList == null) {

			openedItemsList = new ArrayList<Boolean>();

			for (int i = 0; i < count; i++) {
				openedItemsList.add(Boolean.valueOf(false));
			}
		} else {
			openedItemsList.clear();

			for (int i = 0; i < count; i++) {
				openedItemsList.add(Boolean.valueOf(false));
			}
		}
	}

	/**
	 * A glucose value at or below lowerValue, or at or above upperValue, is marked out of range at
	 * the next bind. Rows that are already shown keep their color until they are bound again.
	 */
	public void setThresholds(float lowerValue, float upperValue) {

		lowerThresholdValue = lowerValue;
		upperThresholdValue = upperValue;

	}

	private final class ViewHolder {

		View item;
		View row2ListItem;
		LinearLayout.LayoutParams row2LayoutParams;
		TextView time;
		TextView glucoseValue;
		TextView bolusValue;
		ImageView meal;
		TextView sacharidesValue;
		TextView basalValue;
		TextView notesValue;
		View colorStrip;

	}
}
