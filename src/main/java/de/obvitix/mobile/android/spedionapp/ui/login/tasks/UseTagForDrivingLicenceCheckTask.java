/*
 * When the login data carries an NFC driver tag, builds the static driving-licence-check action,
 * adds the tag as its "tagid" attribute and hands it to the data service wrapped in a
 * SendProcessBundle. The task then waits until all queued messages have reached the service, and
 * it does this wait even when no tag is present.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.bundle.AbstractBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.IOException;

public class UseTagForDrivingLicenceCheckTask extends AbstractLoginTask {

	IDataServiceProviderAccessor dataServiceProviderAccessor;

	public UseTagForDrivingLicenceCheckTask(
			IDataServiceProviderAccessor dsProviderAccessor) {
		dataServiceProviderAccessor = dsProviderAccessor;
	}

	/**
	 * Wraps the action in a SendProcessBundle and sends the built bundle. An IOException from
	 * building is only logged, so the login task goes on without the check being sent.
	 */
	private void sendAction(Action action) {
		AbstractBundle b;
		try {
			b = new SendProcessBundle(action);
			dataServiceProviderAccessor.sendProcessBundle(b.buildBundle());

		} catch (IOException e) {
			LogEx.e("Exception:", e);
		}

	}

	/**
	 * @see AbstractLoginTask#cancel()
	 * 
	 */
	@Override
	public void cancel() {
	}

	/**
	 * @see AbstractLoginTask#doTask(LoginData, ContextWrapper,
	 *      IProgressUpdater)
	 * 
	 */
	@Override
	public void doTask(LoginData data,
			ContextWrapper dataProcessingCtxWrapper,
			IProgressUpdater progressUpdater) {

		// Without a scanned tag no check action is created; the task still waits below.
		if (data.nfcDriverPin != null) {
			Action action = ActionDefinitionBuilder
					.getInstance(dataProcessingCtxWrapper)
					.getStaticActionDefinition(
							StaticActionDefinitionTypes.DrivingLicenceCheck)
					.getAction(dataProcessingCtxWrapper);
			// The tag value goes into the generic attribute map under the key "tagid".
			action.addAnyAttribute("tagid", data.nfcDriverPin);

			sendAction(action);
		}

		// wait until all actions are processed
		waitUntilAllMessagesSendToService(dataServiceProviderAccessor);
	}

	/**
	 * @see AbstractLoginTask#getShortDescription(ContextWrapper)
	 * 
	 */
	@Override
	public String getShortDescription(ContextWrapper ctxWrapper) {
		return ctxWrapper.getString(R.string.driving_licence_check);
	}
}
