/*
 * A compound view with four radio buttons that choose which series the diary chart shows: glucose,
 * sacharides, bolus or basal. Each button's click calls drawChart on the host DiaryActivity, so
 * the chart is redrawn after each selection. getValue turns the current selection into one of the
 * integer codes below, and setValue checks a button from a code. setValue uses setChecked, which
 * does not fire the click listeners, so it does not redraw the chart. The glucose button starts
 * checked, so getValue returns the glucose code before any user input.
 */
package sk.brararia.diabetesdiary.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import sk.brararia.diabetesdiary.DiaryActivity;
import sk.brararia.diabetesdiary.R;

public class BottomMenuChart extends LinearLayout {

	
	/**
	 * Codes shared by getValue and setValue. Basal is 3 and bolus is 4, which is not the order the
	 * button fields are declared in.
	 */
	public static final int GLUCOSE_RADIO_BUTTON_CHECKED = 1;
	public static final int SACHARIDES_RADIO_BUTTON_CHECKED = 2;
	public static final int BASAL_RADIO_BUTTON_CHECKED = 3;
	public static final int BOLUS_RADIO_BUTTON_CHECKED = 4;
	
	private RadioButton glucoseRadioButton;
	private RadioButton sacharidesRadioButton;
	private RadioButton bolusRadioButton;
	private RadioButton basalRadioButton;
	
	public BottomMenuChart (Context context, AttributeSet attrs){
		super (context, attrs);
		((Activity) getContext()).getLayoutInflater().inflate(R.layout.bottom_menu_chart, this);
		setupViewItems();
	}
	
	 private void setupViewItems(){
		 this.glucoseRadioButton = (RadioButton) findViewById(R.id.glucoseChartRadioButton);
		 this.sacharidesRadioButton = (RadioButton) findViewById(R.id.sacharidesChartRadioButton);
		 this.bolusRadioButton = (RadioButton) findViewById(R.id.bolusChartRadioButton);
		 this.basalRadioButton = (RadioButton) findViewById(R.id.basalChartRadioButton);
		 // The host must be a DiaryActivity. It is held in a final local so the anonymous
		 // listeners below can call drawChart on it.
		 final DiaryActivity parentActivity = (DiaryActivity) getContext();
		 
		 // The default selection, so getValue has a checked button to report from the start.
		 glucoseRadioButton.setChecked(true);
		 glucoseRadioButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parentActivity.drawChart();
				
			}
		});
		 
		 sacharidesRadioButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parentActivity.drawChart();
				
			}
		});
		 bolusRadioButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parentActivity.drawChart();
				
			}
		});
		 basalRadioButton.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				parentActivity.drawChart();
				
			}
		});
	 }
	 public boolean getGlucoseRadioButtonChecked(){
		 return glucoseRadioButton.isChecked();
	 }
	 
	 public boolean getSacharidesRadioButtonChecked(){
		 return sacharidesRadioButton.isChecked();
	 }
	 
	 public boolean getBolusRadioButtonChecked(){
		 return bolusRadioButton.isChecked();
	 }
	 
	 public boolean getBasalRadioButtonChecked(){
		 return basalRadioButton.isChecked();
	 }
	 
	 public void setGlucoseRadioButtonChecked(){
		 glucoseRadioButton.setChecked(true);
	 }
	 
	 public void setSacharidesRadioButtonChecked(){
		 sacharidesRadioButton.setChecked(true);
	 }
	 
	 public void setBolusRadioButtonChecked(){
		 bolusRadioButton.setChecked(true);
	 }
	 
	 public void setBasalRadioButtonChecked(){
		 basalRadioButton.setChecked(true);
	 }
	 
	 /**
	  * Returns value of which RadioButton is set to true.
	  * @return value -> 1=glucose  2=sacharides  3=basal  4=bolus
	  */
	 
	 public int getValue(){
		 
		 // Glucose is the fallback when no button is checked. Buttons are tested in the order
		 // glucose, sacharides, bolus, basal, so the first checked one wins. For example, with
		 // only basal checked the result is 3.
		 int value = GLUCOSE_RADIO_BUTTON_CHECKED;
		 
		 if(getGlucoseRadioButtonChecked())
			 value = GLUCOSE_RADIO_BUTTON_CHECKED;
		 else if (getSacharidesRadioButtonChecked())
			 value = SACHARIDES_RADIO_BUTTON_CHECKED;
		 else if (getBolusRadioButtonChecked())
			 value = BOLUS_RADIO_BUTTON_CHECKED;
		 else if (getBasalRadioButtonChecked())
			 value = BASAL_RADIO_BUTTON_CHECKED;
		 return value;
	 }
	 
	 /**
	  * Sets RadioButton to true based on passed parameter.
	  * @param sets RadioButton to true based on parameter -> 1=glucose  2=sacharides  3=basal  4=bolus
	  */
	 
	 public void setValue (int val){
		 switch(val){
		 	case GLUCOSE_RADIO_BUTTON_CHECKED: setGlucoseRadioButtonChecked(); break;
		 	case SACHARIDES_RADIO_BUTTON_CHECKED: setSacharidesRadioButtonChecked(); break;
		 	case BASAL_RADIO_BUTTON_CHECKED: setBasalRadioButtonChecked(); break;
		 	case BOLUS_RADIO_BUTTON_CHECKED: setBolusRadioButtonChecked(); break;
		 	// Any other code, such as 0 or 5, falls back to checking glucose.
		 	default: setGlucoseRadioButtonChecked(); break;
		 }
	 }
}
