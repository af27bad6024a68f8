/*
 * Offers removal of the installed app in place of an install when the update is a downgrade. It
 * reuses the parent update screen, replacing its title and button label, and swaps the install
 * step for the system uninstall prompt for the described package. Each time the screen resumes it
 * checks whether that package is still installed. If the package is gone, it shows the update
 * notification through a task and closes.
 */
package de.obvitix.mobile.android.spedionapp.ui.update;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.TestableUpdateDescription;
import de.obvitix.mobile.android.spedionapp.util.externalApps.AppAvailabilityChecker;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.ShowNotificationUpdateTask;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.UpdateTaskInfo;

public class DowngradeAvailableActivity extends UpdateAvailableActivity {
    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs when the user returns from the uninstall prompt, so the result of
        // startInstallation is seen here. If the user cancelled, the package remains and the
        // screen stays open.
        if (!AppAvailabilityChecker.isAppInstalledWithName(updateBundle.updateDescription.getPackageName(), getPackageManager())) {
            // App ist nicht mehr installiert => Zeige UpdateNotification
            LogEx.i("Update: App " + updateBundle.updateDescription + " uninstalled => start UpdateActivity");
            new ShowNotificationUpdateTask().doTask(new UpdateTaskInfo(this, updateBundle.updateDescription));
            this.finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs after onCreate, so this label replaces the install text set up by the
        // layout.
        Button updateInstallButton = findViewById(R.id.btn_install_update);
        updateInstallButton.setText(R.string.btn_update_uninstall);
    }

    @Override
    protected void setBasicText() {
        final TextView tvTitle = findViewById(R.id.txt_update_title);
        tvTitle.setText(getStringWithBranding(R.string.txt_update_avail_msg_downgrade));
    }

    @Override
    protected void startInstallation() {
        final TestableUpdateDescription updateDescription = updateBundle.updateDescription;

        final Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package name is turned into a package URI, for example "com.example.app" becomes
        // "package:com.example.app".
        intent.setData(Uri.parse("package:" + updateDescription.getPackageName()));
        startActivity(intent);
    }
}
