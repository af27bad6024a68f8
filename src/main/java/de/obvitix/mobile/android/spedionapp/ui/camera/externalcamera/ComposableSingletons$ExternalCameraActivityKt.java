/*
 * Holds one composable lambda whose body shows the external-camera loading spinner screen. It is
 * built once at class load and returned by the getter, so all callers share the same instance.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera.externalcamera;

import androidx.compose.runtime.Composer;

import ha.p;

import v9.g0_2;

import y1.f_2;

public final class ComposableSingletons$ExternalCameraActivityKt {
    public static final ComposableSingletons$ExternalCameraActivityKt INSTANCE = new ComposableSingletons$ExternalCameraActivityKt();

    /**
     * Keyed by -1321545330, matching its trace event key; the body is loadingSpinner.
     */
    private static p lambda$1321545330 = f_2.b(-1321545330, false,
            (p) (composer, changed) -> loadingSpinner((Composer) composer, (Integer) changed));

    private static g0_2 loadingSpinner(Composer $composer, int $changed) {
        // If the low two bits of $changed equal 2 and shouldExecute reports no need to run,
        // skipToGroupEnd keeps the earlier spinner instead of emitting it again.
        if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventStart(-1321545330, $changed, -1, "de.obvitix.mobile.android.spedionapp.ui.camera.externalcamera.ComposableSingletons$ExternalCameraActivityKt.lambda$-1321545330.<anonymous> (ExternalCameraActivity.kt:39)");
            }
            // Passes 0 as the changed flags because no inputs are forwarded.
            ExternalCameraLoadingSpinnerScreenKt.ExternalCameraLoadingSpinnerScreen($composer, 0);
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return g0_2.a;
    }

    public final p getLambda$_1321545330$ObvitixApp_FliconoZxingRelease() {
        return lambda$1321545330;
    }
}
