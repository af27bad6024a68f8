package de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.chart;

import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.trailer.temperature.livedata.TemperatureLiveDataActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The trailer temperature chart: the back end's course of a trailer drawn as lines, or the no-data text. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureChartActivityTest {

	@Rule
	public SignedInScreens screens = new SignedInScreens();

	/**
	 * Both extras go to the screen; the id 4 matches the key under which the first test stores its
	 * graph data.
	 */
	private TemperatureChartActivity open() {
		return screens.open(TemperatureChartActivity.class, new Intent(screens.app, TemperatureChartActivity.class)
				.putExtra(TemperatureLiveDataActivity.EXTRA_SELECTED_VEHICLE_IDENTIFIER, "TRAILER1")
				.putExtra(TemperatureLiveDataActivity.EXTRA_SELECTED_VEHICLE_TRAILER_OR_LOAD_CARRIER_ID, 4));
	}

	/** Each channel with values becomes a line (x in seconds from the first point), named in the legend. */
	@Test
	public void chartShowsTheTrailersCourse() throws Exception {
		StringBuilder xml = new StringBuilder("<TrailerTemperatureGraphData><DataPoints>");
		// Three points one minute apart, with Temperature1 rising by 0.5 from -18.5 and SetPoint1
		// fixed at -20.0.
		for (int minute = 0; minute < 3; minute++) {
			xml.append("<TemperatureDataPoint><Timestamp>2024-05-01 10:0").append(minute).append(":00.0 UTC</Timestamp><Temperature1>")
					.append(-18.5 + minute * 0.5).append("</Temperature1><SetPoint1>-20.0</SetPoint1></TemperatureDataPoint>");
		}
		xml.append("</DataPoints><Temperature1CustomName>Front</Temperature1CustomName></TrailerTemperatureGraphData>");
		screens.backend.store().putData("trailerTemperatureGraph", "4", xml.toString().getBytes(StandardCharsets.UTF_8));

		TemperatureChartActivity screen = open();
		LineChart chart = screen.findViewById(R.id.trailer_temperature_chart);
		assertNotNull(await(() -> chart.getData() != null && !chart.getData().getDataSets().isEmpty()));
		List<LineDataSet> lines = chart.getData().getDataSets();
		// Two lines, because the points carry two channels, Temperature1 and SetPoint1.
		assertEquals(2, lines.size());
		List<String> points = new ArrayList<>();
		for (Entry e : lines.get(0).getEntries()) points.add(e.getX() + "=" + e.getY());
		// x counts seconds from the first point, so minutes 0, 1 and 2 become 0, 60 and 120; y for
		// minute 2 is -18.5 + 2 × 0.5 = -17.5.
		assertEquals("[0.0=-18.5, 60.0=-18.0, 120.0=-17.5]", points.toString());
		assertEquals(-20f, lines.get(1).getEntries().get(2).getY(), 0f);
		List<String> legend = new ArrayList<>();
		for (LegendEntry e : chart.getLegend().getEntries()) legend.add(e.label);
		// The first channel takes its custom name Front, and the set point, which has no custom
		// name, takes its default label.
		assertEquals("[Front, Set point 1]", legend.toString());
	}

	/** No data for the trailer (error 700) is no failure: the screen names the empty time window. */
	@Test
	public void noDataShowsTheEmptyWindow() throws Exception {
		// Nothing is stored under key 4 here, so the back end has no graph data for the trailer.
		TemperatureChartActivity screen = open();
		TextView info = screen.findViewById(R.id.trailer_temperature_text_view);
		String text = await(() -> info.getText().toString().startsWith("No temperature data from") ? info.getText().toString() : null);
		// The text is read only once it starts with the no-data phrase, and the time window it
		// names must include 00:00.
		assertTrue(String.valueOf(info.getText()), text != null && text.contains("00:00"));
	}
}
