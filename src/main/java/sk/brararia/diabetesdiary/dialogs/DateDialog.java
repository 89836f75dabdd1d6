package sk.brararia.diabetesdiary.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker that starts at a preset date or the current date.
 */
public class DateDialog extends DialogFragment {

	private DatePickerDialog.OnDateSetListener onDateSetListener;

	/**
	 * 111 is an unset marker; month is kept 1-12.
	 */
	private int day = 111;
	private int month = 111;
	private int year = 111;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default values for the picker
		if (day == 111 || month == 111 || year == 111) {
			final Calendar c = Calendar.getInstance();
			day = c.get(Calendar.DAY_OF_MONTH);
			month = c.get(Calendar.MONTH) + 1;
			year = c.get(Calendar.YEAR);
		}
		// DatePickerDialog takes a zero-based month
		return new DatePickerDialog(getActivity(), onDateSetListener, year, month - 1, day);
	}

	/**
	 * Must be set before the dialog is shown; it is passed straight to the picker when created.
	 */
	public void setCallBack(DatePickerDialog.OnDateSetListener listener) {
		onDateSetListener = listener;
	}

	public void setInitialDate(int day, int month, int year) {
		this.day = day;
		this.month = month;
		this.year = year;
	}

	/**
	 * Dismissed on pause, so the picker does not survive the host being paused or recreated.
	 */
	@Override
	public void onPause() {
		super.onPause();
		dismiss();
	}
}
