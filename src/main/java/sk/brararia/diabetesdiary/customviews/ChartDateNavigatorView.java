/*
 * A date navigation bar for a chart: a date button plus previous-day and next-day buttons. Each
 * click is passed to the matching method of the host DiaryActivity together with viewIdentifier,
 * so one activity can tell several of these navigators apart. The activity sets the date text.
 * getDateIntArray parses that text back into numbers and expects it as "day.month.year".
 */
package sk.brararia.diabetesdiary.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import sk.brararia.diabetesdiary.DiaryActivity;
import sk.brararia.diabetesdiary.R;

public class ChartDateNavigatorView extends RelativeLayout {

	private Button dateButton;
	private ImageButton previousDayButton;
	private ImageButton nextDayButton;
	/**
	 * Stays 0 until setViewIdentifier is called. The listeners read the field when clicked, so a
	 * later change applies to every following click.
	 */
	private int viewIdentifier = 0; //passed to the parent activity to tell which chart navigator was used
	
	public ChartDateNavigatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		((Activity) getContext()).getLayoutInflater().inflate( R.layout.chart_date_navigator_view, this );		
		setupViewItems();
	}
	
	private void setupViewItems(){
		final DiaryActivity parent = (DiaryActivity ) this.getContext();
		this.dateButton = (Button) findViewById( R.id.chartSelectDateButton );
		this.previousDayButton = (ImageButton) findViewById( R.id.chartPreviousDayButton );
		this.nextDayButton = (ImageButton) findViewById( R.id.chartNextDayButton );
		
		this.dateButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parent.chartDateSetButtonClickMethod(viewIdentifier);
				
			}
		});
		
		this.previousDayButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parent.chartSetPreviousDayButtonClickMethod(viewIdentifier);
				
			}
		});
		
		this.nextDayButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				parent.chartSetNextDayButtonClickMethod(viewIdentifier);
			}
		});
	
	}
	
	public void setDateButtonValue(String text){
		this.dateButton.setText(text);
	}
	
	public String getDateButtonValue(){
		// The cast to String holds for text set through setDateButtonValue.
		return (String) this.dateButton.getText();
	}
	
	public void setViewIdentifier(int identifier){
		this.viewIdentifier = identifier;
	}
	
	public int getViewIdentifier(){
		return this.viewIdentifier;
	}
	
	public int[] getDateIntArray(){
		int[] date = new int[3];
		
		/**
		 * 0->year
		 * 1->month
		 * 2->day
		 */
		
		String dateStr = (String) this.dateButton.getText();		
		// A character class that matches a literal dot. A bare "." would match every character and
		// leave no parts after the split.
		String delims = "[.]";
		String[] tempDate = dateStr.split(delims);
		// The text is day first but the array is year first. For example, "05.03.2014" gives
		// {2014, 3, 5]. Fewer than three parts throws ArrayIndexOutOfBoundsException, and a part
		// that is not a number throws NumberFormatException.
		date[0] = Integer.parseInt(tempDate[2]);
		date[1] = Integer.parseInt(tempDate[1]);
		date[2] = Integer.parseInt(tempDate[0]);
		
		return date;
	}
}
