/*
 * A labelled free-text notes field. The setters fill the label and the text, and getValue returns
 * the edited text as a String.
 */
package sk.brararia.diabetesdiary.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sk.brararia.diabetesdiary.R;

public class InsertNotesView extends RelativeLayout {

	private TextView labelText;
	private EditText notesText;
	
	public InsertNotesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		((Activity) context).getLayoutInflater().inflate(R.layout.insert_notes_view, this);
		setupViewItems();
	}
	
	private void setupViewItems() {
		labelText = (TextView) findViewById(R.id.notes_label);
		notesText = (EditText) findViewById(R.id.notes_edit_text);
	}
	
	public void setLabelText(String text){
		labelText.setText(text);
	}
	
	public void setNotesText(String text){
		notesText.setText(text);
	}
	
	public String getValue(){
		return notesText.getText().toString();
	}
	
	@Override
	public void clearFocus() {
		// Clears focus on the inner EditText only, without calling the superclass, so the
		// keyboard's target field is the one that loses focus.
		notesText.clearFocus();
	}

}
