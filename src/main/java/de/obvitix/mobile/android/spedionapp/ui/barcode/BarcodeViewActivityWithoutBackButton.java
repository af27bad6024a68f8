/*
 * Same barcode screen without a way back: the back button is hidden once the parent's onCreate has
 * inflated the layout, and system back presses are ignored.
 */
package de.obvitix.mobile.android.spedionapp.ui.barcode;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import de.obvitix.mobile.android.spedionapp.R;

/**
 *
 *         {@link BarcodeViewActivity} without a back button.
 */
public class BarcodeViewActivityWithoutBackButton extends BarcodeViewActivity {

    @Override
    public void onBackPressed() {
        //Disable Back Button
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Must run first so that the layout holding the back button exists.
        super.onCreate(savedInstanceState);
        Button backButton = findViewById(R.id.btn_barcode_view_back);
        backButton.setVisibility(View.GONE);
    }
}
