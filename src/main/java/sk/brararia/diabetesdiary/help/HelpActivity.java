/*
 * Shows the help screen from its layout resource, with an action bar whose title is drawn in a
 * custom typeface and whose home button closes the screen. onCreate builds the view and the title;
 * onOptionsItemSelected handles only the home item, finishing the activity and returning true, and
 * passes every other item to the superclass.
 */
package sk.brararia.diabetesdiary.help;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import sk.brararia.diabetesdiary.R;
import sk.brararia.diabetesdiary.typefacespan.TypefaceSpan;

/**
 * Activity displaying the help
 */
public class HelpActivity extends SherlockFragmentActivity {
	
	////////// OVERRIDDEN METHODS //////////
	
	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		// Setting action bar options
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		final SpannableString s = new SpannableString(getString(R.string.help_activity_title));
		// The span runs from index 0 to the title's length, so the whole title gets the typeface;
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps it from spreading to text inserted at either end.
		s.setSpan(new TypefaceSpan(this, "SansitaOne"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar.setTitle(s);
	}
	
	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// action bar back button was pressed, return to previous activity
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
