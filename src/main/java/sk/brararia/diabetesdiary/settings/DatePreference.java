package sk.brararia.diabetesdiary.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Custom Preference containing DatePicker
 */
public class DatePreference extends DialogPreference implements DatePicker.OnDateChangedListener {
	
	// Field to save the day
	private int day = 111;
	
	// Field to save the month
	private int month = 111;
	
	// Field to save the year
	private int year = 111;

	// DatePicker that will be used inside the DatePicker Dialog
	private DatePicker picker = null;
	
	/**
	 * Default constructor for custom preference
	 * @param context
	 * @param attrs
	 */
    public DatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	/* (non-Javadoc)
	 * @see android.preference.DialogPreference#onCreateDialogView()
	 */
	@Override
    protected View onCreateDialogView() {
        // A new picker is built each time the dialog opens, and onBindDialogView relies on this
        // field being set here first.
        picker = new DatePicker(getContext());
        
        
        // Determine the size of screen to properly present the date picker
        final int screenSize = getContext().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        // Set the calendar to be visible only if it's possible (API 11+) and the display size is large
        if (Build.VERSION.SDK_INT >= 11) 
        {
        	// Only a LARGE screen shows the calendar; XLARGE and smaller sizes get just the
        	// spinners.
        	if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
               picker.setCalendarViewShown(true); 
            }
            else {
               picker.setCalendarViewShown(false); 
            }
        }      

        return picker;
    }

	/* (non-Javadoc)
	 * @see android.preference.DialogPreference#onBindDialogView(android.view.View)
	 */
	@Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        String dateString = getPersistedString("");
        String[] dateArr;
        // persisted preference string is empty, set the date to current
        if (dateString.matches("")) {
        	// With no stored date the picker starts at today, formatted in the same "dd.MM.yyyy"
        	// form used when parsing.
        	long ts = System.currentTimeMillis();
        	Calendar c = Calendar.getInstance();
        	SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
        	c.setTimeInMillis(ts);
        	dateString = formatter.format(c.getTime());
        }
        // split the persisted string into day, month and year parts
        // (the dot is escaped because split takes a regular expression)
        dateArr = dateString.split("\\.");
        // Expects exactly "day.month.year"; a string with fewer than three dot-separated parts
        // throws ArrayIndexOutOfBoundsException and a non-numeric part throws
        // NumberFormatException.
        day = Integer.valueOf(dateArr[0]);
        // In a new java.util.Calendar, January is equal to zero (0)
        month = Integer.valueOf(dateArr[1])-1;
        year = Integer.valueOf(dateArr[2]);
        
        // init takes a zero-based month, matching the conversion above; for "05.03.1990" the
        // picker opens at day 5, month index 2, year 1990.
        picker.init(year, month, day, this);
    }

	/* (non-Javadoc)
	 * @see android.preference.DialogPreference#onDialogClosed(boolean)
	 */
	@Override
    protected void onDialogClosed(boolean positiveResult) {    
    	super.onDialogClosed(positiveResult);
        // Cancelling the dialog keeps the previously persisted date.
        if (positiveResult) {
        	day = picker.getDayOfMonth();
        	// In a new java.util.Calendar, January is equal to zero (0)
        	month = picker.getMonth()+1;
        	year = picker.getYear();
        	// Day and month are stored without zero padding, so 5 March 1990 becomes "5.3.1990";
        	// the parser above accepts both padded and unpadded forms.
        	String date = String.valueOf(day)+"."+String.valueOf(month)+"."+String.valueOf(year);
            // The value is saved only if the change listener accepts it; a rejected value leaves
            // the persisted string unchanged.
            if (callChangeListener(date)) {
                persistString(date);
            }
        }
    }

	/* (non-Javadoc)
	 * @see android.widget.DatePicker.OnDateChangedListener#onDateChanged(android.widget.DatePicker, int, int, int)
	 */
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth){
		// Nothing to do here
	}
}
