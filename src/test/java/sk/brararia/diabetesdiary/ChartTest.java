package sk.brararia.diabetesdiary;

import static org.junit.Assert.assertEquals;
import static sk.brararia.diabetesdiary.DiaryTestSupport.click;
import static sk.brararia.diabetesdiary.DiaryTestSupport.insertRecord;
import static sk.brararia.diabetesdiary.DiaryTestSupport.latestDialog;
import static sk.brararia.diabetesdiary.DiaryTestSupport.pressOk;
import static sk.brararia.diabetesdiary.DiaryTestSupport.timestamp;
import static sk.brararia.diabetesdiary.DiaryTestSupport.waitUntil;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The chart tab (job 7) on records of several days. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {

	private DiaryActivity activity;
	private View from, to;

	@Before
	public void startOnChart() {
		insertRecord(at(-3, 9), "9.9", null, "1", null, "3", "");
		insertRecord(at(-2, 9), "5", null, "4", null, "3", "");
		insertRecord(at(-1, 10), null, "20", "2", null, "3", "");
		insertRecord(at(0, 8), "7", null, null, null, "3", "");
		insertRecord(at(0, 7), "6", null, null, null, "3", "");
		activity = Robolectric.buildActivity(DiaryActivity.class).setup().get();
		activity.getSupportActionBar().setSelectedNavigationItem(2);
		from = activity.findViewById(R.id.chartDateNavigatorFrom);
		to = activity.findViewById(R.id.chartDateNavigatorTo);
		waitUntil(() -> day(0).equals(dateOf(from)) && day(0).equals(dateOf(to)));
	}

	@Test
	public void plotsTheChosenValueOverTheChosenDays() {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.chartLayout).getVisibility());
		assertSeries(new long[] { at(0, 7), at(0, 8) }, new double[] { 6, 7 });

		click(from.findViewById(R.id.chartPreviousDayButton));
		click(from.findViewById(R.id.chartPreviousDayButton));
		assertEquals(day(-2), dateOf(from));
		// The record without glucose is left out
		assertSeries(new long[] { at(-2, 9), at(0, 7), at(0, 8) }, new double[] { 5, 6, 7 });

		click(activity.findViewById(R.id.bolusChartRadioButton));
		assertSeries(new long[] { at(-2, 9), at(-1, 10) }, new double[] { 4, 2 });

		click(to.findViewById(R.id.chartSelectDateButton));
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -2);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		pressOk(picker);
		assertEquals(day(-2), dateOf(to));
		assertSeries(new long[] { at(-2, 9) }, new double[] { 4 });
		// A lone record shows: the x axis spans the chosen day, the y axis rises from 0
		XYPlot plot = (XYPlot) activity.findViewById(R.id.chartPlot);
		plot.calculateMinMaxVals();
		assertEquals(at(-2, 0), plot.getCalculatedMinX().longValue());
		assertEquals(at(-1, 0), plot.getCalculatedMaxX().longValue());
		assertEquals(0, plot.getCalculatedMinY().doubleValue(), 0.001);

		click(to.findViewById(R.id.chartNextDayButton));
		click(activity.findViewById(R.id.sacharidesChartRadioButton));
		assertSeries(new long[] { at(-1, 10) }, new double[] { 20 });
	}

	@Test
	public void aRangeWithoutRecordsDrawsAnEmptySeries() {
		for (int i = 0; i < 5; i++) {
			click(from.findViewById(R.id.chartPreviousDayButton));
			click(to.findViewById(R.id.chartPreviousDayButton));
		}
		click(from.findViewById(R.id.chartPreviousDayButton));
		assertEquals(day(-6), dateOf(from));
		assertSeries(new long[0], new double[0]);
	}

	private void assertSeries(long[] x, double[] y) {
		XYPlot plot = (XYPlot) activity.findViewById(R.id.chartPlot);
		assertEquals(1, plot.getSeriesSet().size());
		XYSeries series = (XYSeries) plot.getSeriesSet().iterator().next();
		assertEquals(x.length, series.size());
		for (int i = 0; i < x.length; i++) {
			assertEquals(x[i], series.getX(i).longValue());
			assertEquals(y[i], series.getY(i).doubleValue(), 0.001);
		}
	}

	private static String dateOf(View navigator) {
		return ((TextView) navigator.findViewById(R.id.chartSelectDateButton)).getText().toString();
	}

	/** Epoch milliseconds of an hour of the day that is days away from today. */
	private static long at(int days, int hour) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return timestamp(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), hour, 0);
	}

	private static String day(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		return new SimpleDateFormat("dd.MM.yyyy").format(day.getTime());
	}
}
