/*
 * Runs the dashboard's status actions through the real screens and service. Each test has the
 * SignedInScreens rule set up a signed-in device, loads action definitions with startWork and
 * opens the dashboard. It taps the info bar to get the choice dialog, picks an action and fills in
 * its inputs. Inputs shown in a dialog are filled in place. Inputs with their own screen are
 * opened with follow from the dashboard's last started intent, and the test hands their result
 * back to the dashboard by hand. Each test that sends an action passes only once awaitSent finds
 * an "ev" message in the back end with the expected attribute.
 */
package de.obvitix.mobile.android.spedionapp.ui.action;

import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.await;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.click;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.clickInDialog;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.radiobuttonlist.RadioButtonListActivity;

import java.time.Duration;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Status actions chosen on the dashboard, with their inputs. */
@RunWith(RobolectricTestRunner.class)
public class ActionScreensTest {

	/**
	 * A new rule for each test gives every test a fresh device, service and back end, and the rule
	 * stops them after the test.
	 */
	@Rule
	public SignedInScreens screens = new SignedInScreens();

	/**
	 * Shared opening for every test that starts from the dashboard; the definitions are the
	 * actions inside the "Work" function.
	 */
	private DashboardActivity dashboardWithActions(String definitions) throws Exception {
		// startWork has already sent the login action (C="1"), so the dashboard has a current
		// action to show.
		screens.startWork(definitions);
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		// Waits until getCurrentAction is non-null; the action loads in the background, and a tap
		// before that would find no choices.
		await(dashboard::getCurrentAction);
		// The info bar opens the action choice dialog that clickInDialog then uses.
		SignedInScreens.tap(dashboard.findViewById(R.id.dashboard_infobar));
		SignedInScreens.idle();
		return dashboard;
	}

	/** An action chosen on the dashboard's info bar goes to the server. */
	@Test
	public void chosenActionIsSent() throws Exception {
		// Two actions are defined, so the dialog lists both. The test expects the chosen action's
		// form number as C: Pause with form="10" is matched as C="10".
		dashboardWithActions("<actiondefinition label=\"Pause\" form=\"10\"/><actiondefinition label=\"Loading\" form=\"11\"/>");
		clickInDialog("Pause");
		assertNotNull(screens.awaitSent("ev", "C=\"10\""));
	}

	/** An action with a text input asks for the text; the text goes out with the action. */
	@Test
	public void textInputIsSentWithTheAction() throws Exception {
		// next="end" makes this text input the last one, so OK sends the action. The input's
		// attribute becomes the sent key, REF="REF-4711".
		dashboardWithActions("<actiondefinition label=\"Loading\" form=\"11\"><input id=\"1\" mode=\"0\" title=\"Reference\" attribute=\"REF\" next=\"end\"/></actiondefinition>"
				+ "<actiondefinition label=\"Pause\" form=\"10\"/>");
		clickInDialog("Loading");
		((TextEditDialog) ShadowDialog.getLatestDialog()).getEditText().setText("REF-4711");
		clickInDialog("OK");
		assertNotNull(screens.awaitSent("ev", "REF=\"REF-4711\""));
	}

	/** A digit typed into the middle of a decimal number is kept, though the decimals are full. */
	@Test
	public void digitInsertedBeforeTheDecimalSeparatorIsKept() throws Exception {
		// The single decimal is already typed in "12.5". Inserting "3" at index 2 gives "123.5",
		// five characters, which stays within size="5", so the field must not drop it.
		dashboardWithActions("<actiondefinition label=\"Weighing\" form=\"11\"><input id=\"1\" mode=\"2\" nks=\"1\" size=\"5\" title=\"Weight\" attribute=\"WEIGHT\" next=\"end\"/></actiondefinition>"
				+ "<actiondefinition label=\"Pause\" form=\"10\"/>");
		clickInDialog("Weighing");
		EditText weight = ((TextEditDialog) ShadowDialog.getLatestDialog()).getEditText();
		weight.setText("12.5");
		weight.getText().insert(2, "3");
		assertEquals("123.5", weight.getText().toString());
		clickInDialog("OK");
		assertNotNull(screens.awaitSent("ev", "WEIGHT=\"123.5\""));
	}

	/** A summary input shows the inputs given so far; confirming it sends the action. */
	@Test
	public void summaryShowsTheInputsBeforeTheActionIsSent() throws Exception {
		// next="2" chains the text input to input 2, whose mode opens the summary screen instead
		// of sending right away.
		DashboardActivity dashboard = dashboardWithActions("<actiondefinition label=\"Loading\" form=\"11\">"
				+ "<input id=\"1\" mode=\"0\" title=\"Reference\" label=\"Reference\" attribute=\"REF\" next=\"2\"/>"
				+ "<input id=\"2\" mode=\"15\" title=\"Check\" next=\"end\"/></actiondefinition><actiondefinition label=\"Pause\" form=\"10\"/>");
		clickInDialog("Loading");
		((TextEditDialog) ShadowDialog.getLatestDialog()).getEditText().setText("REF-4711");
		clickInDialog("OK");
		// peek leaves the intent queued, because follow still has to take it; the same intent is
		// the key for receiveResult below.
		Intent toSummary = shadowOf(dashboard).peekNextStartedActivity();
		ActionInputViewerActivity summary = screens.follow(dashboard, ActionInputViewerActivity.class);
		assertNotNull(find(summary.getWindow().getDecorView(), "REF-4711"));
		click(summary.getWindow().getDecorView(), "OK");
		// Hands the summary's result back to the dashboard by hand; without this, no action would
		// be sent.
		shadowOf(dashboard).receiveResult(toSummary, shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
		assertNotNull(screens.awaitSent("ev", "REF=\"REF-4711\""));
	}

	/** A countdown input holds the action back until its time is over; then OK sends it. */
	@Test
	public void countdownLetsTheActionGoWhenItsTimeIsOver() throws Exception {
		// The countdown needs 3000 ms before OK may continue.
		DashboardActivity dashboard = dashboardWithActions("<actiondefinition label=\"Loading\" form=\"11\">"
				+ "<input id=\"1\" mode=\"28\" title=\"Wait\" text=\"Wait for the papers\" countDownIsFinishedText=\"Papers ready\" requiredDurationInMillis=\"3000\" next=\"end\"/>"
				+ "</actiondefinition><actiondefinition label=\"Pause\" form=\"10\"/>");
		clickInDialog("Loading");
		Intent toCountDown = shadowOf(dashboard).peekNextStartedActivity();
		CountDownActivity countDown = screens.follow(dashboard, CountDownActivity.class);
		View screen = countDown.getWindow().getDecorView();
		assertNotNull(find(screen, "Wait for the papers"));
		// While the countdown runs, OK stays disabled.
		assertFalse(countDown.findViewById(R.id.btn_dialog_ok).isEnabled());
		// Four seconds on the main looper is longer than the 3000 ms needed, so the finished text
		// shows and OK is enabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNotNull(find(screen, "Papers ready"));
		click(screen, "OK");
		// As with the summary, the dashboard only sends the action once it gets the countdown
		// screen's result.
		shadowOf(dashboard).receiveResult(toCountDown, shadowOf(countDown).getResultCode(), shadowOf(countDown).getResultIntent());
		assertNotNull(screens.awaitSent("ev", "C=\"11\""));
	}

	/** A countdown whose time ran out before its screen opened shows it finished and lets OK go. */
	@Test
	public void countdownWhoseTimeIsAlreadyOverShowsItFinished() throws Exception {
		// The countdown screen is opened directly, without the dashboard. Its start time is 10 s
		// ago and it needs 3 s, so the time is over before the screen opens.
		CountDownActivity countDown = screens.open(CountDownActivity.class, new Intent(screens.app, CountDownActivity.class)
				.putExtra(CountDownActivity.INTENT_EXTRA_TIME_UNTIL_PERMISSION_TO_CONTINUE, 3000L)
				.putExtra(CountDownActivity.INTENT_EXTRA_START_TIME_OF_ACTION_DEFINITION, new Date(System.currentTimeMillis() - 10000))
				.putExtra(CountDownActivity.INTENT_EXTRA_COUNT_DOWN_IS_FINISHED_TEXT, "Papers ready"));
		assertNotNull(find(countDown.getWindow().getDecorView(), "Papers ready"));
		assertTrue(countDown.findViewById(R.id.btn_dialog_ok).isEnabled());
	}

	/** A radio button list input asks each item; the choices and the comment go out with the action. */
	@Test
	public void radioButtonListChoicesAreSent() throws Exception {
		// The list numbers its items on screen ("1. Lights", "2. Tyres"). Only Tyres asks for a
		// comment, and only when the second choice ("Defect") is picked.
		DashboardActivity dashboard = dashboardWithActions("<actiondefinition label=\"Check\" form=\"11\">"
				+ "<radioButtonList id=\"1\" label=\"Departure check\" choice1ButtonLabel=\"Fine\" choice2ButtonLabel=\"Defect\" next=\"end\">"
				+ "<radioButtonListItem attribute=\"LIGHTS\" label=\"Lights\"/>"
				+ "<radioButtonListItem attribute=\"TYRES\" label=\"Tyres\"><commentOnChoice2 attribute=\"TYRES_NOTE\"/></radioButtonListItem>"
				+ "</radioButtonList></actiondefinition><actiondefinition label=\"Pause\" form=\"10\"/>");
		clickInDialog("Check");
		Intent toList = shadowOf(dashboard).peekNextStartedActivity();
		RadioButtonListActivity list = screens.follow(dashboard, RadioButtonListActivity.class);
		View screen = list.getWindow().getDecorView();
		// The parent is the item's row. Each row has its own choice buttons and comment field with
		// the same ids, so they are looked up within the row.
		View lights = (View) find(screen, "1. Lights").getParent();
		View tyres = (View) find(screen, "2. Tyres").getParent();
		SignedInScreens.tap(lights.findViewById(R.id.multiple_choice_element_true));
		SignedInScreens.tap(tyres.findViewById(R.id.multiple_choice_element_false));
		((EditText) tyres.findViewById(R.id.editText)).setText("left front worn");
		click(screen, "OK");
		shadowOf(dashboard).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// The test waits for the comment first; the choices are then checked in the same message.
		String sent = screens.awaitSent("ev", "TYRES_NOTE=\"left front worn\"");
		assertNotNull(sent);
		// The button labels are sent as the values, so Fine and Defect come out as they read on
		// the buttons.
		assertTrue(sent, sent.contains("LIGHTS=\"Fine\"") && sent.contains("TYRES=\"Defect\""));
	}

	/** A comment typed for one choice is still there when the driver taps the other choice and back. */
	@Test
	public void radioButtonListCommentSurvivesSwitchingTheChoiceBack() throws Exception {
		DashboardActivity dashboard = dashboardWithActions("<actiondefinition label=\"Check\" form=\"11\">"
				+ "<radioButtonList id=\"1\" label=\"Departure check\" choice1ButtonLabel=\"Fine\" choice2ButtonLabel=\"Defect\" next=\"end\">"
				+ "<radioButtonListItem attribute=\"TYRES\" label=\"Tyres\"><commentOnChoice2 attribute=\"TYRES_NOTE\"/></radioButtonListItem>"
				+ "</radioButtonList></actiondefinition><actiondefinition label=\"Pause\" form=\"10\"/>");
		clickInDialog("Check");
		RadioButtonListActivity list = screens.follow(dashboard, RadioButtonListActivity.class);
		View tyres = (View) find(list.getWindow().getDecorView(), "1. Tyres").getParent();
		EditText note = tyres.findViewById(R.id.editText);
		// Defect first, so that the comment field takes the note.
		SignedInScreens.tap(tyres.findViewById(R.id.multiple_choice_element_false));
		note.setText("left front worn");
		// Switching to Fine and back to Defect must leave the typed note in place.
		SignedInScreens.tap(tyres.findViewById(R.id.multiple_choice_element_true));
		SignedInScreens.tap(tyres.findViewById(R.id.multiple_choice_element_false));
		assertEquals("left front worn", note.getText().toString());
	}
}
