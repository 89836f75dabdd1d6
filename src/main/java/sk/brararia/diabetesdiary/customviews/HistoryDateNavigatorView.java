/*
 * Holds the history screen's date button. setButtonDate and getButtonDate only write and read its
 * text, with no parsing or click handling here.
 */
package sk.brararia.diabetesdiary.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import sk.brararia.diabetesdiary.R;

public class HistoryDateNavigatorView extends LinearLayout {
	
	private Button selectDateButton;

	public HistoryDateNavigatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		((Activity) getContext()).getLayoutInflater().inflate( R.layout.history_date_navigator_view, this );		
		setupViewItems();
	}
	
	private void setupViewItems() {
		this.selectDateButton = (Button) findViewById( R.id.selectDateButton );
	}
	
	public void setButtonDate(String date){
		this.selectDateButton.setText( date );
	}
	
	public String getButtonDate(){
		// The cast to String holds for text stored through setButtonDate.
		return (String) this.selectDateButton.getText();		
	}

}
