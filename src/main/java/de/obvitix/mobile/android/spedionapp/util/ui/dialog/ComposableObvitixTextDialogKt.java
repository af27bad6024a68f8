/*
 * Builds a branded text dialog with Jetpack Compose. ComposableObvitixTextDialog works out its
 * change flags and defaults, then passes onDismiss, the dialog properties and a content lambda to
 * z3.a_2.a. That content lambda draws a card coloured from obvitix_white and obvitix_black, and
 * its inner lambda lays out a column with a logo-and-title row, the message and a row of buttons.
 * Two small lambdas draw the button labels in upper case. After each pass the function registers a
 * lambda on the scope from x() that calls it again with the same arguments, and a preview function
 * drives it with fixed sample values.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import androidx.compose.foundation.layout.a1_2;
import androidx.compose.foundation.layout.b1_2;
import androidx.compose.foundation.layout.c1_2;
import androidx.compose.foundation.layout.d1_2;
import androidx.compose.foundation.layout.l0;
import androidx.compose.foundation.layout.o_2;
import androidx.compose.foundation.layout.s_2;
import androidx.compose.foundation.layout.x0_2;
import androidx.compose.runtime.c3_2;
import androidx.compose.runtime.i0_2;
import androidx.compose.runtime.j5_2;
import androidx.compose.runtime.m_2;
import androidx.compose.runtime.w_2;
import androidx.compose.runtime.x3_2;
import androidx.compose.ui.node.c_2;

import c2.d_2;
import c2.l_2;

import de.obvitix.mobile.android.spedionapp.R;

import ha.a_2;
import ha.p;
import ha.q_2;

import ia.t_2;

import j2.o3_2;

import java.util.Locale;
import java.util.Objects;

import o1.h_2;
import o1.l1_2;

import v9.g0_2;

import w3.y_2;

import y1.b_2;
import y1.f_2;

import z2.v_2;

import z3.g_2;

public final class ComposableObvitixTextDialogKt {
    /**
     * Each parameter at position k owns bits 3k+1 and 3k+2 of changed and dirty: modifier 1-2,
     * title 4-5, message 7-8, confirmButtonText 10-11, dismissText 13-14, onConfirm 16-17,
     * onDismiss 19-20 and properties 22-23. Bit 0 is separate. defaultFlags uses bit k for
     * position k, so 1 defaults modifier, 16 defaults dismissText and 128 defaults properties.
     */
    public static final void ComposableObvitixTextDialog(l_2 modifier, String title, String message,
            String confirmButtonText, String dismissText, a_2 onConfirm, a_2 onDismiss, g_2 properties,
            m_2 composer, int changed, int defaultFlags) {
        // dirty starts from the caller's flags, and each slot the caller left at zero is filled in
        // below.
        int dirty = changed;
        t_2.e(title, "title");
        t_2.e(message, "message");
        t_2.e(confirmButtonText, "confirmButtonText");
        t_2.e(onConfirm, "onConfirm");
        t_2.e(onDismiss, "onDismiss");
        m_2 restartComposer = composer.p(1422299295);
        int modifierDefault = defaultFlags & 1;
        l_2 modifierValue;
        // A defaulted modifier marks its slot with 6, both bits, without calling T. The actual
        // default is only substituted at 111.
        if (modifierDefault != 0) {
            dirty = changed | 6;
            modifierValue = modifier;
        } else if ((changed & 6) == 0) {
            modifierValue = modifier;
            dirty = (restartComposer.T(modifier) ? 4 : 2) | changed;
        } else {
            modifierValue = modifier;
        }
        // Title, message and confirmButtonText follow the same rule with their own slot values;
        // for example, title gets 32 or 16 under mask 48.
        if ((changed & 48) == 0) {
            dirty |= restartComposer.T(title) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= restartComposer.T(message) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= restartComposer.T(confirmButtonText) ? 2048 : 1024;
        }
        int dismissTextDefault = defaultFlags & 16;
        String dismissTextValue;
        // A defaulted dismissText sets 24576, bits 13 and 14. Its null default is applied at 114,
        // and a null dismissText means no dismiss button is drawn.
        if (dismissTextDefault != 0) {
            dirty |= 24576;
            dismissTextValue = dismissText;
        } else if ((24576 & changed) == 0) {
            dismissTextValue = dismissText;
            dirty |= restartComposer.T(dismissText) ? 16384 : 8192;
        } else {
            dismissTextValue = dismissText;
        }
        // The two callbacks are checked with l rather than T and set 131072 or 65536, and 1048576
        // or 524288.
        if ((196608 & changed) == 0) {
            dirty |= restartComposer.l(onConfirm) ? 131072 : 65536;
        }
        if ((1572864 & changed) == 0) {
            dirty |= restartComposer.l(onDismiss) ? 1048576 : 524288;
        }
        int propertiesDefault = defaultFlags & 128;
        g_2 propertiesValue;
        // A defaulted properties sets 12582912, bits 22 and 23, and the new g_2 is only created at
        // 117.
        if (propertiesDefault != 0) {
            dirty |= 12582912;
            propertiesValue = properties;
        } else if ((changed & 12582912) == 0) {
            propertiesValue = properties;
            dirty |= restartComposer.T(properties) ? 8388608 : 4194304;
        } else {
            propertiesValue = properties;
        }
        // The mask 4793491 keeps bit 0 plus the lower bit of every slot (2, 16, 128, 1024, 8192,
        // 65536, 524288, 4194304). The first argument is therefore false only when every slot has
        // its lower bit set and bit 0 is clear; for example, a dirty of 14380470 masks to 4793490.
        if (restartComposer.D((dirty & 4793491) != 4793490, dirty & 1)) {
            // Defaults are substituted only here, after the flags were computed from the raw
            // arguments. The restart lambda at 142 therefore captures the substituted values.
            if (modifierDefault != 0) {
                modifierValue = l_2.a_5;
            }
            if (dismissTextDefault != 0) {
                dismissTextValue = null;
            }
            if (propertiesDefault != 0) {
                // The default properties are g_2(true, true, false, 4, null), while the preview
                // passes g_2(false, false, false, 7, null).
                propertiesValue = new g_2(true, true, false, 4, null);
            }
            if (w_2.L()) {
                w_2.U(1422299295, dirty, -1, "de.obvitix.mobile.android.spedionapp.util.ui.dialog.ComposableObvitixTextDialog (ComposableObvitixTextDialog.kt:42)");
            }
            // Java lambdas only capture effectively final variables, and modifierValue and
            // dismissTextValue are reassigned above, so they are copied first.
            l_2 contentModifier = modifierValue;
            String contentDismissText = dismissTextValue;
            // The content lambda uses key 332259176 and receives message before title. This
            // differs from this function's parameter order but matches the order lambda$0
            // declares.
            b_2 dialogContent = f_2.d(332259176, true,
                    (p) (contentComposer, contentChanged) -> ComposableObvitixTextDialog$lambda$0(contentModifier,
                    message, title, contentDismissText, onDismiss, onConfirm, confirmButtonText,
                    (m_2) contentComposer, (Integer) contentChanged),
                    restartComposer, 54);
            // Shifting by 18 moves the onDismiss slot (mask 1572864, shifted 6) into mask 14 and
            // the properties slot (mask 12582912, shifted 48) into mask 112. This matches the
            // callee's argument order of onDismiss, properties, content, with a constant 384 for
            // the content slot.
            int shiftedDirty = dirty >> 18;
            z3.a_2.a(onDismiss, propertiesValue, dialogContent, restartComposer, shiftedDirty & 14 | 384 | shiftedDirty & 112, 0);
            if (w_2.L()) {
                w_2.T();
            }
        } else {
            // When D returns false, nothing is built in this pass and only A() is called.
            restartComposer.A();
        }
        // x() may return null, and only a non-null scope gets the re-invoking lambda.
        x3_2 scope = restartComposer.x();
        if (scope != null) {
            l_2 restartModifier = modifierValue;
            String restartDismissText = dismissTextValue;
            g_2 restartProperties = propertiesValue;
            // The lambda passes the original changed and defaultFlags, not dirty, so the next call
            // recomputes every flag from scratch.
            scope.a((scopeComposer, scopeChanged) -> ComposableObvitixTextDialog$lambda$1(restartModifier, title,
                    message, confirmButtonText, restartDismissText, onConfirm, onDismiss, restartProperties, changed,
                    defaultFlags, (m_2) scopeComposer, (Integer) scopeChanged));
        }
    }

    /**
     * Draws the card from the modifier, a shape from j1.g_2.c with w3.i_2.e(2), and an h_2 colour
     * set that alternates obvitix_white and obvitix_black. The card content comes from lambda$0$0
     * under key 2092503094.
     */
    private static final g0_2 ComposableObvitixTextDialog$lambda$0(l_2 modifier, String message, String title,
            String dismissText, a_2 onDismiss, a_2 onConfirm, String confirmButtonText, m_2 composer, int changed) {
        // The test (changed & 3) != 2 is false only when bit 1 is set and bit 0 is clear; for
        // example, changed = 2 gives false.
        if (composer.D((changed & 3) != 2, changed & 1)) {
            if (w_2.L()) {
                w_2.U(332259176, changed, -1, "de.obvitix.mobile.android.spedionapp.util.ui.dialog.ComposableObvitixTextDialog.<anonymous> (ComposableObvitixTextDialog.kt:47)");
            }
            o1.l_2.b(modifier, j1.g_2.c(w3.i_2.e(2)),
                    new h_2(g3.a_2.a(R.color.obvitix_white, composer, 6), g3.a_2.a(R.color.obvitix_black, composer, 6),
                    g3.a_2.a(R.color.obvitix_white, composer, 6), g3.a_2.a(R.color.obvitix_black, composer, 6), null),
                    null, null,
                    f_2.d(2092503094, true,
                    (q_2) (cardScope, cardComposer, cardChanged) -> ComposableObvitixTextDialog$lambda$0$0(message,
                    title, dismissText, onDismiss, onConfirm, confirmButtonText, (s_2) cardScope,
                    (m_2) cardComposer, (Integer) cardChanged), composer, 54), composer, 196608, 24);
            if (w_2.L()) {
                w_2.T();
            }
        } else {
            composer.A();
        }
        return g0_2.a;
    }

    /**
     * Builds three nested nodes: a column, a header row and a button row. Each one is opened with
     * the same sequence of measure policy, key hash, locals from G(), materialized modifier, r(),
     * then c(factory) or I(), then field updates through j5_2.b.
     */
    private static final g0_2 ComposableObvitixTextDialog$lambda$0$0(String message, String title, String dismissText,
            a_2 onDismiss, a_2 onConfirm, String confirmButtonText, s_2 $this$Card, m_2 composer, int changed) {
        t_2.e($this$Card, "$this$Card");
        // Only bits 0 and 4 are tested: the first argument is false when bit 4 is set and bit 0 is
        // clear, as with changed = 16.
        if (composer.D((changed & 17) != 16, changed & 1)) {
            if (w_2.L()) {
                w_2.U(2092503094, changed, -1, "de.obvitix.mobile.android.spedionapp.util.ui.dialog.ComposableObvitixTextDialog.<anonymous>.<anonymous> (ComposableObvitixTextDialog.kt:57)");
            }
            l_2.a_2 modifierCompanion = l_2.a_5;
            l_2 columnModifier = l0.k(modifierCompanion, w3.i_2.e(8));
            androidx.compose.foundation.layout.b_2 arrangement = androidx.compose.foundation.layout.b_2.a;
            androidx.compose.foundation.layout.b_2.k_2 verticalArrangement = arrangement.e();
            d_2.a_2 alignment = d_2.a;
            v_2 columnMeasurePolicy = o_2.a(verticalArrangement, alignment.i(), composer, 0);
            int columnKeyHash = Long.hashCode(androidx.compose.runtime.i_2.b(composer, 0));
            i0_2 columnLocals = composer.G();
            l_2 columnMaterialized = c2.i_2.e(composer, columnModifier);
            c_2.a_2 nodeCompanion = c_2.c_4;
            a_2 columnFactory = nodeCompanion.a();
            // If v() returns null, i_2.c() is called before the node sequence starts. The same
            // guard precedes the header row and the button row.
            if (!Objects.nonNull(composer.v())) {
                androidx.compose.runtime.i_2.c();
            }
            composer.r();
            // m() chooses between creating a node with c(columnFactory) and calling I(). The same
            // m() result also forces the key-hash write at 202.
            if (composer.m()) {
                composer.c(columnFactory);
            } else {
                composer.I();
            }
            m_2 columnUpdater = j5_2.a(composer);
            j5_2.b(columnUpdater, columnMeasurePolicy, nodeCompanion.c());
            j5_2.b(columnUpdater, columnLocals, nodeCompanion.e());
            p columnSetHash = nodeCompanion.b();
            // The hash is written through L and t only when m() is true or g() differs from
            // columnKeyHash. When the stored hash already matches, columnSetHash is not passed on
            // again.
            if (columnUpdater.m() || !t_2.a(columnUpdater.g(), columnKeyHash)) {
                columnUpdater.L(columnKeyHash);
                columnUpdater.t(columnKeyHash, columnSetHash);
            }
            // The materialized modifier is set last, after the measure policy, locals and hash.
            j5_2.b(columnUpdater, columnMaterialized, nodeCompanion.d());
            androidx.compose.foundation.layout.t_2 columnScope = androidx.compose.foundation.layout.t_2.a;

            // header row with logo and title
            l_2 headerModifier = l0.n(d1_2.e(modifierCompanion, 0.0F, 1, null), 0.0F, 0.0F, 0.0F, w3.i_2.e(10), 7, null);
            d_2.c_2 headerAlignment = alignment.h();
            v_2 headerMeasurePolicy = x0_2.b(arrangement.d(), headerAlignment, composer, 48);
            int headerKeyHash = Long.hashCode(androidx.compose.runtime.i_2.b(composer, 0));
            i0_2 headerLocals = composer.G();
            l_2 headerMaterialized = c2.i_2.e(composer, headerModifier);
            a_2 headerFactory = nodeCompanion.a();
            if (!Objects.nonNull(composer.v())) {
                androidx.compose.runtime.i_2.c();
            }
            composer.r();
            if (composer.m()) {
                composer.c(headerFactory);
            } else {
                composer.I();
            }
            m_2 headerUpdater = j5_2.a(composer);
            j5_2.b(headerUpdater, headerMeasurePolicy, nodeCompanion.c());
            j5_2.b(headerUpdater, headerLocals, nodeCompanion.e());
            p headerSetHash = nodeCompanion.b();
            if (headerUpdater.m() || !t_2.a(headerUpdater.g(), headerKeyHash)) {
                headerUpdater.L(headerKeyHash);
                headerUpdater.t(headerKeyHash, headerSetHash);
            }
            j5_2.b(headerUpdater, headerMaterialized, nodeCompanion.d());
            c1_2 rowScope = c1_2.a;
            // The logo from R.drawable.ic_obvitix_logo is followed in the same row by the title.
            // The title is drawn with y_2.e(28), against 26 for the message and labels.
            e1.s_2.c(g3.d_2.c(R.drawable.ic_obvitix_logo, composer, 6), null, null, null, null, 0.0F, null, composer, 48, 124);
            l1_2.d(title, l0.n(d1_2.e(modifierCompanion, 0.0F, 1, null), w3.i_2.e(12), 0.0F, 0.0F, 0.0F, 14, null), 0L,
                    null, y_2.e(28), null, o3.s_2.i.a(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                    composer, 1597488, 0, 262060);
            // This R() matches the r() at 220 and ends the header row before the message text is
            // emitted.
            composer.R();
            l1_2.d(message, l0.k(modifierCompanion, w3.i_2.e(5)), 0L, null, y_2.e(26), null, null, null, 0L, null,
                    null, 0L, 0, false, 0, 0, null, null, composer, 24624, 0, 262124);

            // button row
            l_2 buttonRowModifier = d1_2.e(modifierCompanion, 0.0F, 1, null);
            v_2 buttonRowMeasurePolicy = x0_2.b(arrangement.d(), alignment.j(), composer, 0);
            int buttonRowKeyHash = Long.hashCode(androidx.compose.runtime.i_2.b(composer, 0));
            i0_2 buttonRowLocals = composer.G();
            l_2 buttonRowMaterialized = c2.i_2.e(composer, buttonRowModifier);
            a_2 buttonRowFactory = nodeCompanion.a();
            if (!Objects.nonNull(composer.v())) {
                androidx.compose.runtime.i_2.c();
            }
            composer.r();
            if (composer.m()) {
                composer.c(buttonRowFactory);
            } else {
                composer.I();
            }
            m_2 buttonRowUpdater = j5_2.a(composer);
            j5_2.b(buttonRowUpdater, buttonRowMeasurePolicy, nodeCompanion.c());
            j5_2.b(buttonRowUpdater, buttonRowLocals, nodeCompanion.e());
            p buttonRowSetHash = nodeCompanion.b();
            if (buttonRowUpdater.m() || !t_2.a(buttonRowUpdater.g(), buttonRowKeyHash)) {
                buttonRowUpdater.L(buttonRowKeyHash);
                buttonRowUpdater.t(buttonRowKeyHash, buttonRowSetHash);
            }
            j5_2.b(buttonRowUpdater, buttonRowMaterialized, nodeCompanion.d());
            // A null dismissText, which is the default, leaves out the dismiss button. Each branch
            // passes its own key to U, and both reach the K() at 283.
            if (dismissText != null) {
                composer.U(-1806377590);
                // The dismiss and confirm buttons get identical modifiers with 1.0F and identical
                // obvitix_white/obvitix_orange colour sets. They differ only in label and
                // callback.
                l_2 dismissModifier = a1_2.a(rowScope, modifierCompanion, 1.0F, false, 2, null);
                o1.a_2 dismissColors = new o1.a_2(g3.a_2.a(R.color.obvitix_white, composer, 6),
                        g3.a_2.a(R.color.obvitix_orange, composer, 6), g3.a_2.a(R.color.obvitix_white, composer, 6),
                        g3.a_2.a(R.color.obvitix_orange, composer, 6), null);
                o1.g_2.g(onDismiss, dismissModifier, false, o3_2.a(), dismissColors, null, null, null, null,
                        f_2.d(-161935059, true,
                        (q_2) (buttonScope, buttonComposer, buttonChanged) -> ComposableObvitixTextDialog$lambda$0$0$0$1$0(
                        dismissText, (b1_2) buttonScope, (m_2) buttonComposer, (Integer) buttonChanged),
                        composer, 54), composer, 805309440, 484);
            } else {
                composer.U(-1809790659);
            }
            composer.K();
            l_2 confirmModifier = a1_2.a(rowScope, modifierCompanion, 1.0F, false, 2, null);
            o1.a_2 confirmColors = new o1.a_2(g3.a_2.a(R.color.obvitix_white, composer, 6),
                    g3.a_2.a(R.color.obvitix_orange, composer, 6), g3.a_2.a(R.color.obvitix_white, composer, 6),
                    g3.a_2.a(R.color.obvitix_orange, composer, 6), null);
            // The confirm button is drawn in every case, so with a null dismissText it is the only
            // button in the row.
            o1.g_2.g(onConfirm, confirmModifier, false, o3_2.a(), confirmColors, null, null, null, null,
                    f_2.d(1133841704, true,
                    (q_2) (buttonScope, buttonComposer, buttonChanged) -> ComposableObvitixTextDialog$lambda$0$0$0$1$1(
                    confirmButtonText, (b1_2) buttonScope, (m_2) buttonComposer, (Integer) buttonChanged),
                    composer, 54), composer, 805309440, 484);
            // Together with the R() at 240, these two calls match the three r() calls: first the
            // button row opened at 254 is closed, then the column opened at 192.
            composer.R();
            composer.R();
            if (w_2.L()) {
                w_2.T();
            }
        } else {
            composer.A();
        }
        return g0_2.a;
    }

    /**
     * Draws the dismiss label for lambda$0$0 under key -161935059.
     */
    private static final g0_2 ComposableObvitixTextDialog$lambda$0$0$0$1$0(String dismissText, b1_2 $this$TextButton,
            m_2 composer, int changed) {
        t_2.e($this$TextButton, "$this$TextButton");
        if (composer.D((changed & 17) != 16, changed & 1)) {
            if (w_2.L()) {
                w_2.U(-161935059, changed, -1, "de.obvitix.mobile.android.spedionapp.util.ui.dialog.ComposableObvitixTextDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposableObvitixTextDialog.kt:103)");
            }
            // Locale.ROOT keeps the case mapping independent of the device language; for example,
            // "Back" becomes "BACK". The confirm label at 331 does the same.
            String upperCase = dismissText.toUpperCase(Locale.ROOT);
            t_2.d(upperCase, "toUpperCase(...)");
            l1_2.d(upperCase, null, 0L, null, y_2.e(26), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    null, composer, 24576, 0, 262126);
            if (w_2.L()) {
                w_2.T();
            }
        } else {
            composer.A();
        }
        return g0_2.a;
    }

    private static final g0_2 ComposableObvitixTextDialog$lambda$0$0$0$1$1(String confirmButtonText,
            b1_2 $this$TextButton, m_2 composer, int changed) {
        t_2.e($this$TextButton, "$this$TextButton");
        if (composer.D((changed & 17) != 16, changed & 1)) {
            if (w_2.L()) {
                w_2.U(1133841704, changed, -1, "de.obvitix.mobile.android.spedionapp.util.ui.dialog.ComposableObvitixTextDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ComposableObvitixTextDialog.kt:120)");
            }
            String upperCase = confirmButtonText.toUpperCase(Locale.ROOT);
            t_2.d(upperCase, "toUpperCase(...)");
            l1_2.d(upperCase, null, 0L, null, y_2.e(26), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    null, composer, 24576, 0, 262126);
            if (w_2.L()) {
                w_2.T();
            }
        } else {
            composer.A();
        }
        return g0_2.a;
    }

    /**
     * Ignores the composer's own flag and calls the dialog again with the captured arguments. It
     * passes changed with bit 0 set, run through c3_2.a, and the unchanged defaultFlags.
     */
    private static final g0_2 ComposableObvitixTextDialog$lambda$1(l_2 modifier, String title, String message,
            String confirmButtonText, String dismissText, a_2 onConfirm, a_2 onDismiss, g_2 properties, int changed,
            int defaultFlags, m_2 composer, int ignoredChanged) {
        ComposableObvitixTextDialog(modifier, title, message, confirmButtonText, dismissText, onConfirm, onDismiss,
                properties, composer, c3_2.a(changed | 1), defaultFlags);
        return g0_2.a;
    }

    private static final void ComposableObvitixTextDialogPreview(m_2 composer, int changed) {
        m_2 restartComposer = composer.p(-1171787921);
        // Here the first argument to D is simply whether changed is non-zero.
        if (restartComposer.D(changed != 0, changed & 1)) {
            if (w_2.L()) {
                w_2.U(-1171787921, changed, -1, "de.obvitix.mobile.android.spedionapp.util.ui.dialog.ComposableObvitixTextDialogPreview (ComposableObvitixTextDialog.kt:133)");
            }
            g_2 properties = new g_2(false, false, false, 7, null);
            // A new no-op lambda is created and handed to L only when g() returns the companion's
            // a() value. Otherwise the value from g() is reused as the callback.
            Object rememberedConfirm = restartComposer.g();
            m_2.a_2 composerCompanion = m_2.a;
            if (rememberedConfirm == composerCompanion.a()) {
                rememberedConfirm = (a_2) () -> ComposableObvitixTextDialogPreview$lambda$0$0();
                restartComposer.L(rememberedConfirm);
            }
            a_2 onConfirm = (a_2) rememberedConfirm;
            Object rememberedDismiss = restartComposer.g();
            if (rememberedDismiss == composerCompanion.a()) {
                rememberedDismiss = (a_2) () -> ComposableObvitixTextDialogPreview$lambda$1$0();
                restartComposer.L(rememberedDismiss);
            }
            // Here changed is 14380464 = 48+384+3072+24576+196608+1572864+12582912, which is 6 in
            // every slot from title to properties, and defaultFlags 1 defaults only modifier. So
            // the null modifier becomes l_2.a_5, dirty becomes 14380470, and the first argument to
            // D at 109 is false.
            ComposableObvitixTextDialog(null, "Test Title", "This is a simple composable based text dialog", "OK",
                    "Back", onConfirm, (a_2) rememberedDismiss, properties, restartComposer, 14380464, 1);
            if (w_2.L()) {
                w_2.T();
            }
        } else {
            restartComposer.A();
        }
        x3_2 scope = restartComposer.x();
        if (scope != null) {
            scope.a((scopeComposer, scopeChanged) -> ComposableObvitixTextDialogPreview$lambda$2(changed,
                    (m_2) scopeComposer, (Integer) scopeChanged));
        }
    }

    /**
     * Both preview callbacks do nothing and just return g0_2.a, so the buttons have no effect
     * there.
     */
    private static final g0_2 ComposableObvitixTextDialogPreview$lambda$0$0() {
        return g0_2.a;
    }

    private static final g0_2 ComposableObvitixTextDialogPreview$lambda$1$0() {
        return g0_2.a;
    }

    /**
     * Re-invokes the preview with changed having bit 0 set, run through c3_2.a.
     */
    private static final g0_2 ComposableObvitixTextDialogPreview$lambda$2(int changed, m_2 composer,
            int ignoredChanged) {
        ComposableObvitixTextDialogPreview(composer, c3_2.a(changed | 1));
        return g0_2.a;
    }
}
