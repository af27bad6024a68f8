/*
 * Base activity that routes requests through a DataServiceProvider and reacts to answers pushed
 * back from it. Subclasses supply their data types, visitors and title, while this class adds two
 * visitors of its own: one gates module starts on a "blocked while driving" answer, the other
 * handles reboot, logout, navigation, brightness, work-time and incoming-text events with dialogs.
 * A main-thread Handler runs the 30-second countdown dialogs, and text-to-speech engines are kept
 * in a list. onDestroy cancels the handler's pending callbacks and shuts down every listed engine.
 * Key presses are filtered by a SecureModeManager that exists only after onCreate.
 */
package de.obvitix.mobile.android.spedionapp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IsModuleCurrentlyBlockedBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AutomaticLogoutProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AutomaticRebootProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.MaxWorkTimeReachedProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateDestinationNotFoundProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateErrorProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.ScreenBrightnessChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TriggerCommunicationServiceProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.login.LogOutReason;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooser;
import de.obvitix.mobile.android.spedionapp.ui.camera.AbstractObvitixCameraActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.AppUpdateDialoge;
import de.obvitix.mobile.android.spedionapp.ui.tools.ScreenBrightness.ScreenBrightnessStorage;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.ui.util.UiHelper;
import de.obvitix.mobile.android.spedionapp.util.audio.MediaPlayerHelper;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandExecutor;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxRestartCommand;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.navigation.NavigationDestinationNotFoundErrorMsgTranslator;
import de.obvitix.mobile.android.spedionapp.util.navigation.NavigationErrorDialogChooser;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.textToSpeach.ITextToSpeachInitListener;
import de.obvitix.mobile.android.spedionapp.util.textToSpeach.TextToSpeachHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.IDialogCreator;
import de.obvitix.mobile.android.spedionapp.util.ui.KeyLockDisabler;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.CustomAlertDialogBuilder;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.DialogRotator;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithNotFoundReason;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for activities that use the data communication service.
 */
public abstract class AbstractDataServiceClient extends ActivityWithStartFunctionality implements IDataServiceClient, IBundlePublisher
{
	/**
	 * Intent extra key; only an extra present with the value true makes
	 * checkAndDisableActionBarButtonsViaIntent disable the buttons.
	 */
	public static final String DISABLE_ACTION_BAR_BUTTONS = "DISABLE_ACTION_BAR_BUTTONS";
	/**
	 * Ids for onCreateDialog; USER_ALREADY_LOGGED_OFF shares the logout dialog branch with
	 * MAX_WORKTIME_REACHED_DIALOG_ID and only changes its message.
	 */
	protected static final int MAX_WORKTIME_REACHED_DIALOG_ID = 4545;
	protected static final int PLACE_DELETE_NOT_POSSIBLE_DIALOG_ID = 4586;
	protected static final int USER_ALREADY_LOGGED_OFF = 4546;

	/**
	 * Receives this activity for both constructor arguments; onCreate and onDestroy drive its
	 * lifecycle, and every get and process request in this class goes through it.
	 */
	private final DataServiceProvider dataServiceProvider = new DataServiceProvider(this, this);
	/**
	 * Assigned in onCreate, so getSecureModeManager and the key handlers must not run before that.
	 */
	private SecureModeManager secureModeManager;
	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so
	 * countdown ticks run on that thread's looper; onDestroy drops all pending callbacks.
	 */
	final Handler handler = new Handler();
	/**
	 * The engines reading out incoming text messages, shut down at the latest in onDestroy.
	 */
	private final List<TextToSpeachHelper> textMessageSpeakers = new ArrayList<TextToSpeachHelper>();

	/**
	 * Data types the subclass wants from the service; the three visitor and connection hooks below
	 * are also supplied by subclasses.
	 */
	@Override
	public abstract List<DataType> getDataTypes();

	@Override
	public abstract IGetBundleVisitor getGetBundleVisitor();

	@Override
	public abstract IProcessBundleVisitor getGetProcessVisitor();

	@Override
	public abstract void onDataServiceConnected();

	/**
	 * Title shown in the action bar.
	 */
	protected abstract String getActionBarTitle();

	/**
	 * Pulls the subclass title and pushes it to the action bar; onResume calls it so the title is
	 * reapplied each time the activity returns.
	 */
	private void setActionBarTitle()
	{
		setActionBarTitle(getActionBarTitle());
	}

	/**
	 * Returns false when there is no intent, no extra, or the extra is false; only then are the
	 * buttons left enabled.
	 */
	protected boolean checkAndDisableActionBarButtonsViaIntent()
	{
		if (getIntent() != null && getIntent().hasExtra(DISABLE_ACTION_BAR_BUTTONS)
			&& getIntent().getBooleanExtra(DISABLE_ACTION_BAR_BUTTONS, false))
		{
			disableAllActionbarButtons();
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The superclass runs first; key lock and the notification-bar block apply to this window
		// before the provider restores its state from savedInstanceState.
		super.onCreate(savedInstanceState);

		KeyLockDisabler.disableKeyLock(getWindow(), this);

		secureModeManager = new SecureModeManager(this);
		secureModeManager.disableNotificationBarIfSecureModeIsEnabled(getWindow());

		dataServiceProvider.onCreate(savedInstanceState);

		setStatusBarColor();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// The camera check runs after the superclass built the menu, so it can hide the camera
		// button each time the menu is created.
		final boolean result = super.onCreateOptionsMenu(menu);
		initCamera();

		return result;
	}

	/**
	 * Initialize the camera-button
	 */
	public void initCamera()
	{
		final boolean cameraButtonInActionBarEnabled = PrefsHelper.loadBooleanPref(this, "CAMERA_BUTTON_IN_ACTIONBAR_ENABLED");
		final int screenWidthInPixel = getWindowManager().getDefaultDisplay().getWidth();

		// The button is hidden only when the preference is on and the display is narrower than 500
		// px, e.g. 480 px hides it, 720 px keeps it; with the preference off nothing changes.
		if (cameraButtonInActionBarEnabled && (screenWidthInPixel < 500))
		{
			// action bar is too small 
			getActionBarManager().setCamera(false);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// The first non-null source wins: dialog rotator, then navigation error dialogs, then this
		// class's ids, then app-update dialogs, and finally the superclass.
		Dialog result = DialogRotator.getInstance(this).onCreateDialog(id);
		if (result == null)
		{
			result = NavigationErrorDialogChooser.getDialog(this, id);
		}

		if (result != null)
		{
			return result;
		}

		switch (id)
		{
		//Auto Logoff
		case MAX_WORKTIME_REACHED_DIALOG_ID:
		// Non-cancelable logout dialog; OK is the only way out and leads home.
		case USER_ALREADY_LOGGED_OFF:
			final String automaticLogoutAfterMaxWorkingTime = getString(R.string.lbl_alert_logout_automatically);
			String message = automaticLogoutAfterMaxWorkingTime;
			if (id == USER_ALREADY_LOGGED_OFF)
			{
				message = getString(R.string.lbl_alert_already_logged_out);
			}
			AlertDialog.Builder builder = new CustomAlertDialogBuilder(this);
			builder.setTitle(R.string.lbl_dashboard_logout);
			builder.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int id)
					{
						// Always dismisses the dialog under the max-work-time id, whichever of the
						// two ids created it, then returns home and closes the dashboard.
						dismissDialogSafely(MAX_WORKTIME_REACHED_DIALOG_ID);

						UiHelper.goHomeAndCloseDashboard(AbstractDataServiceClient.this);

					}
				});
			AlertDialog alert = builder.create();
			return alert;

		case PLACE_DELETE_NOT_POSSIBLE_DIALOG_ID:
			result = TextDialog.get(this, getString(R.string.place_delete_not_possible_title),
								getString(R.string.place_delete_not_possible_desc), getString(R.string.ok));
			break;

		default:
			// App-update ids are recognised by AppUpdateDialoge itself; any other id falls through
			// to the superclass.
			if (AppUpdateDialoge.isMatchingDialogId(id))
			{
				AppUpdateDialoge appUpdateDialoge = AppUpdateDialoge.getInstance(this, Boolean.FALSE);
				result = appUpdateDialoge.onCreateDialog(id);
			}
			else
			{
				result = super.onCreateDialog(id);
			}
			break;
		}

		return result;
	}

	@Override
	protected void onResume()
	{
		// Title, brightness and key lock are reapplied on every resume, not only on first
		// creation.
		super.onResume();
		setActionBarTitle();
		updateScreenBrightness();

		KeyLockDisabler.disableKeyLock(getWindow(), this);
	}

	@Override
	public void onDestroy()
	{
		// Disconnects from the service before the provider's own teardown.
		dataServiceProvider.disconnect();
		dataServiceProvider.onDestroy();
		// Passing null removes every pending countdown tick, so no dialog callback (restart or
		// logoff) can fire after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		// Shuts down every engine ever created for incoming messages, including ones already shut
		// down by their dialog's OK button.
		for (TextToSpeachHelper tts : textMessageSpeakers)
		{
			tts.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public boolean onSearchRequested()
	{
		// Always false, so the search key never opens search here.
		return false;

	}

	/**
	 * Set the action bar title.
	 */
	protected void setActionBarTitle(final String title)
	{
		// The title is skipped silently when no action bar manager exists.
		if (getActionBarManager() != null)
		{
			getActionBarManager().setTitle(this, title);
		}
	}

	@Override
	public void onCameraClick()
	{
		startCamera();
	}

	@Override
	public void onNavigationClick()
	{
		startNavi();
	}

	@Override
	public void onHomeClick()
	{
		UiHelper.goHome(this);
	}

	@Override
	public void onRefreshClick()
	{
		// Refresh asks the service to communicate now by sending a trigger process bundle.
		Bundle refreshBundle = new TriggerCommunicationServiceProcessBundle().buildBundle();
		dataServiceProvider.ProcessBundle(refreshBundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A key disabled by secure mode is consumed (true) and the superclass never sees it;
		// otherwise the superclass decides. The multiple and long-press variants below follow the
		// same rule.
		return getSecureModeManager().isKeyDisabled(keyCode, true)
							|| super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event)
	{
		return getSecureModeManager().isKeyDisabled(keyCode, true)
							|| super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		return getSecureModeManager().isKeyDisabled(keyCode, true)
							|| super.onKeyLongPress(keyCode, event);
	}

	protected SecureModeManager getSecureModeManager()
	{
		return secureModeManager;
	}

	/**
	 * Entry point used by bundle publishers; it forwards to get, which hands the bundle to the
	 * provider.
	 */
	@Override
	public void sendGetBundle(Bundle getBundle)
	{
		get(getBundle);

	}

	@Override
	public void sendProcessBundle(Bundle processBundle)
	{
		process(processBundle);
	}

	/**
	 * Check if the user has signed in.
	 */
	protected boolean isSignedIn()
	{
		// Boolean.parseBoolean yields true only for "true" ignoring case; a missing pref (null) or
		// any other text counts as not signed in.
		final String dontLoginAgain = PrefsHelper.loadPref(this, "SIGNEDIN");

		final boolean result = Boolean.parseBoolean(dontLoginAgain);

		return result;
	}

	public void get(Bundle getBundle)
	{
		dataServiceProvider.GetBundle(getBundle);
	}

	public void process(Bundle processBundle)
	{
		dataServiceProvider.ProcessBundle(processBundle);
	}

	/**
	 * Does nothing when the current layout has no view with this id; the visibility setter below
	 * behaves the same.
	 */
	protected void setNoElementToShowText(final int resId)
	{
		final TextView emptyPositionsHintTextview = (TextView) findViewById(R.id.no_element_available_text_view);

		if (emptyPositionsHintTextview != null)
		{
			emptyPositionsHintTextview.setText(resId);
		}
	}

	protected void setNoElementToShowVisibility(final int placeVisibility)
	{
		final TextView emptyPositionsHintTextview = (TextView) findViewById(R.id.no_element_available_text_view);

		if (emptyPositionsHintTextview != null)
		{
			emptyPositionsHintTextview.setVisibility(placeVisibility);
		}
	}

	/**
	 * Receives the service's answer to an IsModuleCurrentlyBlockedBundle sent by
	 * startActivityIfNotBlockedBecauseDriving and acts only while this window has focus.
	 */
	private final IGetBundleVisitor infoGetBundleVisitor = new AbstractGetBundleVistor()
	{
		@Override
		public void visit(IsModuleCurrentlyBlockedBundle isBlockedBundle)
		{
			if (showNavigationResponses())
			{
				// Blocked shows a "not allowed while driving" dialog; otherwise an action name,
				// when present, takes precedence over the class name.
				if (isBlockedBundle.isBlocked())
				{
					final String title = getString(R.string.lbl_not_allowed);
					final String text = getString(R.string.lbl_not_allowed_while_driving);
					final String okBtn = getString(R.string.ok);

					ObvitixTextDialogFragment.newInstance(title, text, okBtn, null)
						.show(getSupportFragmentManager(), "NotAllowedWhileDrivingDialog");
				}
				else
				{
					LogEx.v("notBlocked => start " + isBlockedBundle.getClassToStart());

					if (isBlockedBundle.getActionToStart() != null)
					{
						startActionByName(isBlockedBundle.getActionToStart());
					}
					else
					{
						startActivityByClassName(isBlockedBundle.getClassToStart());
					}
				}
			}
		}
	};

	@Override
	public final IGetBundleVisitor getGetInfoBundleVisitor()
	{
		// Final, so subclasses cannot swap out the shared module-blocking handling.
		return infoGetBundleVisitor;
	}

	/**
	 * Handles events the service pushes regardless of subclass: reboot, logout, navigation
	 * results, brightness, work time and incoming text.
	 */
	private final IProcessBundleVisitor infoProcessBundleVisitor = new AbstractProcessBundleVistor()
	{
		private void showDialogWithTimeout(final IOnTimeoutFinishedOrNegativeClickedListener callback, final int titleResId, final int descResId)
		{
			ProgressDialog dialog = new ProgressDialog(AbstractDataServiceClient.this);
			dialog.setTitle(getString(titleResId));
			final String knoxAutoRebootText = getString(descResId);
			// The description text gets 30 as its format argument, the same 30 used as maximum and
			// starting progress.
			final String descriptionText = MessageFormatWithQuoteEscaping.format(knoxAutoRebootText, 30);
			dialog.setMessage(descriptionText);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMax(30);
			// Each tick lowers the progress by 1 and reschedules itself after 1000 ms. Starting at
			// 30, the callback fires after about 30 seconds. The field holds the runnable of the
			// most recent dialog, and each dialog's buttons cancel their own runnable.
			final Runnable updateRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					dialog.setProgress(dialog.getProgress() - 1);
					if (dialog.getProgress() <= 0)
					{
						// A failure to dismiss is logged and does not stop the callback from
						// running.
						try
						{
							dialog.dismiss();
						}
						catch (Exception e)
						{
							LogEx.e(e);
						}
						callback.onTimeoutFinishedOrNegativeClicked();
					}
					else
					{
						handler.postDelayed(this, 1000);
					}
				}
			};
			progressDialogUpdateRunnable = updateRunnable;
			// The positive button, labelled with the cancel string, stops the countdown and
			// dismisses the dialog without running the callback.
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.lbl_cancel), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					handler.removeCallbacks(updateRunnable);
					dialogInterface.dismiss();
				}
			});
			// The negative button, labelled with the ok string, stops the countdown and runs the
			// callback at once instead of waiting.
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialogInterface, int i)
				{
					handler.removeCallbacks(updateRunnable);
					dialogInterface.dismiss();
					callback.onTimeoutFinishedOrNegativeClicked();
				}
			});
			dialog.show();
			// A sound plays each time the dialog appears.
			MediaPlayerHelper.playSound(R.raw.tejat_new, AbstractDataServiceClient.this);
			dialog.setProgress(30);
			// Progress starts at 30 after showing; the first tick comes one second later, so the
			// callback runs after about 30 seconds unless a button is pressed.
			handler.postDelayed(updateRunnable, 1000);
		}

		private Runnable progressDialogUpdateRunnable;

		@Override
		public void visit(AutomaticRebootProcessBundle automaticRebootProcessBundle)
		{
			// Whether the countdown ends or the ok-labelled button is pressed, a device restart
			// command is executed.
			showDialogWithTimeout(new IOnTimeoutFinishedOrNegativeClickedListener()
			{
				@Override
				public void onTimeoutFinishedOrNegativeClicked()
				{
					KnoxCommandExecutor.executeCommand(new KnoxRestartCommand("AutomaticRebootProcessBundle", false));
				}
			}, R.string.knox_auto_reboot_title, R.string.knox_auto_reboot_text);

		}

		@Override
		public void visit(AutomaticLogoutProcessBundle automaticLogoutProcessBundle)
		{
			// Without window focus the logout event is ignored by this activity.
			if (hasWindowFocus())
			{
				// A finished single tour shows a dialog without countdown that only goes home and
				// closes the dashboard; any other reason runs the countdown and then logs off with
				// that reason.
				if (automaticLogoutProcessBundle.getLogOutReason() == LogOutReason.SINGLE_TOUR_FINISHED)
				{
					final ObvitixTextDialogFragment dialog = ObvitixTextDialogFragment.newInstance(getString(R.string.logout_via_tour_finished_title),
						getStringWithBranding(R.string.logout_via_tour_finished_text), getString(R.string.ok), null, false, null);
					dialog.setStaticOnPositiveClickListener(new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							UiHelper.goHomeAndCloseDashboard(AbstractDataServiceClient.this);
						}
					});
					dialog.show(getSupportFragmentManager(), "SingleTourLogoutDialog");
				}
				else
				{
					showDialogWithTimeout(new IOnTimeoutFinishedOrNegativeClickedListener()
					{
						@Override
						public void onTimeoutFinishedOrNegativeClicked()
						{
							UiHelper.goHomeAndLogOffAndCloseDashboard(AbstractDataServiceClient.this, automaticLogoutProcessBundle.getLogOutReason());
						}
					}, R.string.automatic_logoff_dialog_title, R.string.automatic_logoff_dialog_desc);

				}
			}
		}

		@Override
		public void visit(NavigateDestinationNotFoundProcessBundle navigateDestinationNotFoundProcessBundle)
		{
			// The dialog goes through the DialogRotator under id 476, the same rotator
			// onCreateDialog asks first.
			if (showNavigationResponses())
			{
				DialogRotator.getInstance(AbstractDataServiceClient.this).showDialoge(new IDialogCreator()
				{
					private String getErrorAdressString(final INavigationDestinationWithNotFoundReason destination)
					{
						// Example: street "Main St", house "5", nation "DE", ZIP "12345", city
						// "Town" gives "\n\nMain St 5\nDE-12345 Town "; with street null only
						// "\n\n" precedes "DE-12345 Town ", and house number is then ignored.
						StringBuilder result = new StringBuilder();
						if (destination.getStreet() != null)
						{
							result.append("\n\n");
							result.append(destination.getStreet());
							result.append(" ");
							if (destination.getHouseNr() != null)
							{
								result.append(destination.getHouseNr());
							}
							result.append("\n");
						}
						else
						{
							result.append("\n\n");
						}

						if (destination.getNation() != null)
						{
							result.append(destination.getNation());
							result.append("-");
						}
						if (destination.getZIP() != null)
						{
							result.append(destination.getZIP());
							result.append(" ");
						}
						if (destination.getCity() != null)
						{
							result.append(destination.getCity());
							result.append(" ");
						}
						return result.toString();
					}

					@Override
					public Dialog create(Activity activity)
					{
						try
						{
							// Any exception while building is logged and null is returned instead
							// of a dialog.
							final INavigationDestinationWithNotFoundReason destinationWithNotFoundReason = navigateDestinationNotFoundProcessBundle.getDestination();

							final AlertDialog.Builder builder = new CustomAlertDialogBuilder(AbstractDataServiceClient.this);
							builder.setTitle(AbstractDataServiceClient.this.getString(R.string.navi_destination_not_found_title));
							builder.setIcon(CompanyBrandingHelper.getBrandingIcon(AbstractDataServiceClient.this));

							StringBuilder messageStringBuilder = new StringBuilder();
							messageStringBuilder.append(AbstractDataServiceClient.this.getString(R.string.navi_destination_not_found_msg_part1));
							messageStringBuilder.append(" ");
							// The message joins the first text part, the translated not-found
							// reason, a blank line, the second part and the address block.
							messageStringBuilder.append(NavigationDestinationNotFoundErrorMsgTranslator.translate(destinationWithNotFoundReason.getDestinationNotFoundReason(), AbstractDataServiceClient.this));
							messageStringBuilder.append("\n\n");
							messageStringBuilder.append(AbstractDataServiceClient.this.getString(R.string.navi_destination_not_found_msg_part2));
							messageStringBuilder.append(getErrorAdressString(destinationWithNotFoundReason));
							builder.setMessage(messageStringBuilder.toString());

							builder.setCancelable(false);

							// The positive button starts navigation again; the negative listener
							// does nothing beyond the default dismissal.
							builder.setPositiveButton(AbstractDataServiceClient.this.getString(R.string.navi_destination_not_found_btt_start_navi),
								new android.content.DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										startNavi();
									}
								});

							builder.setNegativeButton(AbstractDataServiceClient.this.getString(R.string.cancel),
								new android.content.DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{

									}
								});

							LogEx.v("NavigateDestinationNotFoundProcessBundle Create Dialoge Finshed");
							final AlertDialog dialog = builder.create();
							return dialog;
						}
						catch (Exception e)
						{
							LogEx.e("Exception", e);
							return null;
						}
					}

					@Override
					public int getDialogId()
					{
						return 476;
					}
				});
			}

		}

		@Override
		public void visit(NavigateErrorProcessBundle navigateErrorProcessBundle)
		{
			if (showNavigationResponses())
			{
				try
				{
					// Shows the matching error dialog; exceptions from it are logged so event
					// handling continues.
					NavigationErrorDialogChooser.showNavigationErrorDialog(AbstractDataServiceClient.this, navigateErrorProcessBundle.getError());
				}
				catch (Exception e)
				{
					LogEx.e(e);
				}
			}
		}

		@Override
		public void visit(ScreenBrightnessChangeProcessBundle screenBrightnessChangeProcessBundle)
		{
			// Brightness is applied asynchronously, so the hook below runs right after the task is
			// queued, before the new brightness takes effect.
			updateScreenBrightness();
			onScreenBrightnessChangedByService();
		}

		@Override
		public void visit(MaxWorkTimeReachedProcessBundle bundle)
		{
			LogEx.v("Automatic Logoff: MaxWorkTimeReachedProcessBundle visited " + String.valueOf(AbstractDataServiceClient.this.getClass()));

			// The max-work-time dialog is not shown on a finishing activity.
			if (!AbstractDataServiceClient.this.isFinishing())
			{
				showDialog(MAX_WORKTIME_REACHED_DIALOG_ID);
			}
		}

		@Override
		public void visit(de.obvitix.mobile.android.spedionapp.model.bundle.process.IncomingTextMessageBundle incomingTextMessageBundle)
		{
			// Every check must hold: right data type, window focus, no pending startup or logout
			// actions, and text-to-speech enabled in preferences.
			if (incomingTextMessageBundle.dataType == DataType.INCOMINGTEXTMSG
				&& hasWindowFocus()
				&& !ActionChooser.arePendingStartupOrLogoutActions(AbstractDataServiceClient.this)
				&& PrefsHelper.loadBooleanPref(AbstractDataServiceClient.this, "TEXTMESSAGE_TEXT_TO_SPEECH_ENABLED"))
			{
				showTextMessageTTSDialoge(incomingTextMessageBundle);
			}
		}

		public void showTextMessageTTSDialoge(de.obvitix.mobile.android.spedionapp.model.bundle.process.IncomingTextMessageBundle incomingTextMessageBundle)
		{

			try
			{
				// A message that is not an AbstractTextMessage throws here; the catch below logs
				// it and no engine is created.
				final AbstractTextMessage textMessage = (AbstractTextMessage) incomingTextMessageBundle.getMsg();
				final TextToSpeachHelper tts = new TextToSpeachHelper(AbstractDataServiceClient.this);
				// The engine is tracked before initialisation so onDestroy can shut it down even
				// if init never completes.
				textMessageSpeakers.add(tts);

				// Initialisation finishes asynchronously, and the listener decides what happens
				// next. An available engine reads the message out while the dialog is shown; it is
				// shut down after the last sentence, on OK, or when the activity is destroyed.
				tts.init();
				tts.register(new ITextToSpeachInitListener()
				{
					@Override
					public void OnInitFinished()
					{
						// Reading starts before the dialog is queued; without an available engine
						// only a toast appears and no dialog is shown.
						if (tts.isAvailable())
						{
							textMessage.readByTextToSpeech(tts, AbstractDataServiceClient.this);

							DialogRotator.getInstance(AbstractDataServiceClient.this).showDialoge(new IDialogCreator()
							{
								@Override
								public Dialog create(Activity activity)
								{
									final AlertDialog.Builder dialogeBuilder;
									final Dialog dialog;

									dialogeBuilder = new CustomAlertDialogBuilder(AbstractDataServiceClient.this, android.R.style.Theme_Holo_Dialog);
									dialogeBuilder.setTitle(R.string.dialog_info_text_message_received_title);
									dialogeBuilder.setMessage(textMessage.getMessageText());
									dialogeBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
									{

										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											tts.shutdown();

										}
									});

									dialog = dialogeBuilder.create();

									return dialog;

								}

								@Override
								public int getDialogId()
								{
									// Id under which the DialogRotator tracks this dialog.
									return 41241;
								}
							});

						}
						else
						{
							Toast.makeText(AbstractDataServiceClient.this.getContext(), "Kein TTS installiert", Toast.LENGTH_LONG).show();
						}
					}
				});

			}
			catch (Exception e)
			{
				LogEx.e(e);
			}
		}
	};

	@Override
	public final IProcessBundleVisitor getInfoProcessVisitor()
	{
		return infoProcessBundleVisitor;
	}

	protected void updateScreenBrightness()
	{
		// The 0 argument is ignored by doInBackground; the task reads preferences off the main
		// thread.
		new ScreenBrightnessUpdateAsyncTask().executeOnThreadPool(0);
	}

	@Override
	public boolean hasMsgInQueue()
	{
		return dataServiceProvider.hasMsgInQueue();
	}

	/**
	 * Called after a service brightness event; the default does nothing.
	 */
	protected void onScreenBrightnessChangedByService()
	{
		// to be overwritten in activity
	}

	public void startCamera()
	{
		// The camera activity class is resolved first and then passes the same driving check as
		// other modules.
		startActivityIfNotBlockedBecauseDriving(AbstractObvitixCameraActivity.getCameraActivity(getContext()).getName());
	}

	public void startNavi()
	{
		// Navigation is not started locally; it is requested from the service as a process bundle.
		Bundle processBundle = new NavigateProcessBundle().buildBundle();
		dataServiceProvider.ProcessBundle(processBundle);
	}

	protected boolean showNavigationResponses()
	{
		LogEx.v("Block: responses? " + this);
		// Navigation and blocking responses are shown only by the activity whose window has focus.
		return hasWindowFocus();
	}

	protected void startActivityIfNotBlockedBecauseDriving(final String className)
	{
		// With no modules configured as blocked, the activity starts immediately; otherwise the
		// service is asked and its answer reaches infoGetBundleVisitor, which starts it or shows
		// the blocked dialog.
		if (PrefsHelper.isPrefEmpty(this, "BLOCKED_MODULES_WHILE_DRIVING"))
		{
			startActivityByClassName(className);
		}
		else
		{
			IsModuleCurrentlyBlockedBundle bundle = new IsModuleCurrentlyBlockedBundle(className);
			get(bundle.buildBundle());
		}
	}

	/**
	 * Loads the stored brightness in the background and applies it to the window on the UI thread.
	 */
	private class ScreenBrightnessUpdateAsyncTask extends ThreadPoolAsyncTask<Integer, Integer, ScreenBrightnessStorage>
	{
		@Override
		protected ScreenBrightnessStorage doInBackground(Integer... params)
		{
			// With regulation off, null is returned and onPostExecute leaves window brightness and
			// dark mode unchanged.
			if (PrefsHelper.loadBooleanPref(ExtendedObvitixApplication.getAppContext(), "SCREEN_BRIGHTNESS_REGULATED_BY_OBVITIX_APP"))
			{
				ScreenBrightnessStorage brightness = new ScreenBrightnessStorage(AbstractDataServiceClient.this);
				brightness.load();
				return brightness;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ScreenBrightnessStorage result)
		{
			if (result != null)
			{
				// Applies the active brightness mode to this window, then sets dark mode from the
				// same stored settings.
				result.getActiveMode().setToCurrentWindow(AbstractDataServiceClient.this);
				DarkModeHelper.setDarkModeFromObvitixDayNightMode(result);
			}
		}
	}

	/**
	 * One callback type serves both ends of the countdown dialog: timeout and the ok-labelled
	 * button.
	 */
	private interface IOnTimeoutFinishedOrNegativeClickedListener
	{
		public void onTimeoutFinishedOrNegativeClicked();
	}
}
