/*
 * Base activity for the drive-and-rest screens. It receives analysis results from the data service
 * through two visitor callbacks and keeps one result per card slot. On service connection it
 * requests a DtcoAnalysisResultGetBundle, and the get visitor stores each reply by slot and labels
 * that slot's toggle button. A reset process bundle clears a slot's result instead. Both paths
 * then call updateDriverSelectBar before the subclass hooks insertData and insertWarnings, so the
 * hooks always see a selectedCardSlot that has been corrected to a slot with data. The two driver
 * click handlers switch selectedCardSlot and re-render the same way.
 */
package de.obvitix.mobile.android.spedionapp.ui.driveAndRest;

import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DtcoActivityListGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DtcoAnalysisResultGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DtcoAnalysisResetForDriverProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmSettingsWithTemplates;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.INextRestDurationDtcoAnalysisResult;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractBasicDriveAndRestActivity extends AbstractDataServiceClient {
    /**
     * Shared by every instance and returned as this exact list by getDataTypes. It holds only
     * DTCO, so DTCO is the only data type the client declares.
     */
    private static final List<DataType> dataTypes = new ArrayList<DataType>() {
        private static final long serialVersionUID = -6567136141137656350L;

        {
            this.add(DataType.DTCO);
        }
    };

    /**
     * Holds one analysis result per card slot, with null meaning that slot has no data.
     * updateDriverSelectBar reads both fields to decide whether the driver selector is shown.
     */
    protected IDtcoAnalysisResult driver1dtcoAnalysisResult;
    protected IDtcoAnalysisResult driver2dtcoAnalysisResult;

    /**
     * Hier wird der Slot gespeichert, dessen Daten dargestellt werden sollen
     */
    protected CardSlot selectedCardSlot = CardSlot.Driver;

    /**
     * Handles reset bundles by dropping the stored result of the named slot and re-rendering. Any
     * exception is logged and swallowed, so the refresh steps after a failing line are skipped.
     */
    private final IProcessBundleVisitor procressBundleVistor = new AbstractProcessBundleVistor() {
        @Override
        public void visit(final DtcoAnalysisResetForDriverProcessBundle processBundle) {
            LogEx.w("Download ohne Karte in Slot ");

            try {
                final CardSlot driver = processBundle.getDriver();

                LogEx.w("Download ohne Karte in Slot " + driver);

                // Every slot other than Driver is treated as the second driver and clears
                // driver2dtcoAnalysisResult.
                if (driver == CardSlot.Driver) {
                    driver1dtcoAnalysisResult = null;
                } else {
                    driver2dtcoAnalysisResult = null;
                }

                // This must run before insertData, because it re-points selectedCardSlot. For
                // example, if driver 1 is reset while driver 2 still has data, the slot switches
                // to CoDriver before anything is drawn.
                updateDriverSelectBar();

                insertData();
                insertWarnings();
            } catch (final Exception e) {
                LogEx.e(e);
            }
        }
    };

    private final IGetBundleVisitor getBundleVistor = new AbstractGetBundleVistor() {

        @Override
        public void visit(final DtcoAnalysisResultGetBundle dtcoAnalysisResultGetBundle) {
            try {
                final IDtcoAnalysisResult result = dtcoAnalysisResultGetBundle.getResult();

                // A null result stores nothing, but the selector update and the refresh below
                // still run.
                if (result != null) {
                    if (result.getCardSlot() == CardSlot.Driver) {
                        driver1dtcoAnalysisResult = result;

                        // The label is formatted from the first character of the first name plus
                        // the last name. An empty first name makes charAt(0) throw, and the catch
                        // below then skips the refresh.
                        final String driverName = MessageFormatWithQuoteEscaping.format(
                                getString(R.string.driver1_name),
                                driver1dtcoAnalysisResult.getDriverFirstName().charAt(0),
                                driver1dtcoAnalysisResult.getDriverLastName());

                        // The same text is set as the plain, on and off text, because a
                        // ToggleButton replaces its text with the on or off text whenever its
                        // checked state changes.
                        getDriver1TooggleButton().setText(driverName);
                        getDriver1TooggleButton().setTextOn(driverName);
                        getDriver1TooggleButton().setTextOff(driverName);
                    } else {
                        driver2dtcoAnalysisResult = result;

                        final String driverName = MessageFormatWithQuoteEscaping.format(
                                getString(R.string.driver2_name),
                                driver2dtcoAnalysisResult.getDriverFirstName().charAt(0),
                                driver2dtcoAnalysisResult.getDriverLastName());

                        getDriver2TooggleButton().setText(driverName);
                        getDriver2TooggleButton().setTextOn(driverName);
                        getDriver2TooggleButton().setTextOff(driverName);
                    }
                }

                updateDriverSelectBar();

                // immer wenn sich ein Driver 0 oder 1 ändert, wird gleich Refresh ausgeführt
                insertData();
                insertWarnings();
            } catch (final Exception e) {
                LogEx.e("Exception", e);
            }
        }

        @Override
        public void visit(final DtcoActivityListGetBundle bundle) {
            // Forwards the activity list to the setActivityList hook, which does nothing unless a
            // subclass overrides it.
            try {
                final IDtcoActivityList result = bundle.get();
                setActivityList(result);
            } catch (final Exception e) {
                LogEx.e("Exception", e);
            }
        }
    };

    /**
     * Parses the algorithm settings from XML stored in a preference. A missing preference or a
     * parse failure is logged and gives null, so callers must handle null.
     */
    public static DTCOAnalysisAlgorithmSettingsWithTemplates getDTCOAnalysisAlgorithmSettings(final ContextWrapper context) {
        try {
            return DTCOAnalysisAlgorithmSettingsWithTemplates.fromXML(PrefsHelper.loadPref(context,
                    "DRIVE_AND_REST_TIMES_ADVANCED_ALGORITHM_SETTINGS"));
        } catch (final Exception e) {
            LogEx.e(e);
            return null;
        }
    }

    private LinearLayout getDriverSelectBar() {
        return (LinearLayout) findViewById(R.id.driver_select_bar);
    }

    /**
     * Gives the rest still needed: the next required rest minus the rest already taken. For
     * example, 45 min required and 15 min taken gives 30 min, while 50 min taken gives -5 min. The
     * result's rest duration must not be null.
     */
    public Duration calcMinRestRestTime(final INextRestDurationDtcoAnalysisResult result) {
        return new Duration(result.getNextRestDuration().getDuration() - result.getRestDuration().getDuration());

    }

    @Override
    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    protected ToggleButton getDriver1TooggleButton() {
        return (ToggleButton) findViewById(R.id.toogleDriver1);
    }

    protected ToggleButton getDriver2TooggleButton() {
        return (ToggleButton) findViewById(R.id.toogleDriver2);
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return getBundleVistor;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return procressBundleVistor;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets up the action bar and turns off its camera, navigation and refresh buttons.
        initActionBar();
        getActionBarManager().setCamera(false);
        getActionBarManager().setNavigation(false);
        getActionBarManager().setRefresh(false);
    }

    /**
     * Results are requested only once the service is bound, and the replies arrive in
     * getBundleVistor.
     */
    @Override
    public void onDataServiceConnected() {
        get(new DtcoAnalysisResultGetBundle().buildBundle());
    }

    /**
     * Keeps the two toggles mutually exclusive, selects the driver slot and redraws the data and
     * warnings for it.
     */
    public void onDriver1Click(final View view) {
        selectedCardSlot = CardSlot.Driver;
        getDriver2TooggleButton().setChecked(false);
        getDriver1TooggleButton().setChecked(true);
        insertData();
        insertWarnings();
    }

    public void onDriver2Click(final View view) {
        selectedCardSlot = CardSlot.CoDriver;
        getDriver1TooggleButton().setChecked(false);
        getDriver2TooggleButton().setChecked(true);
        insertData();
        insertWarnings();
    }

    /**
     * Hook for activity lists, left empty here.
     */
    protected void setActivityList(final IDtcoActivityList result) {
    }

    /**
     * The selector is shown only when both slots have results. Otherwise it is hidden and the slot
     * is forced to the one with data, and to CoDriver when neither has data.
     */
    public void updateDriverSelectBar() {
        if (driver1dtcoAnalysisResult != null && driver2dtcoAnalysisResult != null) {
            getDriverSelectBar().setVisibility(View.VISIBLE);
        } else {
            getDriverSelectBar().setVisibility(View.GONE);
            if (driver1dtcoAnalysisResult != null) {
                selectedCardSlot = CardSlot.Driver;
            } else {
                selectedCardSlot = CardSlot.CoDriver;
            }
        }
    }

    protected abstract void insertData();

    protected abstract void insertWarnings();
}
