package sk.brararia.diabetesdiary;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import sk.brararia.diabetesdiary.contentprovider.DiaryDatabaseRecordContentProvider;
import sk.brararia.diabetesdiary.customviews.BottomMenuHistory;
import sk.brararia.diabetesdiary.customviews.DaySummaryView;
import sk.brararia.diabetesdiary.customviews.HistoryDateNavigatorView;
import sk.brararia.diabetesdiary.simplecursoradapter.DiaryCursorAdapter;

/**
 * 
 * Class HistoryFragmentActivity is for showing inner history fragment.
 * HistoryFragmentActivity holds inner custom SherlockFragment, which needs an Activity that extends FragmentActivity class.
 *
 */
public class HistoryFragmentActivity extends SherlockFragmentActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);
		
		FragmentManager fm = getSupportFragmentManager();
        // A fragment restored by the FragmentManager after recreation is already attached, so a
        // second copy is only added on first creation.
        if (fm.findFragmentById(android.R.id.content) == null) {
           InnerHistoryFragment innerHistoryFragment = new InnerHistoryFragment();
           fm.beginTransaction().add(android.R.id.content, innerHistoryFragment).commit();
        }
	}
	
	
	/**
	 * Public static class InnerHistoryFragment is for showing List of all diabetes diary database records for one date.
	 * List of all these records are provided by {@link DiaryCursorAdapter}
	 * 
	 *
	 */
	public static class InnerHistoryFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks<Cursor>,SharedPreferences.OnSharedPreferenceChangeListener {
		
		// Database columns bound to the list item views
				private static final String[] FROM = { 
										  "measurement_timestamp", 
										  "meal",
										  "glucose", 
										  "sacharides", 
										  "bolus",
										  "basal"
				}; 
				
				// View IDs which will have the values from the query placed in them 
				private static final int[] TO = { 
											R.id.listItemTimeValue,
											R.id.listItemMealImage,
											R.id.listItemGlucoseValue, 
											R.id.listItemSacharidesValue,
											R.id.listItemBolusValue,
											R.id.listItemBasalValue
				};
				
				//Selected date in database date format, SQLite uses "yyyy-MM-dd" date format
				private String selectionArg;
			 
			    //Instance variable for journal record list view 
			    ListView dayRecordsList;
			    //Instance variable for journal record list view  adapter
			    DiaryCursorAdapter adapter;
			    //Instance variable for bottom menu
			    BottomMenuHistory bottomMenu; 
			    //Instance variable for DaySummaryView 
			    private DaySummaryView daySummary;
			    
			    private DiaryActivity diaryActivity;
			    /**
			     * SharedPreferences - generic means for accessing and modifying preference data. 
			     * Instances: glucose measurement thresholds (low and hight - hypoglycemia and hyperglycemia)
			     */
			    private SharedPreferences userDetails;
			    
			    //Instance variables for handling date values and format
			    private Calendar calendar = Calendar.getInstance();
			    private Date date;
			    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy");
			    private SimpleDateFormat sqLiteDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			    
			    //Instance variable for ListItem position which was opened in ListView
			   	private int openedPosFromBundle;
			   	
			   	private HistoryDateNavigatorView dateNavigator;
			   	
			   	private View myHistoryFragmentView;
			   	
		
		/**
		 * Constructor for InnerHistoryFragment object.
		 */
		public InnerHistoryFragment(){
			//Initial cursor selection criteria value is empty string
			selectionArg = ""; 
			
			//Initial position of opened ListViewItem from bundle, -1 = no opened item
			openedPosFromBundle = -1;
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			
			// The host must be a DiaryActivity, otherwise this cast throws ClassCastException. The
			// activity keeps this reference so it can call back into the fragment after database
			// operations.
			diaryActivity = (DiaryActivity) getActivity();
			
			diaryActivity.setHistoryFragment(this);
			
			myHistoryFragmentView = inflater.inflate(R.layout.fragment_diary_history, container, false);
			//Instantiating of ListView object 
			dayRecordsList = (ListView) myHistoryFragmentView.findViewById(R.id.dayRecordsListView);
			//Instantiating of BottomMenuHistory
			bottomMenu = (BottomMenuHistory) myHistoryFragmentView.findViewById(R.id.bottomMenu);
			//Instantiating of DateNavigatorView
			dateNavigator = (HistoryDateNavigatorView) myHistoryFragmentView.findViewById(R.id.dateNavigatorView);
			//Instantiating of DaySummaryView
		    daySummary = (DaySummaryView) myHistoryFragmentView.findViewById(R.id.daySummaryView);

		    
			adapter = new DiaryCursorAdapter(getActivity(), R.layout.list_item, null, FROM, TO, this);

			userDetails = PreferenceManager.getDefaultSharedPreferences(diaryActivity);
			// The thresholds are kept as strings. A missing key falls back to "0.0", and an empty
			// value is kept as 0, because Float.parseFloat("") would throw. Any other non-numeric
			// text still throws NumberFormatException.
			String lowerThresholdString = userDetails.getString("hypoglycemiaThreshold", "0.0");
			String upperThresholdString = userDetails.getString("hyperglycemiaThreshold", "0.0");
			// Registered here and removed in onDestroy, so threshold edits made while this
			// fragment lives recolour the list straight away.
			userDetails.registerOnSharedPreferenceChangeListener(this);
			Float lowerThresholdValue = 0f;
			Float upperThresholdValue = 0f;
			if (!lowerThresholdString.matches(""))
			{
				lowerThresholdValue = Float.parseFloat(lowerThresholdString);
			}
			if (!upperThresholdString.matches(""))
			{
				upperThresholdValue = Float.parseFloat(upperThresholdString);
			}
			adapter.setThresholds(lowerThresholdValue,upperThresholdValue);
			dayRecordsList.setAdapter(adapter);
			dayRecordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {			
					/* Make the visible items clickable again */
					for (int i = 0; i <= dayRecordsList.getLastVisiblePosition() - dayRecordsList.getFirstVisiblePosition(); i++)
					{
						dayRecordsList.getChildAt(i).setClickable(true);
					}
					final View row2ListItem = view.findViewById(R.id.tableLayoutListItemSecondLine);
					/* Close every other row of ListView that is opened */
					ArrayList<Boolean> openedItemsList = adapter.getAllPositionsOpenedState();
					for (int i = 0; i < openedItemsList.size(); i++)
					{
						if (openedItemsList.get(i) && (i != position))
						{
							// getChildAt takes an index among the visible children, not an adapter
							// position. Row 7 with the first visible row at 5 is child 2.
							final int pos = i - dayRecordsList.getFirstVisiblePosition();
							final View v = dayRecordsList.getChildAt(pos);
							if (v != null)
							{
								final View t = v.findViewById(R.id.tableLayoutListItemSecondLine);
								ExpandAnimation expandAnimation = new ExpandAnimation(t, 250);
								// The row is marked closed before its collapse animation starts,
								// so the clicked row's listener sees only one opened position at a
								// time.
								adapter.setOpenedItemsList(i, false);
						        t.startAnimation(expandAnimation);
								
					            v.setBackgroundResource(R.drawable.list_item_background_transition_closed);
					            TransitionDrawable drawable = (TransitionDrawable) v.getBackground();
								drawable.startTransition(250);
								
							}
							else
							{
								/*Rows that are not visible have no view, so their position is only marked as closed*/
								adapter.setOpenedItemsList(i, false);
							}
						}
					}
					final ExpandAnimation expandAnimation = new ExpandAnimation(row2ListItem, 250);
					row2ListItem.startAnimation(expandAnimation);
					
					expandAnimation.setAnimationListener(new Animation.AnimationListener() 
							
					  {

						        @Override
						        public void onAnimationStart(Animation animation) {
						        	// At animation start the opened state still holds the value
						        	// from before the click. If it is true the row is closing,
						        	// otherwise it is opening. The flip happens only in
						        	// onAnimationEnd.
						        	if (adapter.getPositionOpenedState(position))
						        	{
						        		bottomMenu.hideButtons();
						        		view.setBackgroundResource(R.drawable.list_item_background_transition_closed);
							            TransitionDrawable drawable = (TransitionDrawable) view.getBackground();
										drawable.startTransition(250);
										
						        	}
						        	else
						        	{
										bottomMenu.showButtons();
										view.setBackgroundResource(R.drawable.list_item_background_transition_open);	
						            	TransitionDrawable drawable = (TransitionDrawable) view.getBackground();
						            	drawable.startTransition(250);	
						        	}
						        }

						        @Override
						        public void onAnimationRepeat(Animation animation) {
						        }

						        @Override
						        public void onAnimationEnd(Animation animation) {
						        	 /* setClickable(false) to all items that are currently visible */
									for (int i = 0; i <= dayRecordsList.getLastVisiblePosition() - dayRecordsList.getFirstVisiblePosition(); i++)
									{
										dayRecordsList.getChildAt(i).setClickable(false);
									}
						        	// The state is inverted only here, after the animation, and
						        	// notifyDataSetChanged redraws rows from that state.
						        	if (adapter.getPositionOpenedState(position))
						        	{
						        		view.setBackgroundResource(R.drawable.list_item_background_selector_closed);
						        		adapter.setOpenedItemsList(position, false);
						        		adapter.notifyDataSetChanged();
						        	}
						        	else
						        	{
						        		view.setBackgroundResource(R.drawable.list_item_background_selector_open);
						        		adapter.setOpenedItemsList(position, true);
						        		adapter.notifyDataSetChanged();
						        	}
						        	// If the toggled row is the last visible one, it is scrolled
						        	// into view so the expanded second line is not cut off.
						        	if (parent.getLastVisiblePosition() == position){
						        		((ListView)parent).smoothScrollToPosition(position);
						        	}
						        }
					  });
				}

			});

			return myHistoryFragmentView;	
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			userDetails.unregisterOnSharedPreferenceChangeListener(this);
		}
		
		@Override
		public void onSaveInstanceState(Bundle savedInstanceState) 
		{
			//Storing of actual date to bundle for Activity destroyance.
			savedInstanceState.putString("actual_date", getDateButtonValue());
			//Storing the number of opened position for Activity destroyance.
			savedInstanceState.putInt("opened_record", adapter.getOpenedPosition());
			super.onSaveInstanceState(savedInstanceState);
		} 
		
		@Override
		public void onResume() {
			super.onResume();
			
		}
		
		@Override
	    //Restores the opened position and the date saved in the bundle
	    public void onActivityCreated(Bundle savedInstanceState) {
	    	super.onActivityCreated(savedInstanceState);
	    	if (savedInstanceState!=null)
	    	{
	    		//Restore last opened position and loading to variable. Actual opening is made after populating of ListView with new values in onLoadFinished.
	    		openedPosFromBundle = savedInstanceState.getInt("opened_record");
	    		//Actual date loading from Bundle
	    		setDateButtonValue(savedInstanceState.getString("actual_date"));
	    	}
	    	
	    }		
		
		
		@Override
		 public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			Log.d("LOADER","ON_CREATE");
			Log.d("GROUP",String.valueOf(id));
			String[] projection = { "_id",
									"measurement_timestamp",
									"meal",
									"glucose", 
									"sacharides", 
									"bolus", 
									"basal",
									"notes"
			};
		    
			
			// measurement_timestamp is stored in milliseconds, so dividing by 1000 turns it into
			// Unix seconds for SQLite's date(..., 'unixepoch', 'localtime'), which yields "yyyy-MM-dd"
			// in the device's time zone, as the navigator shows it. For example 1700000000000 / 1000
			// gives the date 2023-11-14 in Central Europe. selectionArg is spliced
			// in as text rather than bound, so it must stay in exactly that format or no row will
			// match.
			String selection = "date(" + "measurement_timestamp" + "/1000" + ", " + "'unixepoch', 'localtime'" + ") = '" +  selectionArg + "'";
			
			String sortOrder =
			        "measurement_timestamp"  + " ASC";
			// Now create and return a CursorLoader that will take care of
			// creating a Cursor for the data being displayed.
			CursorLoader cursorLoader = new CursorLoader (getActivity(),
			        DiaryDatabaseRecordContentProvider.CONTENT_URI, projection, selection, null,
			        sortOrder);
			
			return cursorLoader;
		}

		 @Override
		 public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			 // Swap the new cursor in; changeCursor closes the old one.
		    adapter.changeCursor(data);
		    // The opened-state list is rebuilt for each new cursor, so its size always matches the
		    // row count. That is why a position saved in the bundle can only be reapplied after
		    // this line.
		    adapter.initOpenedItemsList(data.getCount());
		    // openedPosFromBundle is consumed once and then reset to -1. Later reloads, such as a
		    // date change, therefore do not reopen the restored row.
		    if (openedPosFromBundle > -1)
		    {
		    	adapter.setOpenedItemsList(openedPosFromBundle, true);		// saved opened position from activity destroyance
		    	openedPosFromBundle = -1;
		    	bottomMenu.showButtons();
		    }
		 }

		 @Override
		 public void onLoaderReset(Loader<Cursor> loader) {
		    // This is called when the last Cursor provided to onLoadFinished()
		    // above is about to be closed. We need to make sure we are no
		    // longer using it.
			adapter.changeCursor(null);
		 }
		 
		 /**
		  * Method for clearing the opened item in ListView and hiding the bottom menu after database operations like INSERT, UPDATE and DELETE.
		  */
		 public void clearSelectionAfterDatabaseOperation()
		 {
			 adapter.clearSelection();
			 bottomMenu.hideButtons();
		 }
		 
		 /**
		  * Filling of DaySummary table's values for the selected date.
		  */
		 public void fillDaySummary()
		 {
			 // A null cursor means the query failed and shows the error toast. Zero rows means an
			 // empty day. Both cases fill all six cells with the blank text.
			 Cursor cursor = diaryActivity.getDaySummaryFromDatabase(selectionArg);
			 String[] daySummaryValues = {"", "", "", "", "", ""};
			 if (cursor == null)		// there was an error in getting records from database
			 {
				 Toast.makeText(getActivity(), getString(R.string.day_summary_error_text), Toast.LENGTH_SHORT).show();
				 daySummaryValues[0] = getResources().getString(R.string.day_summary_blank_value);
				 daySummaryValues[1] = getResources().getString(R.string.day_summary_blank_value);
				 daySummaryValues[2] = getResources().getString(R.string.day_summary_blank_value);
				 daySummaryValues[3] = getResources().getString(R.string.day_summary_blank_value);
				 daySummaryValues[4] = getResources().getString(R.string.day_summary_blank_value);
				 daySummaryValues[5] = getResources().getString(R.string.day_summary_blank_value);
				 daySummary.setDaySummaryValues(daySummaryValues);
			 }
			 else if (cursor.getCount() < 1) 	// there are no records in this date
			 {
				 daySummaryValues[0] = getResources().getString(R.string.day_summary_blank_value);
				 daySummaryValues[1] = getResources().getString(R.string.day_summary_blank_value);
				 daySummaryValues[2] = getResources().getString(R.string.day_summary_blank_value);
				 daySummaryValues[3] = getResources().getString(R.string.day_summary_blank_value);
				 daySummaryValues[4] = getResources().getString(R.string.day_summary_blank_value);
				 daySummaryValues[5] = getResources().getString(R.string.day_summary_blank_value);
				 daySummary.setDaySummaryValues(daySummaryValues);
				 cursor.close();
			 }
			 else									// there are records in this date
			 {	try {
				 	// If more than one summary row comes back, only the last row's six columns are
				 	// kept.
				 	while (cursor.moveToNext()) {
				 		daySummaryValues[0] = cursor.getString(0);
				 		daySummaryValues[1] = cursor.getString(1);
				 		daySummaryValues[2] = cursor.getString(2);
				 		daySummaryValues[3] = cursor.getString(3);
				 		daySummaryValues[4] = cursor.getString(4);
				 		daySummaryValues[5] = cursor.getString(5);
					 }
				 } finally {
					 cursor.close();
	             }
			    daySummary.setDaySummaryValues(daySummaryValues);
			 }
		 }


		 
		 /**
		  * Setting of DayButton's date value, reloading of the list, and DaySummary table's new values for new date.
		  * @param date			new date set to DayButton as new date value
		  */
		 public void setDateButtonValue(String date)
		 {
			 dateNavigator.setButtonDate(date);
			 String tempDate[] = getDateButtonValue().split("\\.");
			 // Reorders the "dd.MM.yyyy" button text into SQLite's "yyyy-MM-dd", so "05.03.2014"
			 // becomes "2014-03-05". A button date without two dots makes tempDate[2] throw
			 // ArrayIndexOutOfBoundsException.
			 selectionArg = new StringBuilder().append(tempDate[2]).append("-").append(tempDate[1]).append("-").append(tempDate[0]).toString();
			 if (bottomMenu.isOpen())
		     {
		    	 bottomMenu.hideButtons();
		     }
		     // Every date change goes through this restart with the same loader id -1, so the list
		     // is queried again with the new selectionArg. The day summary is refilled straight
		     // after it, synchronously.
		     getLoaderManager().restartLoader(-1, null, this);
		     fillDaySummary();
		 }
		 
		 /**
		  * Gets date value of DayButton. 
		  * @return		DayButton date value 
		  */
		 public String getDateButtonValue()
		 {
			 return dateNavigator.getButtonDate();
		 }
		 
		 /**
		  * Method for moving to previous day
		  * Shortcut to SetDateButtonValue, in which for setting of date 
		  * is included previous day argument in DayButton
		  */
		 public void setPreviousDay()
		 {
			 try {
				 date = dateFormatter.parse(getDateButtonValue());
			     
			     calendar.setTime(date);
			     // Calendar.add rolls over months and years, so 01.03.2014 minus one day gives
			     // 28.02.2014. A date that fails to parse is only logged, and the day stays
			     // unchanged.
			     calendar.add(Calendar.DATE, -1);
			     setDateButtonValue(dateFormatter.format(calendar.getTime()));
			     
				}catch (ParseException e) {
					e.printStackTrace();
				}
		 }
		 
		 /**
		  * Method for moving to next day
		  * Shortcut to SetDateButtonValue, in which for setting of date 
		  * is included next day argument in DayButton
		  */
		 public void setNextDay()
		 {
			try {
				date = dateFormatter.parse(getDateButtonValue());
			    calendar.setTime(date);
			    calendar.add(Calendar.DATE, 1);
			    setDateButtonValue(dateFormatter.format(calendar.getTime()));
				}catch (ParseException e) {
				e.printStackTrace();
				}
		 }
		 
		 /**
		  * Returns Id of Item, which is opened in ListView, for editing or deleting of this Item data.
		  * @return		id of the opened Item
		  */
		 public String getOpenedItemId()
		 {
			int pos = adapter.getOpenedPosition();
			// This relies on a row being opened, because the cursor position comes from
			// getOpenedPosition.
			Cursor cursor = (Cursor) adapter.getItem(pos);
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			return id;
		 } 
		 
		 /**
		  *  Returns values of Item, which is opened in ListView, for their future editing
		  * @return		id, date, time, glucose, sacharides, bolus, basal, meal and notes of the opened Item
		  */
		 public String[] getItemDataForEditing()
		 {
			String[] data = new String[9];
			int pos = adapter.getOpenedPosition();
			Cursor cursor = (Cursor) adapter.getItem(pos);
			
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			String glucose = cursor.getString(cursor.getColumnIndex("glucose"));
			String sacharides = cursor.getString(cursor.getColumnIndex("sacharides"));
			String bolus = cursor.getString(cursor.getColumnIndex("bolus"));
			String basal = cursor.getString(cursor.getColumnIndex("basal"));
			String meal = cursor.getString(cursor.getColumnIndex("meal"));
			String notes = cursor.getString(cursor.getColumnIndex("notes"));
			// The timestamp is in milliseconds, the unit java.util.Date expects. The hour and
			// minute are taken in the device's default time zone.
			long timestampLong = Long.parseLong(cursor.getString(cursor.getColumnIndex("measurement_timestamp")));
			
			Calendar cal = Calendar.getInstance();

			Date dateEdit = new Date(timestampLong);

			cal.setTime(dateEdit);
			
			int hour = cal.get(Calendar.HOUR_OF_DAY); // 24 hour clock
			int minutes = cal.get(Calendar.MINUTE);
			
			String hourString = String.valueOf(hour);
			String minutesString = String.valueOf(minutes);
			
			//Hours and minutes below ten get a leading zero "0"
			if (hour < 10)
			{
				// Zero-padding gives "HH:mm", so 9:05 becomes "09:05".
				hourString = new StringBuilder().append("0").append(hourString).toString();
			}
			if (minutes < 10)
			{
				minutesString = new StringBuilder().append("0").append(minutesString).toString();
			}
			String time = new StringBuilder().append(hourString).append(":").append(minutesString).toString();
			// The date comes from the navigator button, not the timestamp. The two agree because
			// the list holds only that day's records.
			String date = dateNavigator.getButtonDate();
			
			data[0] = id;
			data[1] = date;
			data[2] = time;
			//Missing values are replaced with the blank value text, present ones always contain a decimal point
			if (glucose==null)
			{
				data[3] = getString(R.string.insert_value_view_glucose_blank_value);
			}
			else
			{
				// A whole number read back as text, such as "6", becomes "6.0", so edit fields
				// always get a decimal form. A null value is replaced by the blank-value string
				// instead.
				if (!glucose.contains("."))
				{
					glucose = glucose.concat(".0");
				}
				data[3] = glucose;
			}
			if (sacharides==null)
			{
				data[4] = getString(R.string.insert_value_view_sacharides_blank_value);
			}
			else
			{
				if (!sacharides.contains("."))
				{
					sacharides = sacharides.concat(".0");
				}
				data[4] = sacharides;
			}
			if (bolus==null)
			{
				data[5] = getString(R.string.insert_value_view_bolus_blank_value);
			}
			else
			{
				if (!bolus.contains("."))
				{
					bolus = bolus.concat(".0");
				}
				data[5] = bolus;
			}
			if (basal==null)
			{
				data[6] = getString(R.string.insert_value_view_basal_blank_value);
			}
			else	
			{
				if (!basal.contains("."))
				{
					basal = basal.concat(".0");
				}
				data[6] = basal;
			}
			data[7] = meal;
			data[8] = notes;
			
			return data;
		 }

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
				String key) {
			if (key.equals("hypoglycemiaThreshold") || key.equals("hyperglycemiaThreshold"))
			{
				String lowerThresholdString = sharedPreferences.getString("hypoglycemiaThreshold", "0.0");
				String upperThresholdString = sharedPreferences.getString("hyperglycemiaThreshold", "0.0");
				Float lowerThresholdValue = 0f;
				Float upperThresholdValue = 0f;
				if (!lowerThresholdString.matches(""))
				{
					lowerThresholdValue = Float.parseFloat(lowerThresholdString);
				}
				if (!upperThresholdString.matches(""))
				{
					upperThresholdValue = Float.parseFloat(upperThresholdString);
				}
				adapter.setThresholds(lowerThresholdValue,upperThresholdValue);
				
				String date = getDateButtonValue();
				// Setting the current date again reloads the list and the summary, so rows are
				// redrawn with the new thresholds.
				setDateButtonValue(date);
			}
		}
}	
}
