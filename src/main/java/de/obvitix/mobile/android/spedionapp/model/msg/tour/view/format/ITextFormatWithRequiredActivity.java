/*
 * Lets the view binder hand an activity to formats that need one.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import androidx.appcompat.app.AppCompatActivity;

public interface ITextFormatWithRequiredActivity {

    void setActivity(AppCompatActivity activity);
}
