/*
 * Holds one composable lambda that draws the back-arrow drawable with the localized back string as
 * its content description. The lambda is built once when the class loads and returned by the
 * getter, so every caller gets the same instance.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera.camerax;

import androidx.compose.runtime.Composer;

import de.obvitix.mobile.android.spedionapp.R;

import g3.d_2;

import ha.p;

import j2.m1_2;

import o1.e0_2;

import v9.g0_2;

import y1.f_2;

public final class ComposableSingletons$CameraXScreenKt {
    public static final ComposableSingletons$CameraXScreenKt INSTANCE = new ComposableSingletons$CameraXScreenKt();

    /**
     * Created once at class load under the key -348415032, the same number used for its trace
     * event; the composable body is delegated to backIcon.
     */
    private static p lambda$348415032 = f_2.b(-348415032, false,
            (p) (composer, changed) -> backIcon((Composer) composer, (Integer) changed));

    // Back arrow icon with its localized content description
    private static g0_2 backIcon(Composer $composer, int $changed) {
        // When the low two bits of $changed equal 2 and the composer permits skipping, nothing is
        // redrawn and skipToGroupEnd keeps the earlier output in place.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventStart(-348415032, $changed, -1, "de.obvitix.mobile.android.spedionapp.ui.camera.camerax.ComposableSingletons$CameraXScreenKt.lambda$-348415032.<anonymous> (CameraXScreen.kt:158)");
            }
            e0_2.c(d_2.c(R.drawable.ic_arrow_back, $composer, 6), g3.f_2.a(R.string.back, $composer, 6), null, m1_2.b.f(), $composer, 3072, 4);
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return g0_2.a;
    }

    public final p getLambda$_348415032$ObvitixApp_FliconoZxingRelease() {
        return lambda$348415032;
    }
}
