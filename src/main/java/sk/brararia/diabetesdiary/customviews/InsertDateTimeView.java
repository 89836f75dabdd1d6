/*
 * The date and time row of a diary entry. Tapping a label asks the host to open a picker seeded
 * with the parsed fields and passes this view along. The host is InsertEditActivity when
 * insertEditFlag is true and DiaryActivity otherwise. setDateText and setTimeText both display the
 * text and parse it into the numeric fields, so those fields match the labels only when text is
 * set through them. getValue joins the two labels and returns the result as epoch milliseconds in
 * a string. The lock icon is shown while dateOrTimeChanged is true, and tapping it calls
 * unlockDateTime on DiaryActivity.
 */
package sk.brararia.diabetesdiary.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import sk.brararia.diabetesdiary.DiaryActivity;
import sk.brararia.diabetesdiary.InsertEditActivity;
import sk.brararia.diabetesdiary.R;

public class InsertDateTimeView extends RelativeLayout {
	
	private TextView dateLabel;
	private TextView timeLabel;
	private ImageView lockIcon;
	/**
	 * These numeric fields start at 111 and keep it until setDateText or setTimeText parses real
	 * values. A picker opened before then receives 111.
	 */
	private int day = 111;
	private int month = 111;
	private int year = 111;
	private int hour = 111;
	private int minute = 111;
	private boolean dateOrTimeChanged = false;
	/**
	 * Decides which activity class the label listeners cast the host to. If it does not match the
	 * real host, the click throws ClassCastException.
	 */
	private boolean insertEditFlag = false;
	
	public InsertDateTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		((Activity) getContext()).getLayoutInflater().inflate( R.layout.insert_date_time_view, this );
		setupViewItems();
	}
	
	private void setupViewItems(){
		dateLabel = (TextView) findViewById( R.id.date_label );
		timeLabel = (TextView) findViewById( R.id.time_label );
		lockIcon = (ImageView) findViewById( R.id.lock_imageView );
		
		dateLabel.setOnClickListener( new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if( insertEditFlag ){
					InsertEditActivity parent = (InsertEditActivity ) getContext();
					parent.showDatePicker( day, month, year, InsertDateTimeView.this );
				} else {
					DiaryActivity parent = (DiaryActivity ) getContext();
					parent.showDatePicker( day, month, year, InsertDateTimeView.this );
				}
			
			}
		});
		
		timeLabel.setOnClickListener( new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if ( insertEditFlag ) {
					InsertEditActivity parent = (InsertEditActivity ) getContext();
					parent.showTimePicker( hour, minute, InsertDateTimeView.this );
				} else {
					DiaryActivity parent = (DiaryActivity ) getContext();
					parent.showTimePicker( hour, minute, InsertDateTimeView.this );
				}
			}
		});
		
		lockIcon.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap is ignored unless the date or time is marked as changed. The host is
				// always cast to DiaryActivity here, whatever insertEditFlag holds.
				if( dateOrTimeChanged == true ){
					DiaryActivity parent = (DiaryActivity ) getContext();
					parent.unlockDateTime();
				}				
			}
		});
	}
	
	public void setDateText( String text ){
		dateLabel.setText( text );
		String delims = "[.]";
		// Expects "dd.MM.yyyy". For example, "05.03.2014" gives day 5, month 3 and year 2014. A
		// part that is not a number throws NumberFormatException.
		String[] tempDate = text.split(delims);
		day = Integer.parseInt(tempDate[0]);
		month = Integer.parseInt(tempDate[1]);
		year = Integer.parseInt(tempDate[2]);
	}
	
	public void setTimeText( String text ){
		timeLabel.setText( text );
		String delims = "[:]";
		// Expects "HH:mm". For example, "14:07" gives hour 14 and minute 7.
		String[] tempTime = text.split(delims);
		hour = Integer.parseInt(tempTime[0]);
		minute = Integer.parseInt(tempTime[1]);
	}
	
	public String getDateText(){
		return (String) dateLabel.getText();		
	}
	
	public String getTimeText(){
		return (String) timeLabel.getText();
	}
	
	public void setDateOrTimeChanged( boolean changed ){
		// Keeps the icon's visibility in step with the flag: visible when changed, otherwise GONE
		// so it takes no space.
		if ( changed == true )
			lockIcon.setVisibility( View.VISIBLE );
		else 
			lockIcon.setVisibility( View.GONE );
		
		dateOrTimeChanged = changed;
	}
	
	public boolean getDateOrTimeChanged(){
		return dateOrTimeChanged;
	}
	
	/**
	 * @return EPOCH time in milliseconds from DateTimeView
	 */
	public String getValue(){
		String data = "";
		// The pattern must match the label formats that setDateText and setTimeText parse.
		// SimpleDateFormat reads the time in the device's default time zone, so the epoch value
		// depends on it.
		SimpleDateFormat dateFormatter = new SimpleDateFormat( "dd.MM.yyyy HH:mm" );		 
        try { 
        	data = String.valueOf( dateFormatter.parse( getDateText() + " " + getTimeText() ).getTime() );
        } catch ( ParseException e ) { 
        	// On a parse failure the error is logged and an empty string is returned, so callers
        	// must check for "" before converting the value.
        	Log.d( "InsertDateTimeView", "Error formatting date" );
            e.printStackTrace();         
        }
        
        return data;
	}
	
	/**
	 * @param Set whether view will be in insert diary entry instance or edit diary entry instance - based on parameter
	 */
	public void setInsertEditFlag( boolean flag ){
		insertEditFlag = flag;
	}

}
