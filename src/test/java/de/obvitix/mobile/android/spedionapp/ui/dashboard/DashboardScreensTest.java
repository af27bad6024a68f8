package de.obvitix.mobile.android.spedionapp.ui.dashboard;

import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.await;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.click;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.document.DocumentManagementActivity;
import de.obvitix.mobile.android.spedionapp.ui.info.ConnectionInfoActivity;
import de.obvitix.mobile.android.spedionapp.ui.info.NoObvitixConnectionInfoActivity;
import de.obvitix.mobile.android.spedionapp.ui.textmessage.MessageActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardActivity;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 9-11: the dashboard, the extended dashboard ("More") and the connection state. */
@RunWith(RobolectricTestRunner.class)
public class DashboardScreensTest {

	@Rule
	public SignedInScreens screens = new SignedInScreens();

	private DashboardActivity openDashboard() {
		return screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
	}

	/** Job 9: a message from dispatch is counted on the messages widget, which opens the message centre. */
	@Test
	public void dashboardCountsTheUnreadMessageAndItsWidgetOpensTheMessageCentre() throws Exception {
		screens.dispatch("<ext_textmsg FROM=\"Dispo\"><Text>Hello</Text></ext_textmsg>");
		DashboardActivity dashboard = openDashboard();
		View widget = dashboard.findViewById(R.id.home_btn_msg);
		assertNotNull(await(() -> find(widget, "1")));
		widget.performClick();
		screens.follow(dashboard, MessageActivity.class);
	}

	/** Job 10: "More" lists the enabled modules; a module button opens its screen. */
	@Test
	public void moreShowsTheEnabledModulesAndOpensOne() throws Exception {
		String documents = screens.app.getString(R.string.lbl_title_activity_documents);
		DashboardActivity dashboard = openDashboard();
		dashboard.findViewById(R.id.home_btn_info).performClick();
		ExtendedDashboardActivity more = screens.follow(dashboard, ExtendedDashboardActivity.class);
		assertNull(find(more.getWindow().getDecorView(), documents));

		PrefsHelper.savePref(screens.app, "DOCUMENT_MANAGEMENT_ENABLED", "true");
		dashboard.findViewById(R.id.home_btn_info).performClick();
		more = screens.follow(dashboard, ExtendedDashboardActivity.class);
		click(more.getWindow().getDecorView(), documents);
		screens.follow(more, DocumentManagementActivity.class);
	}

	/** Job 11: the connection-state widget opens the state screen, which shows the server link the service reports and its help. */
	@Test
	@Config(qualifiers = "large")
	public void connectionWidgetOpensTheStateOfTheLinks() throws Exception {
		PrefsHelper.savePref(screens.app, "DASHBAORD_SHOW_CONNECTION_STATUS", "true");
		screens.dispatch("<ext_textmsg FROM=\"Dispo\"><Text>Hello</Text></ext_textmsg>");
		DashboardActivity dashboard = openDashboard();
		dashboard.findViewById(R.id.home_btn_connection_state).performClick();
		ConnectionInfoActivity state = screens.follow(dashboard, ConnectionInfoActivity.class);
		String ok = state.getString(R.string.connection_info_server_connection_ok);
		assertNotNull(await(() -> find(state.getWindow().getDecorView(), ok)));
		// each link's row opens its help page
		click(state.getWindow().getDecorView(), ok);
		screens.follow(state, NoObvitixConnectionInfoActivity.class);
	}
}
