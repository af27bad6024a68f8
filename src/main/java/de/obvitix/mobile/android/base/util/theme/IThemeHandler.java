package de.obvitix.mobile.android.base.util.theme;

/**
 * One method per branding of the app; ThemeChooser calls the one of the current branding.
 */
public interface IThemeHandler<T> {
    T onObvitix();

    T onFlicono();

    T onLogenios();

    T onEurotracs();

    T onPritalia();

    T onSendOs();

    T onCLogistic();
}
