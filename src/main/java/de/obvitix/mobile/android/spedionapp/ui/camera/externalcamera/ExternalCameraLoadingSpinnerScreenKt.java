/*
 * Emits one box layout node that fills the available size and sets it up through the node-factory
 * setters. Inside the box it draws a 56 dp progress indicator with a 6 dp stroke. Its restart
 * group registers a lambda, so Compose can re-run this function by itself when the function is
 * invalidated.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera.externalcamera;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.node.ComposeUiNode;

import c2.d_2;
import c2.i_2;
import c2.l_2;

import de.obvitix.mobile.android.spedionapp.R;

import ha.a_2;
import ha.p;

import ia.t_2;

import java.util.Objects;

import o1.q0_2;

import v9.g0_2;

import z2.v_2;

/**
 * Full-screen box showing a progress indicator tinted R.color.obvitix_orange, shown while the
 * external camera is being started.
 */
public final class ExternalCameraLoadingSpinnerScreenKt {
    public static final void ExternalCameraLoadingSpinnerScreen(Composer $composer, final int $changed) {
        Composer $composer2 = $composer.startRestartGroup(1225699428);
        // Any non-zero $changed, such as the force bit that the restart lambda sets, makes the
        // body run; with zero flags the composer may skip to the group end.
        if ($composer2.shouldExecute($changed != 0, $changed & 1)) {
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventStart(1225699428, $changed, -1, "de.obvitix.mobile.android.spedionapp.ui.camera.externalcamera.ExternalCameraLoadingSpinnerScreen (ExternalCameraLoadingSpinnerScreen.kt:14)");
            }
            l_2.a_2 modifierCompanion = l_2.a_5;
            // The 1 is a default-argument mask, so the passed 0.0f is ignored and the fraction
            // parameter takes its default.
            l_2 modifier$iv = SizeKt.c(modifierCompanion, 0.0f, 1, null);
            v_2 measurePolicy$iv = BoxKt.i(d_2.a.d(), false);
            int compositeKeyHash$iv = Long.hashCode(ComposablesKt.b($composer2, 0));
            CompositionLocalMap localMap$iv = $composer2.getCurrentCompositionLocalMap();
            l_2 materialized$iv = i_2.e($composer2, modifier$iv);
            ComposeUiNode.Companion nodeFactory = ComposeUiNode.Companion;
            a_2 constructor$iv = nodeFactory.getConstructor();
            // A node can only be emitted with an applier present; invalidApplier raises the error
            // when it is missing.
            if (!Objects.nonNull($composer2.getApplier())) {
                ComposablesKt.invalidApplier();
            }
            $composer2.startReusableNode();
            // On first composition a new node is built with the factory constructor; on
            // recomposition the existing node is reused.
            if ($composer2.getInserting()) {
                $composer2.createNode(constructor$iv);
            } else {
                $composer2.useNode();
            }
            Composer updater = Updater.a($composer2);
            Updater.b(updater, measurePolicy$iv, nodeFactory.getSetMeasurePolicy());
            Updater.b(updater, localMap$iv, nodeFactory.getSetResolvedCompositionLocals());
            p setCompositeKeyHash = nodeFactory.getSetCompositeKeyHash();
            // The composite key hash is written to the node only when it is being inserted or when
            // the hash differs from the remembered value, which avoids redundant node updates.
            if (updater.getInserting() || !t_2.a(updater.rememberedValue(), compositeKeyHash$iv)) {
                updater.updateRememberedValue(compositeKeyHash$iv);
                updater.apply(compositeKeyHash$iv, setCompositeKeyHash);
            }
            Updater.b(updater, materialized$iv, nodeFactory.getSetModifier());
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            // In the indicator call below, 390 is the changed mask and 56 (bits 3 to 5) is the
            // default mask, so the trailing 0L, 0 and 0.0f are replaced by their defaults.
            l_2 spinnerModifier = SizeKt.f(modifierCompanion, w3.i_2.e(56));
            float strokeWidth = w3.i_2.e(6);
            q0_2.e(spinnerModifier, g3.a_2.a(R.color.obvitix_orange, $composer2, 6), strokeWidth, 0L, 0, 0.0f, $composer2, 390, 56);
            // Closes the node opened by startReusableNode; the two calls must stay paired.
            $composer2.endNode();
            if (androidx.compose.runtime.ComposerKt.isTraceInProgress()) {
                androidx.compose.runtime.ComposerKt.traceEventEnd();
            }
        } else {
            $composer2.skipToGroupEnd();
        }
        // endRestartGroup may return null, and then no restart lambda is registered.
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((composer, force) -> ExternalCameraLoadingSpinnerScreen$lambda$1($changed, (Composer) composer, (Integer) force));
        }
    }

    private static final g0_2 ExternalCameraLoadingSpinnerScreen$lambda$1(int i, Composer composer, int changed1) {
        // ORing in 1 sets the force bit, so the restarted call runs its body; updateChangedFlags
        // adjusts the remaining bits for the new call.
        ExternalCameraLoadingSpinnerScreen(composer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
        return g0_2.a;
    }
}
