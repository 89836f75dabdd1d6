/*
 * Three radio buttons that record whether a reading was taken before a meal, after a meal or
 * without a meal. getValue maps the selection to the matching string constant of
 * DiaryDatabaseRecordTable. Without-meal is checked at creation, so an untouched view reports it.
 */
package sk.brararia.diabetesdiary.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import sk.brararia.diabetesdiary.R;
import sk.brararia.diabetesdiary.databasehandling.DiaryDatabaseRecordTable;

public class InsertRadioButtonsView extends LinearLayout {

	private RadioButton beforeMealRadioButton;
	private RadioButton afterMealRadioButton;
	private RadioButton withoutMealRadioButton;
	
	public InsertRadioButtonsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		((Activity) getContext()).getLayoutInflater().inflate( R.layout.insert_radio_buttons_view, this );		
		setupViewItems();
	}
	
	private void setupViewItems(){
		 this.beforeMealRadioButton = (RadioButton) findViewById( R.id.beforeMealRadioButton );
		 this.afterMealRadioButton = (RadioButton) findViewById( R.id.afterMealRadioButton );
		 this.withoutMealRadioButton = (RadioButton) findViewById( R.id.withoutMealRadioButton );
		
		 // The default selection for a new entry.
		 this.withoutMealRadioButton.setChecked(true);
	}
	
	public boolean getBeforeMealRadioButtonChecked(){
		return this.beforeMealRadioButton.isChecked();
	}
	
	public boolean getAfterMealRadioButtonChecked(){
		return this.afterMealRadioButton.isChecked();
	}
	
	public boolean getWithoutMealRadioButtonChecked(){
		return this.withoutMealRadioButton.isChecked();
	}
	
	public void setBeforeMealRadioButtonChecked(){
		this.beforeMealRadioButton.setChecked( true );
	}
	
	public void setAfterMealRadioButtonChecked(){
		this.afterMealRadioButton.setChecked( true );
	}
	
	public void setWithoutMealRadioButtonChecked(){
		this.withoutMealRadioButton.setChecked( true );
	}
	
	public String getValue(){
		
		// Without-meal is also the fallback when no button is checked. Buttons are tested in the
		// order before, after, without, so the first checked one decides the result.
		String data = DiaryDatabaseRecordTable.WITHOUT_MEAL_STRING_VALUE;
		
		if( getBeforeMealRadioButtonChecked() ){
			data = DiaryDatabaseRecordTable.BEFORE_MEAL_STRING_VALUE;
		} 
		else if ( getAfterMealRadioButtonChecked() ) {
			data = DiaryDatabaseRecordTable.AFTER_MEAL_STRING_VALUE;
		}
		else if ( getWithoutMealRadioButtonChecked() ) {			
			data = DiaryDatabaseRecordTable.WITHOUT_MEAL_STRING_VALUE;
		}
		
		return data;
	}
}
