/*
 * Shows the extras and the data URI of the intent that started the screen as plain text in one
 * TextView, built once in onCreate. The data service hooks return an empty list or null, because
 * the screen only displays information.
 */
package de.obvitix.mobile.android.spedionapp.ui.externalApps;

import android.content.Intent;
import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.databinding.ActivityIntentExtraDisplayBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Dient der Anzeige der Extras und Daten eines empfangenen Intents. Sinnvoll bei der Programmierung von ExternalApps
 */
public final class IntentExtraDisplayActivity extends AbstractDataServiceClient {

    private ActivityIntentExtraDisplayBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityIntentExtraDisplayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String extras = buildIntentAdditionalString(getIntent());
        binding.textView.setText(extras);
    }

    /**
     * Writes one "key: value" line per extra. Bundle.getString returns null for values that are
     * not Strings, so such extras appear as "key: null".
     */
    private String buildIntentAdditionalString(Intent intent) {
        StringBuilder sb = new StringBuilder();
        // A null intent gives an empty string, which leaves the view blank.
        if (intent == null)
            return sb.toString();

        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                sb.append(key).append(": ").append(intent.getExtras().getString(key)).append("\n");
            }
        }
        if (intent.getData() != null) {
            // The data URI comes last, with no trailing newline.
            sb.append("INTENT_DATA: ").append(intent.getData());
        }

        return sb.toString();
    }

    @Override
    protected String getActionBarTitle() {
        return "Intent Extra Display";
    }

    @Override
    public List<DataType> getDataTypes() {
        return new ArrayList<>();
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    public void onDataServiceConnected() {

    }
}
