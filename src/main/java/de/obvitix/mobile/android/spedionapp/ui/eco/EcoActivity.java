/*
 * Shows an eco-driving summary: a grid of per-criterion ranking cards, a highlighted total-ranking
 * card, and two arrow tiles for average fuel consumption and average speed. onCreate builds the
 * adapter and grid, then calls updateValues(null) so the cards show placeholder values until the
 * data service connects. onDataServiceConnected then requests an EcoFmsGetBundle, and the visitor
 * passes the returned cluster to updateValues. updateValues clears and refills the adapter on each
 * call and keeps the previous averages, so the next cluster can compute its tendencies against
 * them. The reset menu item blanks the cards, and showEcoTestData shows a cluster deserialized
 * from a raw resource.
 */
package de.obvitix.mobile.android.spedionapp.ui.eco;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutEcoActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.EcoFmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.ResetEcoFmsManagerProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.KeyValueData;
import de.obvitix.mobile.android.spedionapp.model.data.KeyValueDataList;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FMSManagerType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.AvoidableStopEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.BreakingDistanceEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.CoastingModeEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.CruiseControlUsageEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.EcoDrivingRankingAbstractEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.HeavyBreakingAbstractEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.HighEngineSpeedAbstractEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.HighSpeedAbstractEcoDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.ImprovedPreventiveDrivingEcoDetailsActivity;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.PreventiveDrivingEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.StandingTimeAbstractEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsPersistencer;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.BarViewData;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;
import de.obvitix.mobile.fms.model.CachedPersistencer;
import de.obvitix.mobile.fms.model.IExtendedPersistencer;
import de.obvitix.mobile.fms.model.RankingData;
import de.obvitix.mobile.fms.model.grade.EcoTotalRankingWeightingKey;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EcoActivity extends AbstractDataServiceClient{

	/**
	 * Inflated in onCreate; its root becomes the content view, and its ecoRecyclerView shows the
	 * adapter.
	 */
	private LayoutEcoActivityBinding binding;
	private EcoGradeOverviewAdapter adapter;
	private GridLayoutManager layoutManager;
	/**
	 * Cached settings backed by preferences for this activity. Threshold strings and the ranking
	 * weighting are read from it, and it is handed to each non-null cluster in updateValues.
	 */
	private final IExtendedPersistencer ecoSettings =new CachedPersistencer(new PrefsPersistencer(this));
	/**
	 * Used only to format a grade. With pattern "0.#", 2.0 prints as "2" and 2.46 prints as "2.5".
	 */
	private final DecimalFormat decimalFormatSingleDecimal= new DecimalFormat("0.#");
	//nullable
	private Double lastAverageFuelConsumption=null;
	/**
	 * Average speed from the previous updateValues call, passed to getAverageSpeedTendence. It
	 * becomes null after any null cluster, so the next tendency is computed against null.
	 */
	private Double lastAverageSpeed = null;
	//Testmodus
	private boolean showTestData = false;
	// Nullable-> Wenn true, dann ist Bewertung eingeschaltet
	private Boolean showGrade = null;
	/**
	 * Read from preferences in onCreate before the first updateValues call. It picks both the
	 * percentage getter and the details screen for the preventive-driving card.
	 */
	private boolean useImprovedPreventiveDrivingAlgo = false;

	//getBundleVisitor
	private final IGetBundleVisitor getBundleVistor = new AbstractGetBundleVistor() {
		// Called when the service answers the EcoFmsGetBundle request. Any exception from reading
		// or applying the cluster is logged here and does not leave this method.
		@Override
		public void visit(final EcoFmsGetBundle bundle) {
			try {
			    LogEx.i("EcoActivity Recieved new bundle.");
			    // A null cluster is passed through unchanged, which gives the same placeholder
			    // view as a reset.
			    final IAggregatedEcoFmsCluster cluster =bundle.getCuster();
			    EcoActivity.this.applyCluster(cluster);
			} catch (Exception e) {
			    LogEx.e("EcoActivity Exception:",e);
			}
		}
	};

	/**
	 * Builds an arrow tile. A value of 32.5 gives "32.5 " followed by the unit string. A null
	 * value gives the unknown label, a space and the unit. The tendency is stored as given.
	 */
	private EcoArrowData createEcoArrowData(final int titleId, final int unitId, final Double value, final double tendence){
		final EcoArrowData data = new EcoArrowData();
		data.title =getString(titleId);


		if(value!=null) {
            // String concatenation uses Double.toString, so the value is not rounded: 32.456 is
            // shown as "32.456".
            data.value= value+" "+getString(unitId);
        }else {
            data.value = getString(R.string.lbl_Eco_Driving_Value_Unkown) + " "+getString(unitId);
        }

		//Tendenz
		data.tendence =tendence;
		return data;
	}

	/**
	 * Builds the card first, then adds it only when the configured weight for key is non-zero. A
	 * criterion with weight 0 is left out of the grid, and therefore also out of the weight list
	 * that updateValues later attaches to the total card.
	 */
	private void createItemWithBarAndAddToMap(final String title, final String shortTitle, final RankingData ranking, final String unit, final String description, final Class<?> classOfEcoDetailsActivity, final int iconId , final EcoTotalRankingWeightingKey key,final EcoGradeOverviewAdapter adapter) {

		final EcoViewData data = createEcoViewDataWithBar(title, shortTitle, ranking, unit, description, classOfEcoDetailsActivity, iconId);

		// The adapter passed in is the field adapter in every call shown here.
		if(getWeightFactor(key)==0) {
			return;
		}

		adapter.add(data);

	}


	private TextView getNoDataTextView() {
		return findViewById(R.id.tv_eco_activity_no_data_available);
	}

	private Button getTestDataButton() {
		return findViewById(R.id.showEcoTestData);
	}

	/**
	 * Falls back to 1 when no weighting is stored, so every criterion card is added by default.
	 */
	private int getWeightFactor(final EcoTotalRankingWeightingKey key) {
		if(ecoSettings.getEcoTotalRankingWeighting() !=null) {
			return ecoSettings.getEcoTotalRankingWeighting().getWeightingFactor(key);
		}
		return 1;
	}

	/**
	 * Hides both the test-data button and the no-data text.
	 */
	private void hideDemoDataWarning() {
		getTestDataButton().setVisibility(View.GONE);
		getNoDataTextView().setVisibility(View.GONE);
	}

	/**
	 * Static accessor used by the click listener in onCreate to pass the test-data flag to a
	 * details screen.
	 */
	static boolean isShowTestData(final EcoActivity activity) {
		return activity.showTestData;
	}

	private void applyCluster(final IAggregatedEcoFmsCluster cluster) {
		updateValues(cluster);
	}

	/**
	 * Reads the raw resource as text, deserializes it with GenericJavaObjectSerializer and casts
	 * the result to a cluster. I/O and class-loading failures are thrown to the caller.
	 */
	public static IAggregatedEcoFmsCluster  loadDemoData(final ContextWrapper contextWrapper) throws IOException, ClassNotFoundException {
		final String demoDataString = readStream(contextWrapper.getResources().openRawResource(R.raw.eco_demo_data));
		final IAggregatedEcoFmsCluster cluster = (IAggregatedEcoFmsCluster) GenericJavaObjectSerializer.deserializeFromString(demoDataString);
		return cluster;
	}

	/**
	 * Decodes with the platform default charset and ends every line with '\n', the last one
	 * included. For example, "a\r\nb" becomes "a\nb\n". The try-with-resources block closes the
	 * reader and with it the stream.
	 */
	private static String readStream(final InputStream is) throws IOException {
		try (final BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
			final StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append('\n');
			}
			return sb.toString();
		}
	}

	/**
	 * Hides the test-data button but shows the no-data text, replacing its content with the
	 * demo-mode message.
	 */
	private void showDemoDataWarning() {
		getTestDataButton().setVisibility(View.GONE);
		getNoDataTextView().setVisibility(View.VISIBLE);
		getNoDataTextView().setText(R.string.eco_activity_demo_mode);
	}

	/**
	 * Reads the preference once per activity instance and caches it. A change made after the first
	 * card is built is not seen until the activity is recreated.
	 */
	private boolean showGrade() {
		if(showGrade==null ){
			showGrade=PrefsHelper.loadBooleanPref(this, "ECO_SHOW_GRADES");
		}
		return showGrade;
	}

	/**
	 * Rebuilds the whole grid from cluster. Any null cluster yields cards with unknown values,
	 * arrow tiles with unknown values and tendency 0, and hidden demo warnings.
	 */
	private void updateValues(final IAggregatedEcoFmsCluster cluster){
		if(cluster!=null){
			// The settings are attached before any cluster getter below is called.
			cluster.setPersistencer(ecoSettings);
		}

		// Cleared first so that repeated updates replace the cards instead of appending to them.
		adapter.clear();

		final String standingTimeTitle = getString(R.string.lbl_Eco_Driving_Standing_Time_Title);
		final String standingTimeShortTitle =getString(R.string.lbl_Eco_Driving_Standing_Time_Short_Title);
		createItemWithBarAndAddToMap(standingTimeTitle
				, standingTimeShortTitle
				, cluster==null?null:cluster.getEngineRuntimeAtStandingPercentage()
				, getString(R.string.lbl_Eco_Driving_Unit_percent)
				, getString(R.string.lbl_Eco_Driving_Standing_Time_Tipp)
				, StandingTimeAbstractEcoDetailsActivty.class
				, R.drawable.ic_motor_idle
		        , EcoTotalRankingWeightingKey.EngineRuntimeAtStanding
		        , adapter);

		// The stored limit is inserted as the message argument into the title, the short title and
		// the tip.
		final String maxSpeedLimit = ecoSettings.loadString("ECO_DRIVING_MAX_HIGH_SPEED_LIMIT");
		createItemWithBarAndAddToMap(MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_Eco_Driving_High_Speed_Title), maxSpeedLimit)
				, MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_Eco_Driving_High_Speed_Short_Title), maxSpeedLimit)
				, cluster==null?null:cluster.getDrivingInSpeedLimitPercentage()
				, getString(R.string.lbl_Eco_Driving_Unit_percent)
				, MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_Eco_Driving_High_Speed_Tipp), maxSpeedLimit)
				, HighSpeedAbstractEcoDetailsActivity.class
				, R.drawable.ic_vehicle_speed
                , EcoTotalRankingWeightingKey.DrivingInSpeedLimit
                , adapter);

		final String maxEngineSpeedLimit = ecoSettings.loadString("ECO_DRIVING_MAX_HIGH_ENGINE_SPEED_LIMIT");
		createItemWithBarAndAddToMap(MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_Eco_Driving_High_Engine_Speed_Title), maxEngineSpeedLimit)
		        , MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_Eco_Driving_High_Engine_Speed_Short_Title), maxEngineSpeedLimit)
		        , cluster==null?null:cluster.getDrivingInEngineSpeedLimitPercentage()
				, getString(R.string.lbl_Eco_Driving_Unit_percent)
				, MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_Eco_Driving_High_Engine_Speed_Tipp), maxEngineSpeedLimit)
				, HighEngineSpeedAbstractEcoDetailsActivty.class
				, R.drawable.ic_engine_speed
                , EcoTotalRankingWeightingKey.DrivingInEngineSpeedLimit
                , adapter);

		// Here only the long title takes the threshold; the short title and tip are used
		// unformatted.
		final String heavyBreakingThreshold = ecoSettings.loadString("ECO_DRIVING_HEAVY_BREAKING_THRESHOLD");
		createItemWithBarAndAddToMap(MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_Eco_Driving_Heavy_Breaking_Title), heavyBreakingThreshold)
                , getString(R.string.lbl_Eco_Driving_Heavy_Breaking_Short_Title)
                , cluster == null ? null : cluster.getHeavyBrakingPercentage()
                , getString(R.string.lbl_Eco_Driving_Unit_percent)
                , getString(R.string.lbl_Eco_Driving_Heavy_Breaking_Tipp)
                , HeavyBreakingAbstractEcoDetailsActivty.class
                , R.drawable.ic_harsh_braking
                , EcoTotalRankingWeightingKey.HeavyBraking
                , adapter);

		createItemWithBarAndAddToMap(getString(R.string.lbl_Eco_Driving_Avoidable_Stops_Title)
                , getString(R.string.lbl_Eco_Driving_Avoidable_Stops_Title)
                , cluster == null ? null : cluster.getAvoidableStopsPercentage()
                , getString(R.string.lbl_Eco_Driving_Unit_percent)
                , getString(R.string.lbl_Eco_Driving_Avoidable_Stops_Tipp)
                , AvoidableStopEcoDetailsActivty.class
                , R.drawable.ic_avoidable_stop
                , EcoTotalRankingWeightingKey.AvoidableStops
                , adapter);

		createItemWithBarAndAddToMap(getString(R.string.lbl_Eco_Driving_Break_Distance_Title)
                , getString(R.string.lbl_Eco_Driving_Break_Distance_Title)
                , cluster == null ? null : cluster.getBreakingDistancePercentage()
                , getString(R.string.lbl_Eco_Driving_Unit_percent)
                , getString(R.string.lbl_Eco_Driving_Break_Distance_Tipp)
                , BreakingDistanceEcoDetailsActivty.class
                , R.drawable.ic_brake
                , EcoTotalRankingWeightingKey.BreakingDistance
                , adapter);

		// The same flag picks the value and the details class, so a card always opens the screen
		// matching the algorithm it shows.
		createItemWithBarAndAddToMap(getString(R.string.lbl_Eco_Driving_Preventive_Driving_Title)
                , getString(R.string.lbl_Eco_Driving_Preventive_Driving_Short_Title)
                , cluster == null ? null : useImprovedPreventiveDrivingAlgo ? cluster.getImprovedPreventiveDrivingPercentage() : cluster.getPreventiveDrivingPercentage()
                , getString(R.string.lbl_Eco_Driving_Unit_percent)
                , getString(R.string.lbl_Eco_Driving_Preventive_Driving_Tipp)
                , useImprovedPreventiveDrivingAlgo ? ImprovedPreventiveDrivingEcoDetailsActivity.class : PreventiveDrivingEcoDetailsActivty.class
                , R.drawable.ic_preventive_driving
                , EcoTotalRankingWeightingKey.PreventiveDriving
                , adapter);

		createItemWithBarAndAddToMap(getString(R.string.lbl_Eco_Driving_CoastingMode_Title)
                , getString(R.string.lbl_Eco_Driving_CoastingMode_Title)
                , cluster == null ? null : cluster.getCoastingModePercentage()
                , getString(R.string.lbl_Eco_Driving_Unit_percent)
                , getString(R.string.lbl_Eco_Driving_CoastingMode_Tipp)
                , CoastingModeEcoDetailsActivty.class
                , R.drawable.ic_coasting_mode
                , EcoTotalRankingWeightingKey.CoastingMode
                , adapter);

		// The tip receives the minimum recommended speed for cruise control from the settings.
		createItemWithBarAndAddToMap(getString(R.string.lbl_Eco_Driving_Cruise_Control_Usage_Title)
                , getString(R.string.lbl_Eco_Driving_Cruise_Control_Usage_Title)
                , cluster == null ? null : cluster.getCruiseControlUsagePercentage()
                , getString(R.string.lbl_Eco_Driving_Unit_percent)
                , MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_Eco_Driving_Cruise_Control_Usage_Tipp), ecoSettings.loadString("ECO_DRIVING_MIN_RECOMMENDED_SPEED_WITH_CRUISE_CONTROL"))
                , CruiseControlUsageEcoDetailsActivty.class
                , R.drawable.ic_cruise_control
                , EcoTotalRankingWeightingKey.CruiseControlUsage
                , adapter);


		// Collects short title and weight factor for the criterion cards already in the adapter,
		// that is only those with a non-zero configured weight. Cards without a ranking are
		// skipped, so with a null cluster the list stays empty.
		final KeyValueDataList<String, Integer> rankingWeights = new KeyValueDataList<>();
		for (final EcoViewData data : adapter.getEcoViewDataItems()) {
			// skip items without data or without ranking
			if(Objects.isNull(data)) {
				continue;
			}
			if(Objects.isNull(data.ranking)){
				continue;
			}
			rankingWeights.add(new KeyValueData<>(data.shortTitle, data.ranking.getWeightFactor()));
		}

		// Built directly instead of through createItemWithBarAndAddToMap, so the total card is
		// added regardless of weighting. Its tip receives the update interval in minutes.
		final EcoViewData totalRankingItem = createEcoViewDataWithBar(getString(R.string.lbl_Eco_Driving_Total_Ranking_Title)
                , getString(R.string.lbl_Eco_Driving_Total_Ranking_Title)
                , cluster == null ? null : cluster.getEcoDrivingRanking()
                , getString(R.string.lbl_Eco_Driving_Unit_percent)
                , MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_Eco_Driving_Total_Ranking_Tipp), getEcoUpdateIntervallInMinutes())
                , EcoDrivingRankingAbstractEcoDetailsActivty.class
                , R.drawable.ic_summary);
		totalRankingItem.highlighted=true;
		// The total card carries the weights of the visible criteria, keyed by short title.
		totalRankingItem.rankingWeights =rankingWeights;
		adapter.add(totalRankingItem);
		// Tendencies are computed against the previous averages before those are overwritten
		// below. With no cluster the tendency is 0.
		adapter.add(createEcoArrowData(R.string.lbl_Eco_Driving_AVG_Fuel_Consumption
                , R.string.lbl_Eco_Driving_Unit_AVG_FuelConsumption
                , cluster == null ? null : cluster.getAverageFuelConsumption()
                , cluster==null?0d:cluster.getAverageFuelConsumptionTendence(lastAverageFuelConsumption)));
		adapter.add(createEcoArrowData(R.string.lbl_Eco_Driving_Avg_Speed
                , R.string.kilometer_per_hour
                , cluster == null ? null : cluster.getAverageSpeed()
                , cluster!=null?cluster.getAverageSpeedTendence(lastAverageSpeed):0d));

		// Must come after both arrow tiles are built, otherwise each tendency would compare the
		// cluster with itself.
		lastAverageFuelConsumption=cluster==null?null:cluster.getAverageFuelConsumption();
		lastAverageSpeed = cluster!=null? cluster.getAverageSpeed():null;

		// Called once, after all cards are added, so the grid redraws with the complete list.
		adapter.notifyDataSetChanged();
		// The warning is shown only for clusters flagged as demo. A null cluster hides it, which
		// onCreate may then override.
		if(cluster!=null&&cluster.isDemoMode()) {
			showDemoDataWarning();
		}else {
			hideDemoDataWarning();
		}
	}

	/**
	 * Fills a card from a ranking. A null ranking gives bar value -1, default thresholds 33 and
	 * 66, and the unknown label. Example: with percentage shown, percentage 80, unit "%", grades
	 * enabled and grade 2.46, the text is "80 %", two spaces, then the grade label, ": 2.5".
	 */
	public EcoViewData createEcoViewDataWithBar(final String title, final String shortTitle, final RankingData ranking, final String unit, final String description, final Class<?> classOfEcoDetailsActivity, final int iconId ) {
		final EcoViewData data = new EcoViewData();
		data.title = title;
		data.shortTitle =shortTitle;
		data.unit = unit;
		data.description = description;
		data.iconRes = iconId;
		data.ranking =ranking;
		data.classOfEcoDetailsActivity = classOfEcoDetailsActivity;
		data.barViewData = new BarViewData();
		//BarData
		if(ranking!=null) {
			data.barViewData.value = ranking.getPercentage();
			data.barViewData.threshold1 = ranking.getThreshold1();
			data.barViewData.threshold2 = ranking.getThreshold2();
			String gradeString="";
			if(ranking.showPercentage()) {
				gradeString = ranking.getPercentage() + " "+unit;
				data.barViewData.showPercentage=true;
			}else {
				data.barViewData.showPercentage=false;
			}
			if(showGrade()) {
				// The two-space separator is added only after percentage text, so a grade on its
				// own has no leading spaces.
				if(gradeString.length()>0) {
					gradeString +="  ";
				}
				gradeString += getString(R.string.lbl_Eco_Driving_Grade)+ ": "+decimalFormatSingleDecimal.format(ranking.getGrade());
			}
            data.gradeString = gradeString;
		}else{
			// -1 marks the bar as having no value, and the thresholds fall back to thirds of 100.
			data.barViewData.value =-1;
			data.barViewData.threshold1=33d;
			data.barViewData.threshold2=66d;
            data.gradeString = getString(R.string.lbl_Eco_Driving_Value_Unkown);
		}

		return data;
	}

    @Override
    protected String getActionBarTitle() {
	    return getString(R.string.lbl_Eco_Driving_Overview);
    }

    @Override
	public List<DataType> getDataTypes(){
		return DataType.getInfoOnly();
	}

	/**
	 * Prefers the in-app display cluster length. If it is missing or not positive, the general
	 * maximum cluster length is used, and -1 is passed on if both are missing. The total minutes
	 * are formatted with "0.#", so 7.5 prints as "7.5" and 15 as "15".
	 */
	public String getEcoUpdateIntervallInMinutes() {
	    final NumberFormat format = new DecimalFormat("0.#");

        Long ecoClusterLength = PrefsHelper.loadLongPref(this, "ECO_DRIVING_MAX_CLUSTER_LENGTH_FOR_IN_APP_DISPLAYING", -1L);
        if(ecoClusterLength<=0) {
            ecoClusterLength = PrefsHelper.loadLongPref(this, "ECO_DRIVING_MAX_CLUSTER_LENGTH", -1L);
        }
        return format.format(new Duration(ecoClusterLength).getTotalMinutes());
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return getBundleVistor;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        this.binding =LayoutEcoActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		super.onCreate(savedInstanceState);

        // Both backing lists start empty and are filled by updateValues. A click opens the details
        // class stored on the card, passing the card's bundle and the test-data flag.
        adapter =new EcoGradeOverviewAdapter(new ArrayList<>(), new ArrayList<>(), new EcoGradeOverviewAdapter.IEcoOverviewItemClickListener() {
			@Override
			public void onItemClicked(final EcoViewData item) {
				final Intent intent = new Intent();
				intent.putExtra("EcoViewData", item.getBundle());
				intent.putExtra("ShowTestData", isShowTestData(EcoActivity.this));
				EcoActivity.this.startActivity(item.classOfEcoDetailsActivity, intent);
			}
		});


        // In portrait, the first two positions share a row with one column each, and every later
        // item spans the full width. In landscape, the grid uses two columns with no span lookup.
        final int orientation = this.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutManager = new GridLayoutManager(this, 2);

			layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(final int position) {
					if(position <=1) {
						return 1;
					} else {
						return 2;
					}
				}
			});
        }else{
            layoutManager = new GridLayoutManager(this, 2);
        }

        binding.ecoRecyclerView.setLayoutManager(layoutManager);
        binding.ecoRecyclerView.setAdapter(adapter);

        // Read before updateValues(null) below, because it decides the preventive-driving card's
        // value and details class.
        useImprovedPreventiveDrivingAlgo = PrefsHelper.loadBooleanPref(this, "ECO_DRIVING_PREVENTIVE_DRIVING_USE_IMPROVED_ALGO");

		// Fills the grid with placeholder cards before any service data arrives.
		updateValues(null);

		// For the GPS-based manager, the demo preference decides the warning, overriding the hide
		// done by updateValues(null).
		if(PrefsHelper.loadPref(this, "FMS_MANAGER_TYPE")
                .equals(FMSManagerType.GpsBasedFmsManager.name())) {
			if(PrefsHelper.loadBooleanPref(this, "DEMO_MODUS_ENABLED")) {
				showDemoDataWarning();
			}else {
				hideDemoDataWarning();
			}
		}
    }

    @Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_eco_activity, menu);
		return true;
	}

	/**
	 * Requests the current cluster. The reply arrives through getBundleVistor, which applies it.
	 */
	@Override
	public void onDataServiceConnected() {
		//getBundle
		get(new EcoFmsGetBundle().buildBundle());
	}



    @Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.eco_activtity_reset:
			// The reset request is sent, then the cards are blanked immediately without waiting
			// for new data. The stored averages also become null.
			this.process(new ResetEcoFmsManagerProcessBundle().buildBundle());
			updateValues(null);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    /**
     * Shows the demo cluster and forces the demo warning on. On any exception the failure is only
     * logged, and the grid and flag stay as they were.
     */
    public void showEcoTestData(final View view) {
		try {
			final IAggregatedEcoFmsCluster cluster =loadDemoData(this);
			updateValues(cluster);
			showDemoDataWarning();
			// Set only after a successful load. Nothing shown resets it, so detail screens opened
			// from this instance receive true from then on.
			this.showTestData=true;
		} catch (final Exception e) {
			LogEx.e("Exception: ",e);
		}
    }

}
