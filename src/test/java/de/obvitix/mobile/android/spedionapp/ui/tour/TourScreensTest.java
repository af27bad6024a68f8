package de.obvitix.mobile.android.spedionapp.ui.tour;

import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.more;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.press;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.await;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.click;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.clickInDialog;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.StartApp;
import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.ecmr.ECMRActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.ecmr.ECMRInspectionActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.ecmr.TransfollowHelper;
import de.obvitix.mobile.android.spedionapp.ui.tour.packagingManagement.PackagingManagementActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.routeOverview.TourRouteOverviewMapsV2GoogleActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.WorkflowActionInputViewerActivity;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tours from dispatch, worked through place and order, with their workflows, scanners, packaging, eCMR and map
 * (a place activated and an order's amount changed are in PoiOrderAndTyreScreensTest).
 */
@RunWith(RobolectricTestRunner.class)
public class TourScreensTest {

	static final String TOUR = "<TOUR ID=\"7001\" NR=\"T-17\" S=\"0\">"
			+ "<PLACE ID=\"1\" NR=\"L1\" S=\"0\" TYP=\"1\" SORT=\"1\" NAME=\"Lager Nord\" STR=\"Hafenstr.\" HNR=\"5\" ZIP=\"20457\" CITY=\"Hamburg\" NAT=\"D\">"
			+ "<ORDER ID=\"11\" NR=\"A-11\" S=\"0\" TYP=\"1\" A=\"12\" P=\"EPAL\"/></PLACE></TOUR>";

	@Rule
	public SignedInScreens screens = new SignedInScreens();

	/** The tour settings the server sends with the vehicle settings (a place type 1 "Loading" with its states). */
	private void tourSettings() throws Exception {
		screens.settings("TOUR_MODUL_ENABLED", "true");
		StartApp.TOURS.forEach((key, value) -> screens.settings(key, value));
		screens.startWork("");
	}

	private TourActivity openTours(String tour) throws Exception {
		tourSettings();
		screens.dispatch(tour);
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		SignedInScreens.tap(dashboard.findViewById(R.id.home_btn_tour));
		return screens.follow(dashboard, TourActivity.class);
	}

	private PlaceActivity openPlace(String tour) throws Exception {
		TourActivity tours = openTours(tour);
		assertNotNull(await(() -> find(tours.getWindow().getDecorView(), "Lager Nord")));
		click(tours.getWindow().getDecorView(), "Lager Nord");
		return screens.follow(tours, PlaceActivity.class);
	}

	/** A place's workflow step is filled in on the place and sent; the done step shows its input. */
	@Test
	public void workflowStepOfAPlaceIsFilledSentAndShown() throws Exception {
		PlaceActivity place = placeWithWorkflowStep(true, "<input id=\"1\" mode=\"0\" title=\"Temp\" label=\"Temp\" attribute=\"TEMP\" next=\"end\"/>");
		TextEditDialog text = (TextEditDialog) ShadowDialog.getLatestDialog();
		text.getEditText().setText("7");
		clickInDialog("OK");
		assertNotNull(screens.awaitSent("WorkflowAction", "<KeyValueAttachment name=\"TEMP\" value=\"7\"/>"));
		click(place.getWindow().getDecorView(), "Step");
		clickInDialog(place.getString(R.string.action_show));
		WorkflowActionInputViewerActivity shown = screens.follow(place, WorkflowActionInputViewerActivity.class);
		assertNotNull(find(shown.getWindow().getDecorView(), "7"));
	}

	/** A workflow "W1" at the place with one required step (up to state 80) running the given inputs, sent at once or on leaving 80. */
	private PlaceActivity placeWithWorkflowStep(boolean immediateSend, String inputs) throws Exception {
		return placeWithWorkflowStep(immediateSend, inputs, TOUR);
	}

	private PlaceActivity placeWithWorkflowStep(boolean immediateSend, String inputs, String tour) throws Exception {
		screens.settings("WORKFLOW_WORKFLOWS", "<WorkflowList><PlaceWorkflows><Workflow name=\"W1\"><WorkflowStates>"
						+ "<WorkflowState actionLabel=\"Step\" qualifier=\"required\" endState=\"80\" immediateSend=\"" + immediateSend + "\"/></WorkflowStates></Workflow></PlaceWorkflows></WorkflowList>",
				"WORKFLOW_ACTION_DEFINITIONS", "<WorkflowActionDefinitions><WorkflowActionDefinition label=\"Step\" form=\"501\">" + inputs
						+ "</WorkflowActionDefinition></WorkflowActionDefinitions>");
		PlaceActivity place = openPlace(tour.replace("NAME=\"Lager Nord\"", "NAME=\"Lager Nord\" Workflow=\"W1\"")
				.replace("P=\"EPAL\"", "P=\"EPAL\" ECMR_PROVIDER=\"TRANSFOLLOW\" ECMR_FREIGHT_DOCUMENT_ID=\"CMR-1\""));
		click(place.getWindow().getDecorView(), "Step");
		return place;
	}

	/** An order added at the place by a typed scan is stored with the scanned number and sent. */
	@Test
	public void orderAddedByManualScanIsSent() throws Exception {
		screens.settings("ORDER_EDIT_DEFINITION", "<OrderEditDefinition><OrderAdd label=\"Add freight\"><Scanners><ManualInput/></Scanners>"
				+ "<Selection><OrderType name=\"Pallet\" orderType=\"1\"/></Selection><Editing><Entry orderAttribute=\"NR\"/></Editing></OrderAdd></OrderEditDefinition>");
		PlaceActivity place = openPlace(TOUR);
		click(place.getWindow().getDecorView(), "Add freight");
		TextEditDialog text = (TextEditDialog) ShadowDialog.getLatestDialog();
		text.getEditText().setText("PAL-77");
		clickInDialog("OK");
		assertNotNull(screens.awaitSent("TOUR", "NR=\"PAL-77\""));
	}

	/**
	 * A packaging step of the place's workflow opens the load-carrier screen with the place's pallets; on leaving
	 * the step's state the pallets are exported to the place as a load order and sent with the tour and the step.
	 */
	@Test
	public void packagingStepShowsThePalletsOfThePlace() throws Exception {
		screens.settings("PACKAGING_MANAGEMENT_CONFIG", "<PackagingManagementConfig><PackagingManagementConfigEntry onWorkflow=\"W1\" >"
				+ "<AllowedPackagingTypes><PackagingType value=\"EPAL\" label=\"Euro pallet\"/></AllowedPackagingTypes>"
				+ "</PackagingManagementConfigEntry></PackagingManagementConfig>");
		PlaceActivity place = placeWithWorkflowStep(false, "<input id=\"1\" mode=\"9\" label=\"Pallets\" next=\"end\"/>");
		Intent toPackaging = shadowOf(place).peekNextStartedActivity();
		PackagingManagementActivity packaging = screens.follow(place, PackagingManagementActivity.class);
		click(packaging.getWindow().getDecorView(), packaging.getString(R.string.select_packaging));
		clickInDialog("Euro pallet");
		((TextView) find(packaging.getWindow().getDecorView(), "0")).setText("5");
		click(packaging.getWindow().getDecorView(), "Done");
		Place returned = PlaceActivityBundle.getPlaceActivityBundle(shadowOf(packaging).getResultIntent().getExtras()).getSelectedPlace();
		assertEquals("EPAL", returned.getPackageInfos(false).get(0).getType());
		assertEquals(5, returned.getPackageInfos(false).get(0).getLoadAmount());
		// stored with the tour by the service, which hands it back to the place (kept there until the workflow exports it)
		assertTrue(ScreenSteps.until(() -> !place.getTour().getPlaceByID(1).getPackageInfos(false).isEmpty()));
		shadowOf(place).receiveResult(toPackaging, Activity.RESULT_OK, shadowOf(packaging).getResultIntent());
		for (String state : new String[] {"Activate", "Arrived", "Done"}) {
			click(place.getWindow().getDecorView(), state);
		}
		assertNotNull(screens.awaitSent("WorkflowAction", "label=\"Step\""));
		assertNotNull(screens.awaitSent("TOUR", "<ORDER P=\"EPAL\" A=\"5\" S=\"100\" Workflow=\"W1\" TYP=\"4\""));
	}

	/** An eCMR step hands the place's consignment note to the partner app for signing. */
	@Test
	public void ecmrStepHandsTheConsignmentNoteToThePartnerApp() throws Exception {
		screens.settings("ECMR_CREDENTIAL_CONFIG", "<ECMRCredentialConfig><Transfollow username=\"u\" password=\"p\"/></ECMRCredentialConfig>");
		// the partner app is installed
		ComponentName partner = new ComponentName(TransfollowHelper.PACKAGE_NAME_PARTNER_APP, "com.transfollow.tf.routing.RoutingActivity");
		IntentFilter signing = new IntentFilter(TransfollowHelper.ACTION_SIGN_SINGLE);
		signing.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(screens.app.getPackageManager()).addActivityIfNotPresent(partner);
		shadowOf(screens.app.getPackageManager()).addIntentFilterForActivity(partner, signing);
		PlaceActivity place = placeWithWorkflowStep(true, "<input id=\"1\" mode=\"25\" label=\"eCMR\" next=\"end\"/>");
		Intent toEcmr = shadowOf(place).peekNextStartedActivity();
		ECMRActivity ecmr = screens.follow(place, ECMRActivity.class);
		Intent toPartner = shadowOf(ecmr).getNextStartedActivity();
		assertEquals(TransfollowHelper.ACTION_SIGN_SINGLE, toPartner.getAction());
		assertEquals("CMR-1", toPartner.getStringExtra("com.transfollow.tf.intent.extras.FREIGHT_DOCUMENT_ID"));
		shadowOf(ecmr).receiveResult(toPartner, 1001, new Intent()); // the partner app's "signed"
		SignedInScreens.idle();
		assertTrue(ecmr.isFinishing());
		shadowOf(place).receiveResult(toEcmr, shadowOf(ecmr).getResultCode(), shadowOf(ecmr).getResultIntent());
		assertNotNull(screens.awaitSent("WorkflowAction", "label=\"Step\""));
	}

	/** Two orders on the same consignment note hand that note to the partner app once, for a single signature. */
	@Test
	public void ecmrStepSignsTheNoteOfTwoOrdersOnce() throws Exception {
		screens.settings("ECMR_CREDENTIAL_CONFIG", "<ECMRCredentialConfig><Transfollow username=\"u\" password=\"p\"/></ECMRCredentialConfig>");
		ComponentName partner = new ComponentName(TransfollowHelper.PACKAGE_NAME_PARTNER_APP, "com.transfollow.tf.routing.RoutingActivity");
		IntentFilter signing = new IntentFilter(TransfollowHelper.ACTION_SIGN_SINGLE);
		signing.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(screens.app.getPackageManager()).addActivityIfNotPresent(partner);
		shadowOf(screens.app.getPackageManager()).addIntentFilterForActivity(partner, signing);
		PlaceActivity place = placeWithWorkflowStep(true, "<input id=\"1\" mode=\"25\" label=\"eCMR\" next=\"end\"/>",
				TOUR.replace("</PLACE>", "<ORDER ID=\"12\" NR=\"A-12\" S=\"0\" TYP=\"1\" A=\"3\" P=\"EPAL\"/></PLACE>"));
		ECMRActivity ecmr = screens.follow(place, ECMRActivity.class);
		Intent toPartner = shadowOf(ecmr).getNextStartedActivity();
		assertNotNull(toPartner);
		assertEquals(TransfollowHelper.ACTION_SIGN_SINGLE, toPartner.getAction());
		assertEquals("CMR-1", toPartner.getStringExtra("com.transfollow.tf.intent.extras.FREIGHT_DOCUMENT_ID"));
	}

	/** Without a load-carrier configuration for the place's workflow, the packaging step's screen opens and says so. */
	@Test
	public void packagingStepWithoutConfigSaysItIsMissing() throws Exception {
		PlaceActivity place = placeWithWorkflowStep(false, "<input id=\"1\" mode=\"9\" label=\"Pallets\" next=\"end\"/>");
		PackagingManagementActivity packaging = screens.follow(place, PackagingManagementActivity.class);
		click(packaging.getWindow().getDecorView(), packaging.getString(R.string.select_packaging));
		SignedInScreens.idle();
		assertTrue(ScreenSteps.dialogText(), ScreenSteps.dialogShows(packaging.getString(R.string.packaging_managment_config_missing_error)));
	}

	/** An inspection entry of a partner without credentials says the configuration is invalid. */
	@Test
	public void ecmrInspectionOfAPartnerWithoutCredentialsSaysTheConfigIsInvalid() throws Exception {
		screens.settings("ECMR_CREDENTIAL_CONFIG", "<ECMRCredentialConfig><Transfollow username=\"u\" password=\"p\"/></ECMRCredentialConfig>",
				"ECMR_INSPECTION_CONFIG", "<ECMRInspectionConfig><ECMRInspectionConfigEntry ecmrProvider=\"PIONIRA\"/></ECMRInspectionConfig>");
		ECMRInspectionActivity ecmr = press(screens, more(screens), screens.app.getString(R.string.ecmr_inspection_activity_title), ECMRInspectionActivity.class);
		assertNotNull(find(ecmr.getWindow().getDecorView(), ecmr.getString(R.string.ecmr_invalid_config)));
	}

	/** The eCMR inspection (from "More") hands the vehicle's consignment notes to the partner app for an inspector. */
	@Test
	public void ecmrInspectionShowsTheVehiclesNotesInThePartnerApp() throws Exception {
		screens.settings("ECMR_CREDENTIAL_CONFIG", "<ECMRCredentialConfig><Transfollow username=\"u\" password=\"p\"/></ECMRCredentialConfig>",
				"ECMR_INSPECTION_CONFIG", "<ECMRInspectionConfig><ECMRInspectionConfigEntry ecmrProvider=\"TRANSFOLLOW\"/></ECMRInspectionConfig>");
		ComponentName partner = new ComponentName(TransfollowHelper.PACKAGE_NAME_PARTNER_APP, "com.transfollow.tf.routing.RoutingActivity");
		IntentFilter inspection = new IntentFilter(TransfollowHelper.ACTION_SHOW_FREIGHT_DOCUMENTS_FOR_LEGAL_COMPLIANCE);
		inspection.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(screens.app.getPackageManager()).addActivityIfNotPresent(partner);
		shadowOf(screens.app.getPackageManager()).addIntentFilterForActivity(partner, inspection);
		ECMRInspectionActivity ecmr = press(screens, more(screens), screens.app.getString(R.string.ecmr_inspection_activity_title), ECMRInspectionActivity.class);
		Intent toPartner = shadowOf(ecmr).getNextStartedActivity();
		assertEquals(TransfollowHelper.ACTION_SHOW_FREIGHT_DOCUMENTS_FOR_LEGAL_COMPLIANCE, toPartner.getAction());
		assertEquals("AB-C-1", toPartner.getStringExtra("com.transfollow.tf.intent.extras.TRUCK_LICENSE_PLATE"));
		shadowOf(ecmr).receiveResult(toPartner, 13001, new Intent()); // the partner app's "shown for legal compliance"
		assertTrue(ecmr.isFinishing());
	}

	/** "Show on map" of a tour opens the route map of its places. */
	@Test
	public void tourOpensItsRouteMap() throws Exception {
		screens.settings("TOUR_ON_MAP_ENABLED", "true"); // the dispatcher's setting that shows the tour's map button
		TourActivity tours = openTours(TOUR);
		assertNotNull(await(() -> find(tours.getWindow().getDecorView(), "Lager Nord")));
		click(tours.getWindow().getDecorView(), "Show on map");
		TourRouteOverviewMapsV2GoogleActivity map = screens.follow(tours, TourRouteOverviewMapsV2GoogleActivity.class);
		assertEquals(Long.valueOf(7001), PlaceActivityBundle.getPlaceActivityBundle(map.getIntent().getExtras()).tour.getID());
		// the map itself needs Google Play services, which Robolectric has not: the screen says so
		assertNotNull(find(map.getWindow().getDecorView(), "Route overview"));
	}
}
