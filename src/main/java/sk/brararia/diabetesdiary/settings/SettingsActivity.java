/*
 * Edits the user's profile and diabetes settings declared in a preference XML resource, and keeps
 * each preference's summary line showing its stored value or, when nothing is stored, a prompt
 * text. onCreate loads the preferences and keeps a reference to each by key. onResume reads all
 * eleven stored strings, fills every summary, and only then registers the activity as a change
 * listener, which onPause removes, so live updates arrive only while the screen is in the
 * foreground. Each later change goes through onSharedPreferenceChanged, which refreshes just the
 * summary of the changed key with the same rules as onResume.
 */
package sk.brararia.diabetesdiary.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.text.Spannable;
import android.text.SpannableString;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

import sk.brararia.diabetesdiary.R;
import sk.brararia.diabetesdiary.typefacespan.TypefaceSpan;

public class SettingsActivity extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	////////// FIELDS //////////
	
	EditTextPreference namePreference;
	
	/**
	 * Its summary reads male only when the stored value is exactly "M"; any other value, including
	 * an empty one, reads female.
	 */
	ListPreference genderPreference;
	
	/**
	 * Stores the date as a day.month.year string such as "5.3.1990", which the summary shows
	 * unchanged.
	 */
	DatePreference dateOfBirthPreference;
	
	/**
	 * Its summary reads type 1 only for the stored value "T1"; anything else, including empty,
	 * reads type 2.
	 */
	ListPreference diabetesTypePreference;
	
	EditTextPreference heightPreference;
	
	EditTextPreference weightPreference;
	
	EditTextPreference emailPreference;
	
	EditTextPreference hypoThresholdPreference;
	
	EditTextPreference hyperThresholdPreference;
	
	EditTextPreference basalTypePreference;
	
	EditTextPreference bolusTypePreference;
	
	
	////////// OVERRIDDEN METHODS //////////

	/* (non-Javadoc)
	 * @see android.preference.PreferenceActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.settings);
	    
	    // Setting action bar options
	 	final ActionBar actionBar = getSupportActionBar();
	 	actionBar.setDisplayHomeAsUpEnabled(true);
	 	final SpannableString s = new SpannableString(getString(R.string.settings_activity_title));
	 	s.setSpan(new TypefaceSpan(this, "SansitaOne"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	 	actionBar.setTitle(s);
	    
	    // Each cast needs the settings XML to declare that key with the matching preference class,
	    // or a ClassCastException is thrown; a key absent from the XML yields null, and the
	    // summary calls in onResume would then fail.
	    namePreference = (EditTextPreference)getPreferenceScreen().findPreference("name");
	    genderPreference = (ListPreference)getPreferenceScreen().findPreference("gender");
	    dateOfBirthPreference = (DatePreference)getPreferenceScreen().findPreference("dateOfBirth");
	    diabetesTypePreference = (ListPreference)getPreferenceScreen().findPreference("typeOfDiabetes");
	    heightPreference = (EditTextPreference)getPreferenceScreen().findPreference("height");
	    weightPreference = (EditTextPreference)getPreferenceScreen().findPreference("weight");
	    emailPreference = (EditTextPreference)getPreferenceScreen().findPreference("email");
	    hypoThresholdPreference = (EditTextPreference)getPreferenceScreen().findPreference("hypoglycemiaThreshold");
	    hyperThresholdPreference = (EditTextPreference)getPreferenceScreen().findPreference("hyperglycemiaThreshold");
	    basalTypePreference = (EditTextPreference)getPreferenceScreen().findPreference("basalInsulinType");
	    bolusTypePreference = (EditTextPreference)getPreferenceScreen().findPreference("bolusInsulinType");
	    
	}
	
	/* (non-Javadoc)
	 * @see android.preference.PreferenceActivity#onPause()
	 */
	@Override
	protected void onPause() {
	    super.onPause();
	    // Pairs with the registration at the end of onResume; without it the activity would keep
	    // receiving change callbacks after it leaves the foreground.
	    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	/* (non-Javadoc)
	 * @see android.preference.PreferenceActivity#onResume()
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
		// The empty default stands for a key never saved, which the checks below turn into the
		// prompt summary.
		String name = sharedPreferences.getString("name", "");
 		String gender = sharedPreferences.getString("gender", "");
 		String dateOfBirth = sharedPreferences.getString("dateOfBirth", "");
 		String diabetesType = sharedPreferences.getString("typeOfDiabetes", "");
 		String height = sharedPreferences.getString("height", "");
 		String weight = sharedPreferences.getString("weight", "");
 		String email = sharedPreferences.getString("email", "");
 		String hypoThreshold = sharedPreferences.getString("hypoglycemiaThreshold", "");
 		String hyperThreshold = sharedPreferences.getString("hyperglycemiaThreshold", "");
 		String basalType = sharedPreferences.getString("basalInsulinType", "");
 		String bolusType = sharedPreferences.getString("bolusInsulinType", "");
 		// Setting the summaries with the values in preferences
 	 	if (name.matches("")) namePreference.setSummary(R.string.settings_name_summary);
 	 	else namePreference.setSummary(name);
 	 	// matches takes a regular expression that must cover the whole string, so "M" matches only
 	 	// the exact value "M".
 	 	if (gender.matches("M")) genderPreference.setSummary(R.string.settings_gender_male);
 	 	else genderPreference.setSummary(R.string.settings_gender_female);
 	 	if (dateOfBirth.matches("")) dateOfBirthPreference.setSummary(R.string.settings_date_of_birth_summary);
 	 	else dateOfBirthPreference.setSummary(dateOfBirth);
 	 	if (diabetesType.matches("T1")) diabetesTypePreference.setSummary(R.string.settings_diabetes_type_1);
 	 	else diabetesTypePreference.setSummary(R.string.settings_diabetes_type_2);
 	 	// The stored text is shown as typed with a unit appended and is not parsed, e.g. "1.75"
 	 	// becomes "1.75 m".
 	 	if (height.matches("")) heightPreference.setSummary(R.string.settings_height_summary);
 	 	else heightPreference.setSummary(height+ " m");
 	 	if (weight.matches("")) weightPreference.setSummary(R.string.settings_weight_summary);
 	 	else weightPreference.setSummary(weight+ " kg");
 	 	if (email.matches("")) emailPreference.setSummary(R.string.settings_email_summary);
 	 	else emailPreference.setSummary(email);
 	 	// Both glucose thresholds are shown in mmol/l, e.g. a stored "3.9" becomes "3.9 mmol/l".
 	 	if (hypoThreshold.matches("")) hypoThresholdPreference.setSummary(R.string.settings_hypoglycemia_threshold_summary);
 	 	else hypoThresholdPreference.setSummary(hypoThreshold+ " mmol/l");
 	 	if (hyperThreshold.matches("")) hyperThresholdPreference.setSummary(R.string.settings_hyperglycemia_threshold_summary);
 	 	else hyperThresholdPreference.setSummary(hyperThreshold+ " mmol/l");
 	 	if (basalType.matches("")) basalTypePreference.setSummary(R.string.settings_basal_insulin_type_summary);
 	 	else basalTypePreference.setSummary(basalType);
 	 	if (bolusType.matches("")) bolusTypePreference.setSummary(R.string.settings_bolus_insulin_type_summary);
 	 	else bolusTypePreference.setSummary(bolusType);
 		// Registering after the summaries are filled means the change callback only handles edits
 		// made from here on.
 		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	
	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockPreferenceActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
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

	/* (non-Javadoc)
	 * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences, java.lang.String)
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The callback receives only the key, so each branch reads that key's value again; a key
		// not listed here changes no summary.
		if (key.equals("name")) {
			String name = sharedPreferences.getString("name", "");
	 	 	if (name.matches("")) namePreference.setSummary(R.string.settings_name_summary);
	 	 	else namePreference.setSummary(name);
		}
		else if (key.equals("gender")) {
			String gender = sharedPreferences.getString("gender", "");
	 	 	// These rules repeat those in onResume and must be changed together with them, or
	 	 	// summaries would differ between reopening the screen and editing a value.
	 	 	if (gender.matches("M")) genderPreference.setSummary(R.string.settings_gender_male);
	 	 	else genderPreference.setSummary(R.string.settings_gender_female);
		}
		else if (key.equals("dateOfBirth")) {
			String dateOfBirth = sharedPreferences.getString("dateOfBirth", "");
	 	 	if (dateOfBirth.matches("")) dateOfBirthPreference.setSummary(R.string.settings_date_of_birth_summary);
	 	 	else dateOfBirthPreference.setSummary(dateOfBirth);
		}
		else if (key.equals("typeOfDiabetes")) {
			String diabetesType = sharedPreferences.getString("typeOfDiabetes", "");
	 	 	if (diabetesType.matches("T1")) diabetesTypePreference.setSummary(R.string.settings_diabetes_type_1);
	 	 	else diabetesTypePreference.setSummary(R.string.settings_diabetes_type_2);
		}
		else if (key.equals("height")) {
			String height = sharedPreferences.getString("height", "");
	 	 	// An edit that clears the text leaves an empty string, which brings back the prompt
	 	 	// summary instead of showing " m" alone.
	 	 	if (height.matches("")) heightPreference.setSummary(R.string.settings_height_summary);
	 	 	else heightPreference.setSummary(height+ " m");
		}
		else if (key.equals("weight")) {
			String weight = sharedPreferences.getString("weight", "");
	 	 	if (weight.matches("")) weightPreference.setSummary(R.string.settings_weight_summary);
	 	 	else weightPreference.setSummary(weight+ " kg");
		}
		else if (key.equals("email")) {
			String email = sharedPreferences.getString("email", "");
	 	 	if (email.matches("")) emailPreference.setSummary(R.string.settings_email_summary);
	 	 	else emailPreference.setSummary(email);
		}
		else if (key.equals("hypoglycemiaThreshold")) {
			String hypoThreshold = sharedPreferences.getString("hypoglycemiaThreshold", "");
	 	 	// Same unit formatting as onResume, so an edited threshold of "10" shows as "10
	 	 	// mmol/l" at once.
	 	 	if (hypoThreshold.matches("")) hypoThresholdPreference.setSummary(R.string.settings_hypoglycemia_threshold_summary);
	 	 	else hypoThresholdPreference.setSummary(hypoThreshold+ " mmol/l");
		}
		else if (key.equals("hyperglycemiaThreshold")) {
			String hyperThreshold = sharedPreferences.getString("hyperglycemiaThreshold", "");
	 	 	if (hyperThreshold.matches("")) hyperThresholdPreference.setSummary(R.string.settings_hyperglycemia_threshold_summary);
	 	 	else hyperThresholdPreference.setSummary(hyperThreshold+ " mmol/l");
		}
		else if (key.equals("basalInsulinType")) {
			String basalType = sharedPreferences.getString("basalInsulinType", "");
	 	 	if (basalType.matches("")) basalTypePreference.setSummary(R.string.settings_basal_insulin_type_summary);
	 	 	else basalTypePreference.setSummary(basalType);
		}
		else if (key.equals("bolusInsulinType")) {
			String bolusType = sharedPreferences.getString("bolusInsulinType", "");
	 	 	// Both insulin type fields show the raw text with no unit.
	 	 	if (bolusType.matches("")) bolusTypePreference.setSummary(R.string.settings_bolus_insulin_type_summary);
	 	 	else bolusTypePreference.setSummary(bolusType);
		}
	}
	
}
