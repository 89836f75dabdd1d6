/*
 * A read-only panel of one day's figures: minimum and maximum glucose, minimum and maximum bolus,
 * and average basal and sacharides. The child views are looked up in onFinishInflate, not in the
 * constructor, so the fields stay null until inflation completes. setDaySummaryValues must
 * therefore be called only after that. It takes six strings, shows a blank placeholder for each
 * null entry and normalises the rest to decimal form before display.
 */
package sk.brararia.diabetesdiary.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import sk.brararia.diabetesdiary.R;

public class DaySummaryView extends LinearLayout {
	
	private TextView daySummaryGlucoseMinValue;
	private TextView daySummaryGlucoseMaxValue;
	private TextView daySummaryBolusMinValue;
	private TextView daySummaryBolusMaxValue;
	private TextView daySummarySacharidesAvgValue;
	private TextView daySummaryBasalAvgValue;

	public DaySummaryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		((Activity) context).getLayoutInflater().inflate(R.layout.day_summary, this);	
	}
	
	@Override
	  protected void onFinishInflate() {
	      super.onFinishInflate();

	      // Runs after this view's XML inflation finishes, when the children added by the
	      // constructor's inflate can be found by id.
	      setupViewItems(); 
	 }
	
	private void setupViewItems() {
		this.daySummaryGlucoseMinValue = (TextView) this.findViewById(R.id.daySummaryGlucoseMinValue);
		this.daySummaryGlucoseMaxValue = (TextView) this.findViewById(R.id.daySummaryGlucoseMaxValue);
		this.daySummaryBolusMinValue = (TextView) this.findViewById(R.id.daySummaryBolusMinValue);
		this.daySummaryBolusMaxValue = (TextView) this.findViewById(R.id.daySummaryBolusMaxValue);
		this.daySummarySacharidesAvgValue = (TextView) this.findViewById(R.id.daySummarySacharidesAvgValue);
		this.daySummaryBasalAvgValue = (TextView) this.findViewById(R.id.daySummaryBasalAvgValue);
	}
	
	/* Sets values to view items.
	 * @param 0 -> daySummaryGlucoseMinValue
	 * 1 -> daySummaryGlucoseMaxValue
	 * 2 -> daySummaryBolusMinValue
	 * 3 -> daySummaryBolusMaxValue
	 * 4 -> daySummaryBasalAvgValue
	 * 5 -> daySummarySacharidesAvgValue
	 */
	public void setDaySummaryValues(String[] values){
		// The array must have at least six entries, with indices as in the comment above. Entries
		// are rewritten in place, so the caller's array also gets the ".0" suffixes and the
		// truncations.
		if( values[0] == null)
			this.daySummaryGlucoseMinValue.setText(getResources().getString(R.string.day_summary_blank_value));
		else{
			// A whole number gets ".0", so "7" becomes "7.0". A value that already has a dot, such
			// as "6.25", is shown unchanged, however long it is.
			if ( !values[0].contains(".") )
				values[0] = values[0].concat(".0");
			daySummaryGlucoseMinValue.setText(values[0]);	
		}
		if (values[1] == null)
			this.daySummaryGlucoseMaxValue.setText(getResources().getString(R.string.day_summary_blank_value));
		else{
			if ( !values[1].contains(".") )
				values[1] = values[1].concat(".0");
			daySummaryGlucoseMaxValue.setText(values[1]);
		}
		if ( values[2] == null)
			daySummaryBolusMinValue.setText(getResources().getString(R.string.day_summary_blank_value));
		else{
			if ( !values[2].contains(".") )
				values[2] = values[2].concat(".0");
			daySummaryBolusMinValue.setText(values[2]);
		}
		if ( values[3] == null)
			daySummaryBolusMaxValue.setText(getResources().getString(R.string.day_summary_blank_value));
		else {
			if ( !values[3].contains(".") )
				values[3] = values[3].concat(".0");
			daySummaryBolusMaxValue.setText(values[3]);
		}
		if ( values[4] == null){
			daySummaryBasalAvgValue.setText(getResources().getString(R.string.day_summary_blank_value));
		}
		else{
			// For the averages, a value that has a dot is also cut to five characters, without
			// rounding. For example, "12.3456" becomes "12.34". A value without a dot is never
			// cut, so "123456" becomes "123456.0".
			if ( !values[4].contains(".") )
				values[4] = values[4].concat(".0");
			else if ( values[4].length() > 5){
				values[4] = values[4].substring(0, 5);
			}
			daySummaryBasalAvgValue.setText(values[4]);
		}
		
		if ( values[5] == null){
			daySummarySacharidesAvgValue.setText(getResources().getString(R.string.day_summary_blank_value));
		}
		else{
			if ( !values[5].contains(".") )
				values[5] = values[5].concat(".0");	
			else if ( values[5].length() > 5){
				values[5] = values[5].substring(0, 5);
			}
			daySummarySacharidesAvgValue.setText(values[5]);
		}
	}

}
