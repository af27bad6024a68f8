/*
 * Maps the active branding to drawables, a theme style, the about-screen config, app-name text and
 * the visibility of branding-specific views. Each branded lookup builds a new ThemeChooser over
 * the given context and passes it an anonymous IThemeHandler with one method per branding, seven
 * in all. Value lookups cast what choose returns, while the void helpers use the handler only for
 * its effect on a menu item or view. The status and notification icons skip ThemeChooser and
 * return fixed drawables, and the color getters read attributes from the context's current theme.
 * Name text flows through replaceAppName, which getBrandingThemeName and getBuildVariant build on.
 */
package de.obvitix.mobile.android.spedionapp.util.theme;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import de.obvitix.mobile.android.base.util.theme.IThemeHandler;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.scandit.ScanditScannerView;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * Holds no state: every method is static, and each branded call creates its own ThemeChooser
 * rather than sharing one.
 */
public class CompanyBrandingHelper {

    /**
     * Small logo per branding. The Integer from the chosen branch is unboxed to int on return, so
     * a branch must never return null.
     */
    public static int getBrandingIcon(ContextWrapper context){
        return (Integer) new ThemeChooser<>(context).choose(new IThemeHandler<Integer>(){
            @Override
            public Integer onObvitix() {
                return R.drawable.ic_obvitix_logo_transparent;
            }

            @Override
            public Integer onFlicono() {
                return R.drawable.ic_flicono_logo;
            }

            @Override
            public Integer onLogenios() {
                return R.drawable.ic_logenios_logo;
            }

            @Override
            public Integer onEurotracs() {
                return R.drawable.ic_eurotracs_logo;
            }

            @Override
            public Integer onPritalia() {
                return R.drawable.ic_pritalia_logo;
            }

            @Override
            public Integer onSendOs(){
                return R.drawable.ic_sendos_logo;
            }

            @Override
            public Integer onCLogistic() {
                return R.drawable.ic_c_logistic_logo;
            }
        });
    }


    /**
     * Flicono, Logenios, Pritalia and SendOs have no white variant and reuse their normal logo.
     */
    public static int getBrandingIconWhite(ContextWrapper context){
        // onObvitix and onEurotracs return menu-white drawables and onCLogistic returns the
        // white-transparent one. In getBrandingIcon these three return their regular logos.
        return (Integer) new ThemeChooser<>(context).choose(new IThemeHandler<Integer>(){
            @Override
            public Integer onObvitix() {
                return R.drawable.ic_obvitix_menu_white;
            }

            @Override
            public Integer onFlicono() {
                return R.drawable.ic_flicono_logo;
            }

            @Override
            public Integer onLogenios() {
                return R.drawable.ic_logenios_logo;
            }

            @Override
            public Integer onEurotracs() {
                return R.drawable.ic_eurotracs_logo_menu_white;
            }

            @Override
            public Integer onPritalia() {
                return R.drawable.ic_pritalia_logo;
            }

            @Override
            public Integer onSendOs(){
                return R.drawable.ic_sendos_logo;
            }

            @Override
            public Integer onCLogistic() {
                return R.drawable.ic_c_logistic_white_transparent;
            }
        });
    }

    /**
     * This getter and the GPS, connection and FMS getters below return one fixed drawable whatever
     * the branding, without going through ThemeChooser. The GPS, connection and FMS states each
     * have three forms: OK in green, error in red, and error for notifications in white. For
     * example, getFmsErrorNotificationIcon gives ic_truck_menu_white_no.
     */
    public static int getNewTourNotificationIcon(ContextWrapper context){
        return R.drawable.ic_tour_menu_white;
    }

    public static int getNewTextMsgNotificationIcon(ContextWrapper context){
        return R.drawable.ic_message_menu_white;
    }

    public static int getGPSOKIcon(ContextWrapper context){
        return R.drawable.ic_gps_menu_green;
    }
    public static int getGPSErrorIcon(ContextWrapper context){
        return R.drawable.ic_gps_menu_red_no;
    }
    public static int getGPSErrorNotificationIcon(ContextWrapper context){
        return R.drawable.ic_gps_menu_white_no;
    }
    /**
     * The connection state uses the ic_obvitix_menu_* drawables in every branding, including those
     * whose logos differ.
     */
    public static int getConnectionOKIcon(ContextWrapper context){
        return R.drawable.ic_obvitix_menu_green;
    }
    public static int getConnectionErrorIcon(ContextWrapper context){
        return R.drawable.ic_obvitix_menu_red_no;
    }
    public static int getConnectionErrorNotificationIcon(ContextWrapper context){
        return R.drawable.ic_obvitix_menu_white_no;
    }
    public static int getFmsOKIcon(ContextWrapper context){
        return R.drawable.ic_truck_menu_green;
    }
    public static int getFmsErrorIcon(ContextWrapper context){
        return R.drawable.ic_truck_menu_red_no;
    }
    public static int getFmsErrorNotificationIcon(ContextWrapper context){
        return R.drawable.ic_truck_menu_white_no;
    }


    /**
     * Large counterparts of getBrandingIcon, with one difference: onCLogistic returns the
     * white-transparent large drawable, whereas getBrandingIcon returns ic_c_logistic_logo.
     */
    public static int getBrandingIconLarge(ContextWrapper context){
        return (Integer) new ThemeChooser<>(context).choose(new IThemeHandler<Integer>(){
            @Override
            public Integer onObvitix() {
                return R.drawable.ic_obvitix_logo_transparent_large;
            }

            @Override
            public Integer onFlicono() {
                return R.drawable.ic_flicono_logo_large;
            }

            @Override
            public Integer onLogenios() {
                return R.drawable.ic_logenios_logo_large;
            }

            @Override
            public Integer onEurotracs() {
                return R.drawable.ic_eurotracs_logo_large;
            }

            @Override
            public Integer onPritalia() {
                return R.drawable.ic_pritalia_logo_large;
            }

            @Override
            public Integer onSendOs(){
                return R.drawable.ic_sendos_logo_large;
            }

            @Override
            public Integer onCLogistic() {
                return R.drawable.ic_c_logistic_white_transparent_large;
            }
        });
    }

    /**
     * Returns one style resource per branding. On Android a theme set with setTheme only affects
     * views inflated afterwards, so it has to be applied before setContentView to style the
     * layout. The color getters below read whatever theme the context holds at that moment.
     */
    public static int getTheme(ContextWrapper context){
        return (Integer) new ThemeChooser<>(context).choose(new IThemeHandler<Integer>(){
            @Override
            public Integer onObvitix() {
                return R.style.obvitix_theme;
            }

            @Override
            public Integer onFlicono() {
                return R.style.flicono_theme;
            }

            @Override
            public Integer onLogenios() {
                return R.style.logenios_theme;
            }

            @Override
            public Integer onEurotracs() {
                return R.style.eurotracs_theme;
            }

            @Override
            public Integer onPritalia() {
                return R.style.pritalia_theme;
            }

            @Override
            public Integer onSendOs(){
                return R.style.sendos_theme;
            }

            @Override
            public Integer onCLogistic() {
                return R.style.cLogistic_theme;
            }
        });
    }

    public static String getAboutConfig(ContextWrapper context){

        // Six branches read the stored ABOUT_ACTIVITY_CONFIG through loadPref with no default.
        // Only onCLogistic uses loadString with a built-in XML list of three AboutActivityItem
        // entries, each with a label, an icon and a url. The anonymous handler can use context
        // because the parameter is never reassigned, which makes it effectively final.
        return (String) new ThemeChooser<>(context).choose(new IThemeHandler<String>(){
            @Override
            public String onObvitix() {
                return PrefsHelper.loadPref(context, "ABOUT_ACTIVITY_CONFIG");
            }

            @Override
            public String onFlicono() {
                return PrefsHelper.loadPref(context, "ABOUT_ACTIVITY_CONFIG");
            }

            @Override
            public String onLogenios() {
                return PrefsHelper.loadPref(context, "ABOUT_ACTIVITY_CONFIG");
            }

            @Override
            public String onEurotracs() {
                return PrefsHelper.loadPref(context, "ABOUT_ACTIVITY_CONFIG");
            }

            @Override
            public String onPritalia() {
                return PrefsHelper.loadPref(context, "ABOUT_ACTIVITY_CONFIG");
            }

            @Override
            public String onSendOs() {
                return PrefsHelper.loadPref(context, "ABOUT_ACTIVITY_CONFIG");
            }

            @Override
            public String onCLogistic() {
                // default about-screen entries if none are stored in the prefs
                return PrefsHelper.loadString(context, "ABOUT_ACTIVITY_CONFIG",
                        "<AboutActivityItems>" +
                                "\n\t<AboutActivityItem label=\"Impressum\" icon=\"ic_business\">" +
                                    "\n\t\t<url>https://brand-c.example/impressum/</url>" +
                                "\n\t</AboutActivityItem>" +

                                "\n\t<AboutActivityItem label=\"Open-Source Lizenzen\" icon=\"ic_txt_file\">" +
                                    "\n\t\t<url>http://update.vendor.example/app/impressum/os_licences.html</url>" +
                                "\n\t</AboutActivityItem>" +

                                "\n\t<AboutActivityItem label=\"Datenschutz\" icon=\"ic_business\">" +
                                    "\n\t\t<url>https://brand-c.example/datenschutz/</url>" +
                                "\n\t</AboutActivityItem>" +
                            "\n</AboutActivityItems>");

            }
        });

    }

    /**
     * The menu must contain login_open_pritalia_status_test, because findItem gives null
     * otherwise and every branch calls setVisible on it. The returned 0 values are ignored, since
     * a handler needs some result type.
     */
    public static void enablePritaliaStatusTestMenu(Menu menu, final ContextWrapper context){

        ThemeChooser chooser = new ThemeChooser<>(context);
        // Looked up once before choose and captured by the handler. The local is final so that the
        // anonymous class can read it.
        final MenuItem statusTestItem = menu.findItem(R.id.login_open_pritalia_status_test);

        // the status test entry is only offered in the Pritalia branding
        chooser.choose(new IThemeHandler<Integer>(){
            @Override
            public Integer onObvitix() {
                statusTestItem.setVisible(false);
                return 0;
            }

            @Override
            public Integer onFlicono() {
                statusTestItem.setVisible(false);
                return 0;
            }

            @Override
            public Integer onLogenios() {
                statusTestItem.setVisible(false);
                return 0;
            }

            @Override
            public Integer onEurotracs() {
                statusTestItem.setVisible(false);
                return 0;
            }

            @Override
            public Integer onPritalia() {
                statusTestItem.setVisible(true);
                return 0;
            }

            @Override
            public Integer onSendOs() {
                statusTestItem.setVisible(false);
                return 0;
            }

            @Override
            public Integer onCLogistic() {
                statusTestItem.setVisible(false);
                return 0;
            }
        });




    }

    /**
     * Resolves a color attribute such as R.attr.colorPrimary to an ARGB int through the context's
     * theme. getColor falls back to 0, which is fully transparent, when the attribute is not set.
     * A context without a branding style therefore yields 0 rather than an error.
     */
    public static int getColorViaAttr(final Context context, int colorID) {
        int out;
        TypedValue typedValue = new TypedValue();

        final TypedArray arr =
                context.obtainStyledAttributes(typedValue.data, new int[] {colorID,});

        out = arr.getColor(0, 0);
        // recycle hands the TypedArray back for reuse, so the color must be read before this call
        // and arr must not be touched afterwards.
        arr.recycle();

        return out;
    }

    /**
     * The result depends on the context. An Activity gives its current theme's value, so call this
     * after the style from getTheme has been applied.
     */
    public static int getColorPrimary(final Context context){
        return getColorViaAttr(context, R.attr.colorPrimary);
    }

    public static int getColorPrimaryDark(final Context context){
        return getColorViaAttr(context, R.attr.colorPrimaryDark);
    }

    public static int getColorAccent(final Context context){
        return getColorViaAttr(context, R.attr.colorAccent);
    }

    /**
     * The branding name gets a suffix when Scandit is bundled, e.g. "OBVITIX_scandit" for Obvitix
     * or "Flicono" for Flicono without Scandit.
     */
    public static String getBuildVariant(ContextWrapper context){
        StringBuilder ret = new StringBuilder(getBrandingThemeName(context));

        // Checked on every call. The suffix follows the branding name, so under onCLogistic with
        // Scandit bundled the result is "C-Tour_scandit".
        if(ScanditScannerView.isScanditIncludedInApk()){
            ret.append("_scandit");
        }

        return ret.toString();
    }

    /**
     * The name comes from passing "OBVITIX" through replaceAppName so it always matches the
     * displayed app name, e.g. "Order+" for Pritalia and "C-Tour" for C-Logistic.
     */
    public static String getBrandingThemeName(ContextWrapper context){

        // A null context leaves the text unchanged, so this then returns "OBVITIX". Under
        // onFlicono it returns "Flicono".
        return replaceAppName(context, "OBVITIX");

    }



    /**
     * Replacement is case-sensitive and covers only "OBVITIX" and "Obvitix". Lowercase "obvitix"
     * is left as is. For example, "Obvitix Login" becomes "Logenios Login", while Eurotracs turns
     * both spellings into "EUROTRACS". A null context returns the text unchanged.
     */
    public static String replaceAppName(Context context, String text){
        if (null != context){
            // Each non-Obvitix branch replaces "OBVITIX" first, then "Obvitix". No replacement
            // reintroduces either spelling, so the order does not change the result. Under
            // onSendOs, "OBVITIX / Obvitix" becomes "send.MOBILE / send.MOBILE". A null text comes
            // back as null for a null context and from onObvitix, but the other branches throw
            // NullPointerException when they call replace.
            return (String) new ThemeChooser<>(context).choose(new IThemeHandler<String>(){
                @Override
                public String onObvitix() {
                    return text;
                }

                @Override
                public String onFlicono() {
                    return text.replace("OBVITIX","Flicono").replace("Obvitix","Flicono");
                }

                @Override
                public String onLogenios() {
                    return text.replace("OBVITIX", "LOGENIOS").replace("Obvitix", "Logenios");
                }

                @Override
                public String onEurotracs() {
                    return text.replace("OBVITIX", "EUROTRACS").replace("Obvitix", "EUROTRACS");
                }

                @Override
                public String onPritalia() {
                    return text.replace("OBVITIX","Order+").replace("Obvitix","Order+");
                }

                @Override
                public String onSendOs() {
                    return text.replace("OBVITIX", "send.MOBILE").replace("Obvitix", "send.MOBILE");
                }

                @Override
                public String onCLogistic() {
                    return text.replace("OBVITIX", "C-Tour").replace("Obvitix", "C-Tour");
                }
            });


        }
        else{
            return text;
        }
    }


    public static String replaceAppName(Context context, int textResId){
        // Unlike the String overload, this needs a non-null context: getString runs before the
        // null check and throws NullPointerException on a null context.
        return replaceAppName(context, context.getString(textResId));
    }


    /**
     * Only layouts containing txt_powered_by_obvitix are affected. The line is hidden for Obvitix
     * itself and for C-Logistic and shown for all other brandings.
     */
    public static void initPoweredByObvitixText(final Activity activity){

        // findViewById searches the activity's content view, so this must run after
        // setContentView. A layout without the view gives null, and then the method does nothing.
        final TextView poweredByObvitixTxt = activity.findViewById(R.id.txt_powered_by_obvitix);

        if(poweredByObvitixTxt != null){
            new ThemeChooser<>(activity).choose(new IThemeHandler<Integer>(){
                @Override
                public Integer onObvitix() {
                    // onObvitix and onCLogistic use GONE, which also frees the line's layout
                    // space; INVISIBLE would keep it.
                    poweredByObvitixTxt.setVisibility(View.GONE);
                    return 0;
                }

                @Override
                public Integer onFlicono() {
                    poweredByObvitixTxt.setVisibility(View.VISIBLE);
                    return 0;
                }

                @Override
                public Integer onLogenios() {
                    poweredByObvitixTxt.setVisibility(View.VISIBLE);
                    return 0;
                }

                @Override
                public Integer onEurotracs() {
                    poweredByObvitixTxt.setVisibility(View.VISIBLE);
                    return 0;
                }

                @Override
                public Integer onPritalia() {
                    poweredByObvitixTxt.setVisibility(View.VISIBLE);
                    return 0;
                }

                @Override
                public Integer onSendOs() {
                    poweredByObvitixTxt.setVisibility(View.VISIBLE);
                    return 0;
                }

                @Override
                public Integer onCLogistic() {
                    poweredByObvitixTxt.setVisibility(View.GONE);
                    return 0;
                }
            });
        }
    }


}
