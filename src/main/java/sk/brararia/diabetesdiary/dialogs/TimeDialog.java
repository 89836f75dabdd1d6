/*
 * Shows a 24-hour time picker that starts at the time given to setInitialTime, or at the current
 * time if none was given, and reports the chosen time to the listener passed to setCallBack. It
 * closes itself when the host pauses.
 */
package sk.brararia.diabetesdiary.dialogs;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

public class TimeDialog extends DialogFragment {

	private TimePickerDialog.OnTimeSetListener onTimeSetListener;
	
	/**
	 * 111 marks an unset time; if either field still holds it, onCreateDialog replaces both with
	 * the current hour and minute.
	 */
	private int hour = 111;
	private int minute = 111;
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// Use the current time as the default values for the picker
    	if (hour == 111 || minute == 111) {
    		final Calendar c = Calendar.getInstance();
	        hour = c.get(Calendar.HOUR_OF_DAY);
	        minute = c.get(Calendar.MINUTE);
    	}
        
        
        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), onTimeSetListener, hour, minute, true);
    }
    
    /**
     * Must be called before the dialog is shown, or the picker is created with a null listener.
     */
    public void setCallBack(TimePickerDialog.OnTimeSetListener listener) {
    	onTimeSetListener = listener;
    }
    
    public void setInitialTime(int hour, int minute) {
    	this.hour = hour;
    	this.minute = minute;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	dismiss();
    }
}
