package de.obvitix.mobile.android.spedionapp.util.knox.registration;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.RegisterKnoxProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.KnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.service.device.knox.KnoxServiceWorker;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommandViewableByUser;
import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandActivity;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

/**
 * Starts the Knox registration at once (device admin, then the licences) instead of waiting for
 * the next registration check of KnoxServiceWorker. From the command screen it first asks the
 * user to make the app device admin; from a maintenance command it uses the publisher passed in.
 */
public class RegisterKnoxCommand implements IKnoxCommandViewableByUser, IKnoxMaintenanceCommand {

    private final KnoxCommandActivity activity;

    private IBundlePublisher bundlePublisher;

    /**
     * @param activity the command screen, or null for the maintenance command
     */
    public RegisterKnoxCommand(KnoxCommandActivity activity) {
        this.activity = activity;
        this.bundlePublisher = activity;
    }

    /**
     * False when there is no publisher to reach the service with.
     */
    @Override
    public boolean executeCommand(Context context) {
        if (activity != null && !KnoxRegistrationManager.isRegisteredAsDeviceAdmin(context)) {
            KnoxRegistrationManager.registerAsDeviceAdmin(activity);
        }
        if (bundlePublisher == null) {
            return false;
        }
        bundlePublisher.sendProcessBundle(new RegisterKnoxProcessBundle().buildBundle());
        return true;
    }

    @Override
    public void removeRestriction(Context context) {
        // nothing to undo
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isDeviceWithKnox();
    }

    /**
     * E.g. "Device admin: true, KLM: true, ELM: false".
     */
    @Override
    public String getCurrentStateRepresentation(Context context) {
        return "Device admin: " + KnoxRegistrationManager.isRegisteredAsDeviceAdmin(context)
                + ", KLM: " + KnoxServiceWorker.isKnoxKLMAlreadyActivated(context)
                + ", ELM: " + KnoxServiceWorker.isKnoxELMAlreadyActivated(context);
    }

    @Override
    public int getDisplayName() {
        return R.string.knox_command_register;
    }

    @Override
    public String getMaintenanceCommandName() {
        return "RegisterKnoxCommand";
    }

    @Override
    public void injectValuesFromMaintenanceCommand(KnoxMaintenanceCommand command, IBundlePublisher publisher) {
        this.bundlePublisher = publisher;
    }
}
