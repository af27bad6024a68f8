/*
 * Base activity that applies the current branding. It swaps any requested theme for the branding's
 * theme style and resolves the action bar title, logos and status bar color through a
 * ThemeChooser, whose handler has one method per branding. An ActionBarManager is created lazily
 * in onStart or by initActionBar, then receives the options menu callbacks and onDestroy.
 * applyOverrideConfiguration keeps only the uiMode of an override, so dark mode can be set without
 * changing the rest of the configuration.
 */
package de.obvitix.mobile.android.spedionapp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import de.obvitix.mobile.android.base.util.theme.IThemeHandler;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.ThemeChooser;
import de.obvitix.mobile.android.spedionapp.util.ui.actionbar.ActionBarListener;
import de.obvitix.mobile.android.spedionapp.util.ui.actionbar.ActionBarManager;
import de.obvitix.mobile.android.spedionapp.util.ui.actionbar.IActionBarActivity;

import androidx.core.graphics.drawable.DrawableCompat;

public abstract class ModifiableThemeActivity extends AppCompatActivity implements ActionBarListener, IActionBarActivity {
    public static void tintMenuIcon(final Context context, MenuItem item, int color) {
        // mutate() gives this item its own drawable state, so the tint doesn't spread to other
        // users of the same icon. The item must have an icon, and color is a color resource ID,
        // not a color value.
        Drawable wrapped = DrawableCompat.wrap(item.getIcon().mutate());
        DrawableCompat.setTint(wrapped, context.getResources().getColor(color));
        item.setIcon(wrapped);
    }

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        // take over the base configuration but keep the requested uiMode
        if (configuration != null) {
            // Example: an override carrying night mode first copies the base locale, font scale
            // and other values, then gets its night uiMode bits back; a null override is passed on
            // unchanged.
            int uiMode = configuration.uiMode;
            configuration.setTo(getBaseContext().getResources().getConfiguration());
            configuration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(configuration);
    }

    protected void disableAllActionbarButtons() {
        // Ensures the manager exists before the buttons are switched off, since this may run
        // before onStart.
        initActionBar();
        getActionBarManager().setHome(this, false);
        getActionBarManager().setCamera(false);
        getActionBarManager().setNavigation(false);
        getActionBarManager().setRefresh(false);
    }

    @Deprecated
    public void dismissDialogSafely(int id) {
        try {
            // dismissDialog throws IllegalArgumentException when no dialog with this id was shown
            // through showDialog; that case is only logged.
            dismissDialog(id);
        } catch (IllegalArgumentException e) {
            LogEx.e("Dialog " + id + " could not be dismissed");
        }
    }

    public int getActionBarLogo() {
        return CompanyBrandingHelper.getBrandingIconLarge(this);
    }

    protected ActionBarManager getActionBarManager(){
        return actionBarManager;
    }

    @SuppressLint("CompanyNameCheckInJavaClasses")
    public String getActionBarTitleString() {
        // The chooser calls the handler method of the active branding and returns its value, here
        // that branding's app name string.
        return new ThemeChooser<String>(this).choose(new IThemeHandler<String>() {
            @Override
            public String onCLogistic() {
                return getString(R.string.app_name_cLogistic);
            }

            @Override
            public String onEurotracs() {
                return getString(R.string.app_name_eurotracs);
            }

            @Override
            public String onFlicono() {
                return getString(R.string.app_name_flicono);
            }

            @Override
            public String onLogenios() {
                return getString(R.string.app_name_logenios);
            }

            @Override
            public String onPritalia() {
                return getString(R.string.app_name_pritalia);
            }

            @Override
            public String onSendOs() {
                return getString(R.string.app_name_sendos);
            }

            @Override
            public String onObvitix() {
                return getString(R.string.app_name_obvitix);
            }
        });
    }

    public int getLoginLogo(final Context context) {
        // Dark mode is checked on the passed context, while the branding comes from this activity;
        // only three brandings have a white variant for dark mode.
        return new ThemeChooser<Integer>(this).choose(new IThemeHandler<Integer>() {
            @Override
            public Integer onCLogistic() {
                if (DarkModeHelper.isUiCurrentlyInDarkMode(context)) {
                    return R.drawable.ic_c_logistic_logo_with_text_white;
                } else {
                    return R.drawable.ic_c_logistic_logo_with_text;
                }
            }
            @Override
            public Integer onEurotracs() {
                if (DarkModeHelper.isUiCurrentlyInDarkMode(context)) {
                    return R.drawable.ic_eurotracs_logo_with_text_white;
                } else {
                    return R.drawable.ic_eurotracs_logo_with_text;
                }
            }
            @Override
            public Integer onFlicono() {
                return R.drawable.ic_flicono_logo_with_text;
            }
            @Override
            public Integer onLogenios() {
                return R.drawable.logenios_logo_with_text;
            }
            @Override
            public Integer onPritalia() {
                return R.drawable.ic_pritalia_logo_with_text;
            }
            @Override
            public Integer onSendOs() {
                return R.drawable.ic_sendos_logo_with_text;
            }
            @Override
            public Integer onObvitix() {
                if (DarkModeHelper.isUiCurrentlyInDarkMode(context)) {
                    return R.drawable.ic_obvitix_logo_with_text_white;
                } else {
                    return R.drawable.ic_obvitix_logo_with_text;
                }
            }
        });
    }

    public String getStringWithBranding(int resId) {
        return CompanyBrandingHelper.replaceAppName(this, resId);
    }

    public void initActionBar() {
        // Idempotent: the manager is created and bound to this activity only once.
        if (actionBarManager == null) {
            actionBarManager = new ActionBarManager();
            actionBarManager.initActionBar(this);
        }
    }

    public boolean isObvitixTheme() {
        // Exactly one of the seven handlers returns true; every other branding yields false.
        return new ThemeChooser<Boolean>(this).choose(new IThemeHandler<Boolean>() {
            @Override
            public Boolean onCLogistic() {
                return false;
            }
            @Override
            public Boolean onEurotracs() {
                return false;
            }
            @Override
            public Boolean onFlicono() {
                return false;
            }
            @Override
            public Boolean onLogenios() {
                return false;
            }
            @Override
            public Boolean onPritalia() {
                return false;
            }
            @Override
            public Boolean onSendOs() {
                return false;
            }
            @Override
            public Boolean onObvitix() {
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Relies on the manager created in onStart or initActionBar.
        return actionBarManager.onCreateOptionsMenu(this, menu);
    }

    @Override
    protected void onDestroy() {
        // The manager may still be null if the activity is destroyed before onStart ran.
        if (actionBarManager != null) {
            actionBarManager.onDestroy();
        }

        super.onDestroy();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return actionBarManager.onOptionsItemSelected(item, this);
    }

    @Override
    protected void onStart() {

        super.onStart();

        // Creates the manager on the first start; later starts reuse it.
        initActionBar();

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    protected void setStatusBarColor() {
        Window window = getWindow();

        // The window must draw the system bar background and must not be translucent, or
        // setStatusBarColor has no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(CompanyBrandingHelper.getColorPrimaryDark(this));
    }

    @Override
    public void setTheme(int resId) {
        // the requested theme is replaced by the theme of the current branding
        new ThemeChooser<Integer>(this).choose(new IThemeHandler<Integer>() {
            @Override
            public Integer onCLogistic() {
                // resId is ignored. Each handler calls the superclass setTheme so this override
                // isn't re-entered, and returns 0 only because the chooser needs a value.
                ModifiableThemeActivity.super.setTheme(R.style.cLogistic_theme);
                return 0;
            }
            @Override
            public Integer onEurotracs() {
                ModifiableThemeActivity.super.setTheme(R.style.eurotracs_theme);
                return 0;
            }
            @Override
            public Integer onFlicono() {
                ModifiableThemeActivity.super.setTheme(R.style.flicono_theme);
                return 0;
            }
            @Override
            public Integer onLogenios() {
                ModifiableThemeActivity.super.setTheme(R.style.logenios_theme);
                return 0;
            }
            @Override
            public Integer onPritalia() {
                ModifiableThemeActivity.super.setTheme(R.style.pritalia_theme);
                return 0;
            }
            @Override
            public Integer onSendOs() {
                ModifiableThemeActivity.super.setTheme(R.style.sendos_theme);
                return 0;
            }
            @Override
            public Integer onObvitix() {
                ModifiableThemeActivity.super.setTheme(R.style.obvitix_theme);
                return 0;
            }
        });
    }

    public boolean showActionBarLogo() {
        // All seven handlers return true, so the logo is shown for every branding.
        return new ThemeChooser<Boolean>(this).choose(new IThemeHandler<Boolean>() {
            @Override
            public Boolean onCLogistic() {
                return true;
            }
            @Override
            public Boolean onEurotracs() {
                return true;
            }
            @Override
            public Boolean onFlicono() {
                return true;
            }
            @Override
            public Boolean onLogenios() {
                return true;
            }
            @Override
            public Boolean onPritalia() {
                return true;
            }
            @Override
            public Boolean onSendOs() {
                return true;
            }
            @Override
            public Boolean onObvitix() {
                return true;
            }
        });
    }

    protected void tintMenuIconWhite(final Context context, MenuItem item) {
        // Passes the framework white color resource, which tintMenuIcon resolves with getColor.
        tintMenuIcon(context, item, android.R.color.white);
    }

    public static String getStringWithBranding(ContextWrapper wrapper, int resId) {
        // Static variant that needs no activity instance, only a ContextWrapper.
        return CompanyBrandingHelper.replaceAppName(wrapper, resId);
    }

    /**
     * Null until initActionBar runs; owned by this activity and released in onDestroy.
     */
    private ActionBarManager actionBarManager;
}
