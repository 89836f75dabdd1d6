/*
 * Tests the options-menu screens: settings, help, about and licenses. Each screen is opened by
 * clicking the diary's menu item, checking the class in the started intent, building that activity
 * from the intent and closing it with the up arrow. Settings are driven through their preference
 * dialogs, and threshold changes are checked on the history row's colour strip while the diary
 * activity stays alive. The help test changes the default locale, which the field captured at
 * construction lets the after-hook restore.
 */
package sk.brararia.diabetesdiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.brararia.diabetesdiary.DiaryTestSupport.insertRecord;
import static sk.brararia.diabetesdiary.DiaryTestSupport.pressOk;
import static sk.brararia.diabetesdiary.DiaryTestSupport.waitUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sk.brararia.diabetesdiary.help.AboutActivity;
import sk.brararia.diabetesdiary.help.HelpActivity;
import sk.brararia.diabetesdiary.help.LicensesActivity;
import sk.brararia.diabetesdiary.settings.SettingsActivity;

/** Settings, help, about and licenses (jobs 8 and 9), each opened from the options menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAndHelpTest {

	/**
	 * Captured before any test changes it, so restoreLocale can put it back and later tests keep
	 * the same locale.
	 */
	private final Locale locale = Locale.getDefault();
	private DiaryActivity diary;

	@Before
	public void start() {
		diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void settingsShowTheValuesAndThresholdsRecolourTheHistory() {
		Calendar now = Calendar.getInstance();
		insertRecord(DiaryTestSupport.timestamp(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH), 9, 0), "5.0", null, null, null, "3", "");
		diary.getSupportActionBar().setSelectedNavigationItem(1);
		ListView list = (ListView) diary.findViewById(R.id.dayRecordsListView);
		waitUntil(() -> list.getChildCount() == 1);
		// Unset thresholds are 0, so any glucose is high
		assertEquals(R.drawable.hyperglycemia_line, strip(list));

		// The diary activity stays in place, so its history list still reloads while settings are
		// open.
		SettingsActivity settings = (SettingsActivity) open(R.id.menu_settings, SettingsActivity.class);
		Preference name = settings.findPreference("name");
		// Before a name is typed, the summary is the fixed hint string.
		assertEquals(settings.getString(R.string.settings_name_summary), name.getSummary());
		type(settings, "name", "Jana");
		assertEquals("Jana", name.getSummary());
		type(settings, "height", "1.75");
		// Height summaries add " m" and glycemia thresholds add " mmol/l" after the stored text.
		assertEquals("1.75 m", settings.findPreference("height").getSummary());
		// Position 0 of each list dialog is the first entry: male for gender and type 1 for the
		// diabetes type.
		choose(settings, "gender", 0);
		assertEquals(settings.getString(R.string.settings_gender_male), settings.findPreference("gender").getSummary());
		choose(settings, "typeOfDiabetes", 0);
		assertEquals(settings.getString(R.string.settings_diabetes_type_1), settings.findPreference("typeOfDiabetes").getSummary());

		Dialog dateDialog = openDialog(settings, "dateOfBirth");
		// DatePicker months are zero-based, so 2 is March and the summary reads 5.3.1990, without
		// leading zeros.
		findDatePicker(dateDialog.getWindow().getDecorView()).updateDate(1990, 2, 5);
		pressOk(dateDialog);
		assertEquals("5.3.1990", settings.findPreference("dateOfBirth").getSummary());

		type(settings, "hypoglycemiaThreshold", "4.0");
		type(settings, "hyperglycemiaThreshold", "10.0");
		assertEquals("10.0 mmol/l", settings.findPreference("hyperglycemiaThreshold").getSummary());
		// With thresholds 4.0 and 10.0 the 5.0 record turns normal.
		waitUntil(() -> list.getChildCount() == 1 && strip(list) == R.drawable.normal_glucose_line);
		type(settings, "hypoglycemiaThreshold", "5.0");
		// Raising the low threshold to 5.0 turns the 5.0 record hypoglycemic, so a value equal to
		// the low threshold counts as low.
		waitUntil(() -> list.getChildCount() == 1 && strip(list) == R.drawable.hypoglycemia_line);

		closeWithUpArrow(settings);
	}

	@Test
	public void helpAboutAndLicensesShowTheirTexts() {
		Activity help = open(R.id.menu_help, HelpActivity.class);
		assertTrue(text(help, R.id.help_textView).contains("History"));
		closeWithUpArrow(help);

		// The about screen picks its logos by the default locale: English gives the _eng images
		// and sk_SK the _sk ones.
		Locale.setDefault(Locale.ENGLISH);
		Activity about = open(R.id.menu_about, AboutActivity.class);
		assertTrue(text(about, R.id.about_acknowledgement_textView).contains("Thanks"));
		assertEquals(R.drawable.urpi_eng_image, image(about, R.id.about_urpi_imageView));
		assertEquals(R.drawable.fei_eng_image, image(about, R.id.about_fei_imageView));
		closeWithUpArrow(about);
		Locale.setDefault(new Locale("sk", "SK"));
		about = open(R.id.menu_about, AboutActivity.class);
		assertEquals(R.drawable.urpi_sk_image, image(about, R.id.about_urpi_imageView));
		assertEquals(R.drawable.fei_sk_image, image(about, R.id.about_fei_imageView));

		Activity licenses = open(R.id.menu_licenses, LicensesActivity.class);
		String text = text(licenses, R.id.licenses_textView);
		for (String part : new String[] { "ActionBarSherlock", "Support Library", "Androidplot", "DejaVu" }) {
			// The failure message names the license text that is absent.
			assertTrue(part, text.contains(part));
		}
		closeWithUpArrow(licenses);
	}

	private Activity open(int menuItemId, Class<? extends Activity> activityClass) {
		// clickMenuItem returns true only when the menu item was handled, so an unknown item fails
		// here.
		assertTrue(shadowOf(diary).clickMenuItem(menuItemId));
		Intent intent = shadowOf(diary).getNextStartedActivity();
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	private static void closeWithUpArrow(Activity activity) {
		// android.R.id.home is the action bar's up arrow, which must finish the activity.
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}

	/** Taps the preference's row on the settings screen and returns the dialog it opens. */
	private static Dialog openDialog(SettingsActivity settings, String key) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Compares the preference objects by identity to find the row; with no match nothing
			// is clicked and the wait below fails after ten seconds.
			if (list.getAdapter().getItem(i) == settings.findPreference(key)) {
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
			}
		}
		// The dialog is created by the click's handling, so it is awaited instead of read at once.
		waitUntil(() -> ((DialogPreference) settings.findPreference(key)).getDialog() != null);
		return ((DialogPreference) settings.findPreference(key)).getDialog();
	}

	private static void type(SettingsActivity settings, String key, String value) {
		Dialog dialog = openDialog(settings, key);
		((EditTextPreference) settings.findPreference(key)).getEditText().setText(value);
		pressOk(dialog);
	}

	private static void choose(SettingsActivity settings, String key, int position) {
		ListView choices = ((AlertDialog) openDialog(settings, key)).getListView();
		// Clicks the choice with a null view, then idles so the selection is stored and the
		// summary updated before the caller checks it.
		choices.performItemClick(null, position, choices.getItemIdAtPosition(position));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search of the view tree; returns the first DatePicker found, or null when none
	 * exists.
	 */
	private static DatePicker findDatePicker(View view) {
		if (view instanceof DatePicker) {
			return (DatePicker) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				DatePicker picker = findDatePicker(((ViewGroup) view).getChildAt(i));
				if (picker != null) {
					return picker;
				}
			}
		}
		return null;
	}

	private static int strip(ListView list) {
		// Reads the strip of the first row only, which is enough here as the day holds a single
		// record.
		return shadowOf(list.getChildAt(0).findViewById(R.id.listItemColorStrip).getBackground()).getCreatedFromResId();
	}

	private static int image(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
