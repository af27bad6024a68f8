/*
 * Builds its screen in code, without a layout resource: a vertical column with the warning text
 * and one button. The button leaves the app for the system date and time settings and closes this
 * screen once that start succeeds.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Shown by the login when the device clock is wrong: tells the user so, with the details of the
 * time check (extra "TimeInfos"), and opens the system's date and time settings.
 */
public class TimeChangeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.lbl_time_logout_title);

        // 16 dp turned into pixels, e.g. 32 px at a density of 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(this);
        StringBuilder message = new StringBuilder(getString(R.string.lbl_time_login_text));
        // Extras may be missing altogether; the time details are optional and, when present, are
        // appended after a blank line in their string form.
        Object timeInfos = getIntent().getExtras() != null ? getIntent().getExtras().get("TimeInfos") : null;
        if (timeInfos != null) {
            message.append("\n\n").append(timeInfos);
        }
        text.setText(message.toString());
        layout.addView(text);

        Button settingsButton = new Button(this);
        settingsButton.setText(R.string.menu_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDateSettings();
            }
        });
        layout.addView(settingsButton);

        setContentView(layout);
    }

    private void openDateSettings() {
        try {
            startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
            // Finishing only after a successful start keeps this screen when no activity handles
            // the settings intent; the catch then shows a toast instead.
            finish();
        } catch (Exception e) {
            LogEx.e(e);
            Toast.makeText(this, R.string.settings_open_error, Toast.LENGTH_LONG).show();
        }
    }
}
