/*
 * Hosts a fragment that shows the entry form for a new diary record, with a clock that fills the
 * date and time fields. The activity adds the fragment to the content area only when none is there
 * yet. The fragment inflates its form in onCreateView, blanks the value fields in onStart, and
 * runs a Handler task that reformats the current date and time once a second until onStop or
 * stopTimeRefreshThread removes it. Other callers can clear the form, restart the clock and read
 * the values out in the same column order that InsertEditActivity saves.
 */
package sk.brararia.diabetesdiary;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import sk.brararia.diabetesdiary.customviews.InsertDateTimeView;
import sk.brararia.diabetesdiary.customviews.InsertNotesView;
import sk.brararia.diabetesdiary.customviews.InsertRadioButtonsView;
import sk.brararia.diabetesdiary.customviews.InsertValueView;

public class SetValueFragmentActivity extends SherlockFragmentActivity {

	int mStackLevel = 1;
	private FragmentManager fm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		fm = getSupportFragmentManager();
		// Do we already have a fragment?
		if (fm.findFragmentById(android.R.id.content) == null) {
			// The check keeps a recreated activity, which already has the restored fragment, from
			// adding a second copy on top.
			InnerSetValueFragment setValueFragment = new InnerSetValueFragment();
			fm.beginTransaction().add(android.R.id.content, setValueFragment).commit();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("level", mStackLevel);
	}

	/**
	 * Casts its host activity to DiaryActivity both to register itself and to push the date on the
	 * first clock tick, so the host must be a DiaryActivity.
	 */
	public static class InnerSetValueFragment extends SherlockFragment{
		// -----------------------------------------------------
		// PRIVATE LOCAL FIELDS FOR FRAGMENT INNER LOGIC
		private View myFragmentView;
		InsertDateTimeView dateTimeView;
		private InsertValueView itemGlucose, itemSacharides, itemBolus, itemBasal;
		private InsertRadioButtonsView radioButtonsView;
		private InsertNotesView notesView;
		/**
		 * True only until the first clock tick after a fresh start, which sends the current date
		 * to the activity's date button once; it survives recreation through the "start_flag" key.
		 */
		boolean startFlag = false;

		/**
		 * Created on the main thread during fragment construction, so the clock task runs on the
		 * UI thread and can update views directly.
		 */
		Handler mHandler = new Handler();

		// Refreshes the displayed date and time every second
		private Runnable mUpdateTimeTask = new Runnable() {
			// Formatters for date and time text
			private SimpleDateFormat dateFormatter = new SimpleDateFormat(
					"dd.MM.yyyy");
			private SimpleDateFormat timeFormatter = new SimpleDateFormat(
					"HH:mm");
			// Fields for date and time seperation
			private Calendar calendar = Calendar.getInstance();
			// Fields for possible changes
			private String previousDate = "";
			private String previousTime = "";
			private String actualDate = "";
			private String actualTime = "";

			@Override
			public void run() {
				// The Calendar is reused on every tick and reset to the current moment before both
				// formatters read it.
				long now = System.currentTimeMillis();
				calendar.setTimeInMillis(now);
				actualDate = dateFormatter.format(calendar.getTime());
				actualTime = timeFormatter.format(calendar.getTime());
				if (!actualDate.matches(previousDate)) {
					dateTimeView.setDateText(actualDate);
				}
				if (!actualTime.matches(previousTime)) {
					dateTimeView.setTimeText(actualTime);

				}
				// Clearing the flag right after the call keeps later ticks from resetting the
				// activity's date button.
				if (startFlag) {
					((DiaryActivity) getActivity()).setDateButtonValue(actualDate);
					startFlag = false;
				}
				// Re-posts itself to tick every second until onStop or stopTimeRefreshThread
				// removes it.
				mHandler.postDelayed(this, 1000);

			}

		};

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A restored fragment keeps its saved flag, so a date already sent before recreation
			// is not sent again.
			if (savedInstanceState != null) {
				startFlag = savedInstanceState.getBoolean("start_flag");
			} else {
				startFlag = true;
			}
			((DiaryActivity) getActivity()).setSetValueFragment(this);
			myFragmentView = inflater.inflate(R.layout.fragment_diary_set_value, container, false);
			dateTimeView = (InsertDateTimeView) myFragmentView.findViewById(R.id.dateTimeView);
			itemGlucose = (InsertValueView) myFragmentView.findViewById(R.id.glucoseView);
			itemGlucose.setViewIdentifier(InsertEditActivity.GLUCOSE_VIEW);
			itemSacharides = (InsertValueView) myFragmentView.findViewById(R.id.sacharidesView);
			itemSacharides.setViewIdentifier(InsertEditActivity.SACHARIDES_VIEW);
			itemBolus = (InsertValueView) myFragmentView.findViewById(R.id.bolusView);
			itemBolus.setViewIdentifier(InsertEditActivity.BOLUS_VIEW);
			itemBasal = (InsertValueView) myFragmentView.findViewById(R.id.basalView);
			itemBasal.setViewIdentifier(InsertEditActivity.BASAL_VIEW);
			radioButtonsView = (InsertRadioButtonsView) myFragmentView.findViewById(R.id.radioButtonsView);
			notesView = (InsertNotesView) myFragmentView.findViewById(R.id.notesView);
			return myFragmentView;
		}

		@Override
		public void onSaveInstanceState(Bundle savedInstanceState) {
			savedInstanceState.putBoolean("start_flag", startFlag);
			super.onSaveInstanceState(savedInstanceState);
		}

		@Override
		public void onStop() {
			super.onStop();
			// Stops the ticks while the fragment is not visible, so the task never touches views
			// after they stop.
			mHandler.removeCallbacks(mUpdateTimeTask);
		}

		@Override
		public void onStart(){
			super.onStart();
			// Removing first keeps only one copy of the task queued, so the clock never ticks
			// twice per second; the first tick comes after 100 ms.
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 100);
			dateTimeView.setDateOrTimeChanged(false);
			notesView.clearFocus();
			// Every start overwrites the four values with their blank strings, so numbers entered
			// before the fragment stopped are not kept.
			itemGlucose.setUpperText(getResources().getString(R.string.insert_value_view_glucose_label));
			itemGlucose.setMiddleText(getResources().getString(R.string.insert_value_view_glucose_blank_value));
			itemGlucose.setBottomText(getResources().getString(R.string.insert_value_view_glucose_unit));
			itemSacharides.setUpperText(getResources().getString(R.string.insert_value_view_sacharides_label));
			itemSacharides.setMiddleText(getResources().getString(R.string.insert_value_view_sacharides_blank_value));
			itemSacharides.setBottomText(getResources().getString(R.string.insert_value_view_sacharides_unit));
			itemBolus.setUpperText(getResources().getString(R.string.insert_value_view_bolus_label));
			itemBolus.setMiddleText(getResources().getString(R.string.insert_value_view_bolus_blank_value));
			itemBolus.setBottomText(getResources().getString(R.string.insert_value_view_bolus_unit));
			itemBasal.setUpperText(getResources().getString(R.string.insert_value_view_basal_label));
			itemBasal.setMiddleText(getResources().getString(R.string.insert_value_view_basal_blank_value));
			itemBasal.setBottomText(getResources().getString(R.string.insert_value_view_basal_unit));
		}

		public void stopTimeRefreshThread() {
			mHandler.removeCallbacks(mUpdateTimeTask);
		}

		/**
		 * Posts the first tick at once instead of after 100 ms and clears the view's changed flag,
		 * so the fields follow the clock again after a manual edit.
		 */
		public void startTimeRefreshThread() {
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.post(mUpdateTimeTask);
			dateTimeView.setDateOrTimeChanged(false);

		}

		/**
		 * Resets the form for a new entry: the clock restarts, the values go blank, the meal goes
		 * back to without-meal and the notes are emptied.
		 */
		public void clearWrittenValues() {
			startTimeRefreshThread();
			itemGlucose.setMiddleText(getResources().getString(R.string.insert_value_view_glucose_blank_value));
			itemSacharides.setMiddleText(getResources().getString(R.string.insert_value_view_sacharides_blank_value));
			itemBolus.setMiddleText(getResources().getString(R.string.insert_value_view_bolus_blank_value));
			itemBasal.setMiddleText(getResources().getString(R.string.insert_value_view_basal_blank_value));
			radioButtonsView.setWithoutMealRadioButtonChecked();
			notesView.setNotesText("");
		}
		/**
		 * Uses the same order as InsertEditActivity: timestamp, glucose, sacharides, bolus, basal,
		 * meal, notes.
		 */
		public String[] getDataToWriteToDatabase(){
			String[] dataToWrite = { dateTimeView.getValue(),
					itemGlucose.getValue(), itemSacharides.getValue(),
					itemBolus.getValue(), itemBasal.getValue(),
					radioButtonsView.getValue(), notesView.getValue() };
			return dataToWrite;
		}
		/**
		 * Returns the time text currently shown, whether it came from the clock or was picked by
		 * hand.
		 */
		public String getTime(){
			return(dateTimeView.getTimeText());
		}

	}
}
