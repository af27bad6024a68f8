package de.obvitix.mobile.android.spedionapp.util.ui.actionbar;

import android.content.Context;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

/**
 * The activity whose action bar ActionBarManager sets up. AppCompatActivity provides all of it
 * except getContext.
 */
public interface IActionBarActivity {

    <T extends View> T findViewById(int id);

    void setSupportActionBar(Toolbar toolbar);

    ActionBar getSupportActionBar();

    MenuInflater getMenuInflater();

    Context getContext();
}
