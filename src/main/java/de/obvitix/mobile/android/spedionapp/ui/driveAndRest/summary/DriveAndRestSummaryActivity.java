/*
 * Shows the drive and rest time summaries of one card slot as cards in a grid. A result can arrive
 * from three places: the launching intent on first start, the saved instance state after
 * recreation, or the data service. The service is asked for a fresh result once connected and
 * answers through the get-bundle visitor. Every path goes through setData, which accepts only a
 * result for the configured slot that has a summary, then updates the header and hands the items
 * to the adapter. The last accepted result is saved with the instance state, so a recreated screen
 * is filled before the service answers.
 */
package de.obvitix.mobile.android.spedionapp.ui.driveAndRest.summary;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutActivityDriveAndRestSummaryBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DtcoAnalysisResultGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.summary.DriveAndRestTimesSummaryItem;

import java.util.ArrayList;
import java.util.List;

public class DriveAndRestSummaryActivity extends AbstractDataServiceClient {

    public final static String EXTRA_DTCO_ANALYSIS_RESULT = "EXTRA_DTCO_ANALYSIS_RESULT";
    public static final String EXTRA_CARD_SLOT = "EXTRA_CARD_SLOT";

    /**
     * The only data type this screen asks the data service for. Being static, the list is shared
     * by all instances.
     */
    private static final List<DataType> dataTypes = new ArrayList<DataType>() {
        private static final long serialVersionUID = -6567136141137656350L;

        {
            add(DataType.DTCO);
        }
    };

    private LayoutActivityDriveAndRestSummaryBinding binding;
    private IDtcoAnalysisResult lastAnalysisResult;
    /**
     * Defaults to the driver slot and is replaced by EXTRA_CARD_SLOT when that extra is present.
     */
    private CardSlot cardSlot = CardSlot.Driver;
    private ArrayList<DriveAndRestTimesSummaryItem> items;
    private DriveAndRestSummaryAdapter driveAndRestSummaryAdapter;

    private final IGetBundleVisitor getBundleVistor = new AbstractGetBundleVistor() {

        @Override
        public void visit(DtcoAnalysisResultGetBundle bundle) {
            try {
                IDtcoAnalysisResult result = bundle.getResult();
                setData(result);
            } catch (Exception e) {
                LogEx.e("Exception", e);
            }
        }
    };

    public DriveAndRestSummaryActivity() {
    }

    private void setData(IDtcoAnalysisResult analysisResult) {
        // A result whose card slot differs from cardSlot, or one without a summary, is dropped. In
        // that case the screen keeps what it showed before, including the no-data text on a fresh
        // screen.
        if (analysisResult != null && analysisResult.getSummary() != null && analysisResult.getCardSlot() == this.cardSlot) {
            lastAnalysisResult = analysisResult;

            binding.tvTimestamp.setText(MessageFormatWithQuoteEscaping.format(getString(R.string.last_refresh), DateUtilities.toString(analysisResult.getDownloadDate())));
            binding.tvDriverName.setText(analysisResult.getDriverName());
            binding.tvNoData.setVisibility(View.GONE);
            binding.tvDriverName.setVisibility(View.VISIBLE);
            binding.tvTimestamp.setVisibility(View.VISIBLE);

            // setItems only swaps the list reference, so notifyDataSetChanged is needed for the
            // RecyclerView to rebind its rows.
            driveAndRestSummaryAdapter.setItems(analysisResult.getSummary().getItems());
            driveAndRestSummaryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.drive_and_test_times_summary_title);
    }

    @Override
    public List<DataType> getDataTypes() {
        return dataTypes;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = LayoutActivityDriveAndRestSummaryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Read before any setData call below, because setData compares each result's slot with
        // this field.
        if (getIntent().hasExtra(EXTRA_CARD_SLOT)) {
            cardSlot = (CardSlot) getIntent().getSerializableExtra(EXTRA_CARD_SLOT);
        }

        binding.recyclerView.setHasFixedSize(true);
        // One column in portrait and two in any other orientation. The count is chosen once, when
        // the layout manager is built here.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2));
        // The adapter must exist before the setData calls below, because setData passes the items
        // to it.
        driveAndRestSummaryAdapter = new DriveAndRestSummaryAdapter();
        binding.recyclerView.setAdapter(driveAndRestSummaryAdapter);

        // On first start the intent's result is shown. After recreation the saved result is used
        // instead, because the intent still holds the one it was launched with.
        if (savedInstanceState == null) {
            if (getIntent().hasExtra(EXTRA_DTCO_ANALYSIS_RESULT)) {
                setData((IDtcoAnalysisResult) getIntent().getSerializableExtra(EXTRA_DTCO_ANALYSIS_RESULT));
            }
        }
        else {
            if (savedInstanceState.containsKey(EXTRA_DTCO_ANALYSIS_RESULT)) {
                setData((IDtcoAnalysisResult) savedInstanceState.getSerializable(EXTRA_DTCO_ANALYSIS_RESULT));
            }
        }
    }

    /**
     * Asks the service for the current analysis result as soon as the connection is up. The reply
     * is delivered to getBundleVistor and then to setData.
     */
    @Override
    public void onDataServiceConnected() {
        get(new DtcoAnalysisResultGetBundle().buildBundle());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the last accepted result, which is null if no result has passed the filter yet.
        // In that case onCreate finds the key, and setData ignores the null.
        outState.putSerializable(EXTRA_DTCO_ANALYSIS_RESULT, lastAnalysisResult);
    }
}
