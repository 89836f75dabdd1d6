package sk.brararia.diabetesdiary.help;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import sk.brararia.diabetesdiary.R;
import sk.brararia.diabetesdiary.typefacespan.TypefaceSpan;

/**
 * Activity providing info about licenses
 */
public class LicensesActivity extends SherlockFragmentActivity {
	
	////////// FIELDS //////////
	
	/** Field for displaying the licenses text */
	private TextView licensesTextView;

	
	////////// OVERRIDDEN METHODS //////////
	
	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the TextView lookup below, or findViewById returns null.
		setContentView(R.layout.activity_licenses);
		
		// Setting action bar options
		final ActionBar actionBar = getSupportActionBar();
		// Enables the up arrow so a press reaches onOptionsItemSelected as android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
		final SpannableString s = new SpannableString(getString(R.string.licenses_activity_title));
		// The span runs from 0 to the title length, so the entire title uses the custom font;
		// exclusive bounds exclude text later inserted at the edges.
		s.setSpan(new TypefaceSpan(this, "SansitaOne"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar.setTitle(s);
		
		// Receiving reference to the licenses TextView on this activity
		licensesTextView = (TextView)findViewById(R.id.licenses_textView);
						
		// Filling the licenses TextView with text using HTML formatting
		licensesTextView.setText(Html.fromHtml(getString(R.string.licenses_text)));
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
			// Consumes the home press after closing this activity.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
