package de.obvitix.mobile.android.spedionapp.util.theme;

import android.content.Context;

import de.obvitix.mobile.android.base.util.theme.IThemeHandler;

import java.util.Locale;

/**
 * Finds the branding this build of the app belongs to and calls the matching handler method. The
 * branded builds differ in their application id, which contains the brand name (e.g.
 * "...flicono"); every other id is the Obvitix branding.
 */
public class ThemeChooser<T> {

    private final Context context;

    public ThemeChooser(Context context) {
        this.context = context;
    }

    public T choose(IThemeHandler<? extends T> handler) {
        String packageName = context.getPackageName().toLowerCase(Locale.ROOT);
        if (packageName.contains("flicono")) {
            return handler.onFlicono();
        } else if (packageName.contains("logenios")) {
            return handler.onLogenios();
        } else if (packageName.contains("eurotracs")) {
            return handler.onEurotracs();
        } else if (packageName.contains("pritalia")) {
            return handler.onPritalia();
        } else if (packageName.contains("sendos")) {
            return handler.onSendOs();
        } else if (packageName.contains("clogistic")) {
            return handler.onCLogistic();
        }
        return handler.onObvitix();
    }
}
