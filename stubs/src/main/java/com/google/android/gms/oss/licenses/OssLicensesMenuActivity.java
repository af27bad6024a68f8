/*
 * Stand-in for OssLicensesMenuActivity of Google Play services oss-licenses
 * (com.google.android.gms:play-services-oss-licenses, served only by Google's Maven repository):
 * the screen listing the licences of the bundled libraries.
 */
package com.google.android.gms.oss.licenses;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the libraries named in res/raw/third_party_license_metadata (one "offset:length name" per
 * line, as the licence plugin writes it); a tap shows that part of res/raw/third_party_licenses.
 * Without these resources the list is empty.
 */
public class OssLicensesMenuActivity extends AppCompatActivity {

    private static String activityTitle = null;

    private final List<String> names = new ArrayList<>();
    private final List<long[]> ranges = new ArrayList<>();
    private byte[] licenses = new byte[0];

    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityTitle != null) {
            setTitle(activityTitle);
        }
        final String metadata = new String(readRaw("third_party_license_metadata"), StandardCharsets.UTF_8);
        licenses = readRaw("third_party_licenses");
        for (String line : metadata.split("\n")) {
            final int space = line.indexOf(' ');
            final int colon = line.indexOf(':');
            if (space > colon && colon > 0) {
                try {
                    ranges.add(new long[] { Long.parseLong(line.substring(0, colon)), Long.parseLong(line.substring(colon + 1, space)) });
                    names.add(line.substring(space + 1).trim());
                } catch (NumberFormatException e) {
                    // not a metadata line
                }
            }
        }
        final ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // A tap shows the licence text in a dialog in this stub, whereas the library opens the
        // text of the tapped entry in its own licence screen.
        list.setOnItemClickListener((parent, view, position, id) -> showLicense(position));
        setContentView(list);
    }

    private void showLicense(int position) {
        final long[] range = ranges.get(position);
        final int start = (int) Math.min(range[0], licenses.length);
        final int length = (int) Math.min(range[1], licenses.length - start);
        new AlertDialog.Builder(this)
                .setTitle(names.get(position))
                .setMessage(new String(licenses, start, length, StandardCharsets.UTF_8))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private byte[] readRaw(String name) {
        final int id = getResources().getIdentifier(name, "raw", getPackageName());
        if (id == 0) {
            return new byte[0];
        }
        try (InputStream in = getResources().openRawResource(id)) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
