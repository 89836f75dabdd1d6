package sk.brararia.diabetesdiary.help;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.Locale;

import sk.brararia.diabetesdiary.R;
import sk.brararia.diabetesdiary.typefacespan.TypefaceSpan;

/**
 * Activity containing text which holds some extra information about the application and acknowledgements about people involved
 */
public class AboutActivity extends SherlockFragmentActivity {
	
	////////// FIELDS //////////
	
	/** Field for displaying the acknowledgements text */
	private TextView acknowledgementsTextView;
	
	/** Field for displaying the Urpi logo */
	private ImageView urpiImageView;
	
	/** Field for displaying the FEI logo */
	private ImageView feiImageView;

	
	////////// OVERRIDDEN METHODS //////////
	
	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		// Setting action bar options
		final ActionBar actionBar = getSupportActionBar();
		// Shows the up arrow; pressing it arrives in onOptionsItemSelected as android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
		final SpannableString s = new SpannableString(getString(R.string.about_activity_title));
		// The span covers the whole title, from 0 to its length, so every character is drawn in
		// the custom font; exclusive bounds keep text inserted at either end unstyled.
		s.setSpan(new TypefaceSpan(this, "SansitaOne"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		actionBar.setTitle(s);
		
		// Receiving references to individual views on this activity
		acknowledgementsTextView = (TextView)findViewById(R.id.about_acknowledgement_textView);
		// These lookups must follow setContentView, otherwise findViewById returns null and the
		// calls below throw.
		urpiImageView = (ImageView)findViewById(R.id.about_urpi_imageView);
		feiImageView = (ImageView)findViewById(R.id.about_fei_imageView);
		
		// Filling the acknowledgements TextView with text using HTML formatting
		acknowledgementsTextView.setText(Html.fromHtml(getString(R.string.about_acknowledgements_text)));
		
		// If the system's default language is Slovak, display slovak version of logos, otherwise english version
		if (Locale.getDefault().getDisplayLanguage().matches("slovenčina")) {
			// The check compares the default locale's language name as rendered in that same
			// language, so only a Slovak default locale yields "slovenčina"; any other language,
			// including Czech, falls through to the English logos.
			urpiImageView.setImageResource(R.drawable.urpi_sk_image);
			feiImageView.setImageResource(R.drawable.fei_sk_image);
		}
		else {
			urpiImageView.setImageResource(R.drawable.urpi_eng_image);
			feiImageView.setImageResource(R.drawable.fei_eng_image);
		}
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
			// Returning true marks the home press as consumed so the superclass does not handle it
			// again.
			return true;
		}
		// Any other item is passed to the superclass, which returns false if it does not handle
		// it.
		return super.onOptionsItemSelected(item);
	}
}
