/*
 * Shows a labelled value with its unit as three stacked text views, inflated from a layout into
 * this LinearLayout. A tap anywhere on it asks the host activity to open a numpad, passing the
 * view's identifier, its current value text and the view itself so the host can write the result
 * back through setMiddleText. The insert/edit flag decides which activity type the context is cast
 * to, so it must match the real host before the first click. getValue turns the "-.-" placeholder
 * into null.
 */
package sk.brararia.diabetesdiary.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import sk.brararia.diabetesdiary.DiaryActivity;
import sk.brararia.diabetesdiary.InsertEditActivity;
import sk.brararia.diabetesdiary.R;

public class InsertValueView extends LinearLayout {

	private LinearLayout parentLayout;
	private TextView upperText;
	private TextView middleText;
	private TextView bottomText;
	
	private View.OnClickListener onClickListener;
	
	private boolean insertEditFlag = false;
	
	/**
	 * Defaults to 1000 until setViewIdentifier is called; it is handed to showNumpad so the host
	 * can tell which field opened the numpad.
	 */
	private int viewIdentifier = 1000;
	
	 public InsertValueView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        // The view must be built with an Activity context, otherwise this cast throws
	        // ClassCastException.
	        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	        inflater.inflate(R.layout.insert_value_view, this);
	        setupViewItems();
	    }
	 
	 private void setupViewItems() {
		parentLayout = (LinearLayout) findViewById(R.id.insert_value_linear_layout);
	 	upperText = (TextView) findViewById(R.id.insert_label);
		middleText = (TextView) findViewById(R.id.insert_value);
		bottomText = (TextView) findViewById(R.id.insert_unit);
		
		onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// A flag that does not match the actual host class makes the cast below throw at
				// click time, not at construction.
				if (insertEditFlag) {
					InsertEditActivity parent = (InsertEditActivity) getContext();
					parent.showNumpad(viewIdentifier, (String)(middleText.getText()), InsertValueView.this);
				} else {
					DiaryActivity parent = (DiaryActivity) getContext();
					parent.showNumpad(viewIdentifier, (String)(middleText.getText()), InsertValueView.this);
				}
			}
		};
		
		// The same listener goes on the container and on every child, so a tap on any text still
		// opens the numpad.
		parentLayout.setOnClickListener(onClickListener);
		upperText.setOnClickListener(onClickListener);
		middleText.setOnClickListener(onClickListener);
		bottomText.setOnClickListener(onClickListener);
	}
	 
	//------------------------------- getters ------------------------------------
	 
	public LinearLayout getParentLayout() {
		return parentLayout;
	}
		 
	//------------------------------- setters ------------------------------------
	public void setUpperText(String text) {
		upperText.setText(text);
	}
	
	public void setMiddleText(String text) {
		middleText.setText(text);
	}
	
	public void setBottomText(String text) {
		bottomText.setText(text);
	}
	
	public void setViewIdentifier(int identifier) {
		viewIdentifier = identifier;
	}
	
	public void setInsertEditFlag(boolean flag) {
		insertEditFlag = flag;
	}
	
	public String getValue() {
		String data;
		// matches() takes a regex, so the dot accepts any character: "-.-" and any three-character
		// string with dashes at both ends give null.
		if ((middleText.getText().toString()).matches("-.-")) {
			data = null;
		} else {
			data = middleText.getText().toString();
		}
		return data;
	}
	
	public int getViewIdentifier() {
		return viewIdentifier;
	}
}
