package de.obvitix.mobile.android.spedionapp.ui.action;

import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.await;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.clickInDialog;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 12-13: status actions chosen on the dashboard, with their inputs. */
@RunWith(RobolectricTestRunner.class)
public class ActionScreensTest {

	@Rule
	public SignedInScreens screens = new SignedInScreens();

	private DashboardActivity dashboardWithActions(String definitions) throws Exception {
		screens.startWork(definitions);
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		await(dashboard::getCurrentAction);
		dashboard.findViewById(R.id.dashboard_infobar).performClick();
		SignedInScreens.idle();
		return dashboard;
	}

	/** Job 12: an action chosen on the dashboard's info bar goes to the server. */
	@Test
	public void chosenActionIsSent() throws Exception {
		dashboardWithActions("<actiondefinition label=\"Pause\" form=\"10\"/><actiondefinition label=\"Loading\" form=\"11\"/>");
		clickInDialog("Pause");
		assertNotNull(screens.awaitSent("ev", "C=\"10\""));
	}

	/** Job 13: an action with a text input asks for the text; the text goes out with the action. */
	@Test
	public void textInputIsSentWithTheAction() throws Exception {
		dashboardWithActions("<actiondefinition label=\"Loading\" form=\"11\"><input id=\"1\" mode=\"0\" title=\"Reference\" attribute=\"REF\" next=\"end\"/></actiondefinition>"
				+ "<actiondefinition label=\"Pause\" form=\"10\"/>");
		clickInDialog("Loading");
		TextEditDialog text = (TextEditDialog) ShadowDialog.getLatestDialog();
		text.getEditText().setText("REF-4711");
		text.findViewById(R.id.btn_dialog_ok).performClick();
		assertNotNull(screens.awaitSent("ev", "REF=\"REF-4711\""));
	}
}
