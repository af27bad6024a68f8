/*
 * Builds a camera screen: a full-size box with a column holding the preview area and a capture
 * button, then a loading overlay and a row with back and flash buttons. CameraXScreen checks which
 * arguments changed, then passes all of them into screenContent, which reads CameraUiState for the
 * error dialog, preview visibility, loading overlay, device rotation and flash icon. A tap on the
 * preview is mapped through a stored coordinate transformer and sent to onFocusPoint as two
 * floats. CameraXPreview fills the screen with a fixed state and no-op callbacks. Every method
 * ends by registering a lambda that reruns it with the same arguments.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera.camerax;

import androidx.camera.core.SurfaceRequest;
import androidx.compose.foundation.layout.b_2;
import androidx.compose.foundation.layout.d1_2;
import androidx.compose.foundation.layout.h_2;
import androidx.compose.foundation.layout.l0;
import androidx.compose.foundation.layout.n_2;
import androidx.compose.foundation.layout.o0_2;
import androidx.compose.foundation.layout.o_2;
import androidx.compose.foundation.layout.r_2;
import androidx.compose.foundation.layout.x0_2;
import androidx.compose.runtime.c3_2;
import androidx.compose.runtime.i0_2;
import androidx.compose.runtime.i_2;
import androidx.compose.runtime.j5_2;
import androidx.compose.runtime.m_2;
import androidx.compose.runtime.w_2;
import androidx.compose.runtime.x3_2;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.node.c_2;

import c2.d_2;
import c2.l_2;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.util.DeviceRotation;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ComposableObvitixTextDialogKt;

import ha.a_2;
import ha.p;
import ha.q_2;

import ia.t_2;

import j2.m1_2;

import java.util.Objects;

import o1.a1_2;
import o1.b0_2;
import o1.e0_2;
import o1.q0_2;
import o1.u_2;

import v2.p0_2;

import v9.g0_2;

import y.e_2;

import y1.f_2;

import z2.v_2;

/**
 * Only static members; no state is kept between calls apart from what each method stores in the
 * composer it is given.
 */
public final class CameraXScreenKt {
  /**
   * Takes no state of its own, so its skip test looks only at bit 0 of changed.
   */
  public static final void CameraXPreview(m_2 composer, final int changed) {
    m_2 startedComposer = composer.p(-1869616215);
    if (startedComposer.D(changed != 0, changed & 1)) {
      if (w_2.L()) {
        w_2.U(-1869616215, changed, -1, "de.obvitix.mobile.android.spedionapp.ui.camera.camerax.CameraXPreview (CameraXScreen.kt:191)");
      }
      // Fixed sample state for this preview; since surfaceRequest is passed as null below,
      // screenContent never reaches the viewfinder branch here.
      CameraUiState previewState = new CameraUiState(0, false, true, "Camera error: Could not init camera. Please restart app", DeviceRotation.PORTRAIT);
      Object onFlashClicked = startedComposer.g();
      m_2.a_2 composerCompanion = m_2.a;
      // A new no-op lambda is built and stored with L only when the slot read by g() equals
      // composerCompanion.a(), so later passes read back the stored instance rather than a new
      // one; the same pattern repeats for each callback.
      if (onFlashClicked == composerCompanion.a()) {
        onFlashClicked = (a_2) () -> g0_2.a;
        startedComposer.L(onFlashClicked);
      }
      Object onCaptureClicked = startedComposer.g();
      if (onCaptureClicked == composerCompanion.a()) {
        onCaptureClicked = (a_2) () -> g0_2.a;
        startedComposer.L(onCaptureClicked);
      }
      Object onBackClicked = startedComposer.g();
      if (onBackClicked == composerCompanion.a()) {
        onBackClicked = (a_2) () -> g0_2.a;
        startedComposer.L(onBackClicked);
      }
      Object onDialogDismissed = startedComposer.g();
      if (onDialogDismissed == composerCompanion.a()) {
        onDialogDismissed = (a_2) () -> g0_2.a;
        startedComposer.L(onDialogDismissed);
      }
      Object onFocusPoint = startedComposer.g();
      if (onFocusPoint == composerCompanion.a()) {
        onFocusPoint = (p) (x, y) -> g0_2.a;
        startedComposer.L(onFocusPoint);
      }
      // 1797552 is 48|384|3072|24576|196608|1572864, so every slot mask tested from surfaceRequest
      // to onFocusPoint is already nonzero and CameraXScreen compares only cameraUiState.
      CameraXScreen(previewState, null, (a_2) onFlashClicked, (a_2) onCaptureClicked, (a_2) onBackClicked, (a_2) onDialogDismissed, (p) onFocusPoint, startedComposer, 1797552);
      if (w_2.L()) {
        w_2.T();
      }
    } else {
      startedComposer.A();
    }
    // When x() returns a scope, the lambda given to it calls this method again with changed|1, so
    // the rerun always has bit 0 set.
    x3_2 scope = startedComposer.x();
    if (scope != null) {
      scope.a((nextComposer, nextChanged) -> {
        CameraXPreview((m_2) nextComposer, c3_2.a(changed | 1));
        return g0_2.a;
      });
    }
  }

  /**
   * Each parameter owns a three-bit slot in changed: uiState uses mask 6, surfaceRequest 48, then
   * 384, 3072, 24576, 196608 and 1572864. A slot left at zero by the caller is filled here from a
   * check on the current argument.
   */
  public static final void CameraXScreen(CameraUiState cameraUiState, SurfaceRequest surfaceRequest, final a_2 onFlashClicked, final a_2 onCaptureClicked, final a_2 onBackClicked, final a_2 onDialogDismissed, final p onFocusPoint, m_2 composer, final int changed) {
    int dirty;
    t_2.e(cameraUiState, "uiState");
    t_2.e(onFlashClicked, "onFlashClicked");
    t_2.e(onCaptureClicked, "onCaptureClicked");
    t_2.e(onBackClicked, "onBackClicked");
    t_2.e(onDialogDismissed, "onDialogDismissed");
    t_2.e(onFocusPoint, "onFocusPoint");
    m_2 startedComposer = composer.p(1382730351);
    // cameraUiState is checked with T, while the other six arguments use l; either way the slot
    // gets its higher bit (4, 32, ...) when the check is true and its lower bit (2, 16, ...) when
    // false.
    if ((changed & 6) == 0) {
      dirty = (startedComposer.T(cameraUiState) ? 4 : 2) | changed;
    } else {
      dirty = changed;
    }
    if ((changed & 48) == 0) {
      dirty |= startedComposer.l(surfaceRequest) ? 32 : 16;
    }
    if ((changed & 384) == 0) {
      dirty |= startedComposer.l(onFlashClicked) ? 256 : 128;
    }
    if ((changed & 3072) == 0) {
      dirty |= startedComposer.l(onCaptureClicked) ? 2048 : 1024;
    }
    if ((changed & 24576) == 0) {
      dirty |= startedComposer.l(onBackClicked) ? 16384 : 8192;
    }
    if ((196608 & changed) == 0) {
      dirty |= startedComposer.l(onDialogDismissed) ? 131072 : 65536;
    }
    if ((1572864 & changed) == 0) {
      dirty |= startedComposer.l(onFocusPoint) ? 1048576 : 524288;
    }
    // 599187 is bit 0 plus the lower bit of all seven slots, whose sum is 599186; the body is
    // skipped only when every slot reports its lower bit and bit 0 is clear, otherwise A() is
    // called instead.
    if (startedComposer.D((599187 & dirty) != 599186, dirty & 1)) {
      if (w_2.L()) {
        w_2.U(1382730351, dirty, -1, "de.obvitix.mobile.android.spedionapp.ui.camera.camerax.CameraXScreen (CameraXScreen.kt:48)");
      }
      m1_2.a_2 colorCompanion = m1_2.b;
      long containerColor = colorCompanion.d();
      // Every argument reaches screenContent through this lambda, which gets innerPadding, the
      // composer and the changed value from a1_2.f.
      a1_2.f(androidx.compose.foundation.a_2.b(l_2.a_5, colorCompanion.a(), null, 2, null), null, null, null, null, 0, containerColor, 0L, null,
          f_2.d(-982830528, true, (q_2) (innerPadding, contentComposer, contentChanged) -> screenContent(cameraUiState, onDialogDismissed, onCaptureClicked, surfaceRequest, onFocusPoint, onBackClicked, onFlashClicked, (o0_2) innerPadding, (m_2) contentComposer, (Integer) contentChanged), startedComposer, 54),
          startedComposer, 806879238, 446);
      if (w_2.L()) {
        w_2.T();
      }
    } else {
      startedComposer.A();
    }
    x3_2 scope = startedComposer.x();
    if (scope != null) {
      scope.a((nextComposer, nextChanged) -> {
        CameraXScreen(cameraUiState, surfaceRequest, onFlashClicked, onCaptureClicked, onBackClicked, onDialogDismissed, onFocusPoint, (m_2) nextComposer, c3_2.a(changed | 1));
        return g0_2.a;
      });
    }
  }

  /**
   * Builds every node in a fixed order. Each node opens with r(), then creates it with c(factory)
   * when m() is true or calls I() otherwise, then sets the measure policy, locals, key hash and
   * materialized modifier, and is closed later by R(). Moving an R() would nest the following
   * nodes in a different parent.
   */
  private static g0_2 screenContent(CameraUiState cameraUiState, a_2 onDialogDismissed, a_2 onCaptureClicked, SurfaceRequest surfaceRequest, final p onFocusPoint, a_2 onBackClicked, a_2 onFlashClicked, o0_2 innerPadding, m_2 composer, int changed) {
    t_2.e(innerPadding, "innerPadding");
    if ((changed & 6) == 0) {
      changed |= composer.T(innerPadding) ? 4 : 2;
    }
    // 19 is bit 0 plus bits 2 and 16; the body is skipped only when bits 2 and 16 are set and bit
    // 0 is clear.
    if (composer.D((changed & 19) != 18, changed & 1)) {
      if (w_2.L()) {
        w_2.U(-982830528, changed, -1, "de.obvitix.mobile.android.spedionapp.ui.camera.camerax.CameraXScreen.<anonymous> (CameraXScreen.kt:53)");
      }
      l_2.a_2 modifier = l_2.a_5;
      // The outer box takes innerPadding, so none of its children reach into the space a1_2.f
      // reports as padding.
      l_2 rootModifier = l0.i(d1_2.c(modifier, 0.0f, 1, null), innerPadding);
      d_2.a_2 alignment = d_2.a;
      v_2 rootMeasurePolicy = h_2.i(alignment.m(), false);
      int rootKeyHash = Long.hashCode(i_2.b(composer, 0));
      i0_2 rootLocals = composer.G();
      l_2 rootMaterialized = c2.i_2.e(composer, rootModifier);
      c_2.a_2 node = c_2.c_4;
      a_2 rootFactory = node.a();
      // When composer.v() is null, i_2.c() runs before the node is started.
      if (!Objects.nonNull(composer.v())) {
        i_2.c();
      }
      composer.r();
      if (composer.m()) {
        composer.c(rootFactory);
      } else {
        composer.I();
      }
      m_2 rootUpdater = j5_2.a(composer);
      j5_2.b(rootUpdater, rootMeasurePolicy, node.c());
      j5_2.b(rootUpdater, rootLocals, node.e());
      p rootSetKeyHash = node.b();
      // The key hash is stored and applied through node.b() only when the node is being inserted
      // or the stored value differs from rootKeyHash, so an unchanged hash costs no setter call.
      if (rootUpdater.m() || !t_2.a(rootUpdater.g(), rootKeyHash)) {
        rootUpdater.L(rootKeyHash);
        rootUpdater.t(rootKeyHash, rootSetKeyHash);
      }
      j5_2.b(rootUpdater, rootMaterialized, node.d());
      androidx.compose.foundation.layout.m_2 boxScope = n_2.a;
      String errorText = cameraUiState.getErrorText();
      // Each branch opens U with its own key and closes with K, so the dialog and its absence sit
      // in separate groups; the same pairing is used for the preview, show-preview and loading
      // branches.
      if (errorText == null) {
        composer.U(1572729388);
        composer.K();
      } else {
        composer.U(1572729389);
        // onDialogDismissed is passed in two argument positions, so both of those paths end in the
        // same callback.
        ComposableObvitixTextDialogKt.ComposableObvitixTextDialog(null, g3.f_2.a(R.string.error, composer, 6), errorText, g3.f_2.a(R.string.ok, composer, 6), null, onDialogDismissed, onDialogDismissed, null, composer, 0, 145);
        composer.K();
      }
      // This column is the first child of the outer box; the loading overlay and the button row
      // come after it as siblings.
      l_2 columnModifier = d1_2.c(modifier, 0.0f, 1, null);
      b_2 arrangement = b_2.a;
      v_2 columnMeasurePolicy = o_2.a(arrangement.a(), alignment.f(), composer, 54);
      int columnKeyHash = Long.hashCode(i_2.b(composer, 0));
      i0_2 columnLocals = composer.G();
      l_2 columnMaterialized = c2.i_2.e(composer, columnModifier);
      a_2 columnFactory = node.a();
      if (!Objects.nonNull(composer.v())) {
        i_2.c();
      }
      composer.r();
      if (composer.m()) {
        composer.c(columnFactory);
      } else {
        composer.I();
      }
      m_2 columnUpdater = j5_2.a(composer);
      j5_2.b(columnUpdater, columnMeasurePolicy, node.c());
      j5_2.b(columnUpdater, columnLocals, node.e());
      p columnSetKeyHash = node.b();
      if (columnUpdater.m() || !t_2.a(columnUpdater.g(), columnKeyHash)) {
        columnUpdater.L(columnKeyHash);
        columnUpdater.t(columnKeyHash, columnSetKeyHash);
      }
      j5_2.b(columnUpdater, columnMaterialized, node.d());
      // The preview box takes the column scope call with 1.0f, and the capture button follows it
      // in the same column.
      l_2 previewBoxModifier = r_2.a(androidx.compose.foundation.layout.t_2.a, modifier, 1.0f, false, 2, null);
      v_2 previewBoxMeasurePolicy = h_2.i(alignment.m(), false);
      int previewBoxKeyHash = Long.hashCode(i_2.b(composer, 0));
      i0_2 previewBoxLocals = composer.G();
      l_2 previewBoxMaterialized = c2.i_2.e(composer, previewBoxModifier);
      a_2 previewBoxFactory = node.a();
      if (!Objects.nonNull(composer.v())) {
        i_2.c();
      }
      composer.r();
      if (composer.m()) {
        composer.c(previewBoxFactory);
      } else {
        composer.I();
      }
      m_2 previewBoxUpdater = j5_2.a(composer);
      j5_2.b(previewBoxUpdater, previewBoxMeasurePolicy, node.c());
      j5_2.b(previewBoxUpdater, previewBoxLocals, node.e());
      p previewBoxSetKeyHash = node.b();
      if (previewBoxUpdater.m() || !t_2.a(previewBoxUpdater.g(), previewBoxKeyHash)) {
        previewBoxUpdater.L(previewBoxKeyHash);
        previewBoxUpdater.t(previewBoxKeyHash, previewBoxSetKeyHash);
      }
      j5_2.b(previewBoxUpdater, previewBoxMaterialized, node.d());
      // With no surface request the preview box stays empty, but the capture button and the row
      // below are still built.
      if (surfaceRequest == null) {
        composer.U(-308367251);
        composer.K();
      } else {
        composer.U(-308367250);
        // The coordinate transformer is created once and kept in the composer, so the viewfinder
        // and the tap handler share one instance across passes.
        Object remembered = composer.g();
        m_2.a_2 composerCompanion = m_2.a;
        if (remembered == composerCompanion.a()) {
          remembered = v0.c_2.b(null, 1, null);
          composer.L(remembered);
        }
        final v0.d_2 coordinateTransformer = (v0.d_2) remembered;
        // When getShowPreview() is false, a group with key 1828860045 is opened and nothing is
        // drawn inside the preview box.
        if (cameraUiState.getShowPreview()) {
          composer.U(1832147316);
          l_2 viewfinderModifier = boxScope.a(modifier, alignment.a());
          // The non-short-circuit | makes sure both l and T run every pass, even when the first
          // already returns true.
          boolean invalid = composer.l(coordinateTransformer) | composer.T(onFocusPoint);
          Object tapHandler = composer.g();
          // The handler is rebuilt when the transformer or onFocusPoint changed, or when nothing
          // was stored yet; otherwise the stored handler is reused.
          if (invalid || tapHandler == composerCompanion.a()) {
            // Reports tapped positions, mapped through the coordinate transformer, as focus points.
            tapHandler = new PointerInputEventHandler() {
              @Override
              public final Object invoke(v2.g0_2 pointerScope, z9.e_2 continuation) {
                // The handler passed to f1.f_2.k is the fifth argument; the three nulls and 7
                // leave the other positions at their defaults.
                Object result = f1.f_2.k(pointerScope, null, null, null, offset -> {
                  long transformed = coordinateTransformer.b(((i2.e_2) offset).r());
                  // The transformed long packs two float bit patterns: the high 32 bits give x and
                  // the low 32 bits give y, for example 0x42C8000043480000 gives x 100.0 and y
                  // 200.0.
                  onFocusPoint.invoke(Float.intBitsToFloat((int) (transformed >> 32)), Float.intBitsToFloat((int) (transformed & 4294967295L)));
                  return g0_2.a;
                }, continuation, 7, null);
                return result == aa.b_2.f() ? result : g0_2.a;
              }
            };
            composer.L(tapHandler);
          }
          // The same surfaceRequest goes both to e_2.d and into the tap modifier built by p0_2.c,
          // so the pointer handler is attached to the viewfinder that draws this request.
          e_2.d(surfaceRequest, p0_2.c(viewfinderModifier, surfaceRequest, (PointerInputEventHandler) tapHandler), null, coordinateTransformer, null, z2.f_2.a.b(), composer, 196608, 20);
        } else {
          composer.U(1828860045);
        }
        composer.K();
        composer.K();
      }
      // Closes the preview box node; the capture button that follows belongs to the column.
      composer.R();
      l_2 captureModifier = d1_2.f(l0.n(modifier, 0.0f, w3.i_2.e(8), 0.0f, w3.i_2.e(32), 5, null), w3.i_2.e(80));
      u_2 captureColors = o1.v_2.a.c(g3.a_2.a(R.color.obvitix_orange, composer, 6), g3.a_2.a(R.color.obvitix_white, composer, 6), g3.a_2.a(R.color.dark_gray_23, composer, 6), g3.a_2.a(R.color.gray, composer, 6), composer, o1.v_2.b << 12, 0);
      // The enabled argument is the negation of isLoading(), so the capture button cannot be
      // pressed while loading.
      b0_2.f(onCaptureClicked, captureModifier, !cameraUiState.isLoading(), null, captureColors, null,
          f_2.d(-107183268, true, (p) (iconComposer, iconChanged) -> captureIcon(cameraUiState, (m_2) iconComposer, (Integer) iconChanged), composer, 54),
          composer, 1572912, 40);
      // Closes the column, so the loading overlay and the row are added directly to the outer box.
      composer.R();
      // The overlay is built only while loading and fills the whole box, with a 56-wide indicator
      // centered by alignment.d() and a stroke of 6.
      if (cameraUiState.isLoading()) {
        composer.U(1575953110);
        l_2 loadingModifier = androidx.compose.foundation.a_2.b(d1_2.c(modifier, 0.0f, 1, null), m1_2.k(m1_2.b.a(), 0.5f, 0.0f, 0.0f, 0.0f, 14, null), null, 2, null);
        v_2 loadingMeasurePolicy = h_2.i(alignment.d(), false);
        int loadingKeyHash = Long.hashCode(i_2.b(composer, 0));
        i0_2 loadingLocals = composer.G();
        l_2 loadingMaterialized = c2.i_2.e(composer, loadingModifier);
        a_2 loadingFactory = node.a();
        if (!Objects.nonNull(composer.v())) {
          i_2.c();
        }
        composer.r();
        if (composer.m()) {
          composer.c(loadingFactory);
        } else {
          composer.I();
        }
        m_2 loadingUpdater = j5_2.a(composer);
        j5_2.b(loadingUpdater, loadingMeasurePolicy, node.c());
        j5_2.b(loadingUpdater, loadingLocals, node.e());
        p loadingSetKeyHash = node.b();
        if (loadingUpdater.m() || !t_2.a(loadingUpdater.g(), loadingKeyHash)) {
          loadingUpdater.L(loadingKeyHash);
          loadingUpdater.t(loadingKeyHash, loadingSetKeyHash);
        }
        j5_2.b(loadingUpdater, loadingMaterialized, node.d());
        l_2 indicatorModifier = d1_2.f(modifier, w3.i_2.e(56));
        float strokeWidth = w3.i_2.e(6);
        q0_2.e(indicatorModifier, g3.a_2.a(R.color.obvitix_orange, composer, 6), strokeWidth, 0L, 0, 0.0f, composer, 390, 56);
        composer.R();
      } else {
        composer.U(1570331260);
      }
      composer.K();
      // The row spreads the back and flash buttons along its width over a background drawn at
      // 0.4f.
      b_2.e_2 rowArrangement = arrangement.c();
      l_2 rowModifier = l0.l(androidx.compose.foundation.a_2.b(d1_2.e(modifier, 0.0f, 1, null), m1_2.k(m1_2.b.a(), 0.4f, 0.0f, 0.0f, 0.0f, 14, null), null, 2, null), w3.i_2.e(16), w3.i_2.e(12));
      v_2 rowMeasurePolicy = x0_2.b(rowArrangement, alignment.j(), composer, 6);
      int rowKeyHash = Long.hashCode(i_2.b(composer, 0));
      i0_2 rowLocals = composer.G();
      l_2 rowMaterialized = c2.i_2.e(composer, rowModifier);
      a_2 rowFactory = node.a();
      if (!Objects.nonNull(composer.v())) {
        i_2.c();
      }
      composer.r();
      if (composer.m()) {
        composer.c(rowFactory);
      } else {
        composer.I();
      }
      m_2 rowUpdater = j5_2.a(composer);
      j5_2.b(rowUpdater, rowMeasurePolicy, node.c());
      j5_2.b(rowUpdater, rowLocals, node.e());
      p rowSetKeyHash = node.b();
      if (rowUpdater.m() || !t_2.a(rowUpdater.g(), rowKeyHash)) {
        rowUpdater.L(rowKeyHash);
        rowUpdater.t(rowKeyHash, rowSetKeyHash);
      }
      j5_2.b(rowUpdater, rowMaterialized, node.d());
      // Both row buttons use this size, and each is passed getDeviceRotation().getDegree(), like
      // the capture icon.
      float buttonSize = 48;
      // The back button's icon comes from a stored singleton lambda, so it does not depend on
      // cameraUiState.
      b0_2.h(onBackClicked, g2.d_2.a(d1_2.f(modifier, w3.i_2.e(buttonSize)), cameraUiState.getDeviceRotation().getDegree()), false, null, null, null,
          ComposableSingletons$CameraXScreenKt.INSTANCE.getLambda$_348415032$ObvitixApp_FliconoZxingRelease(),
          composer, 1572864, 60);
      b0_2.h(onFlashClicked, g2.d_2.a(d1_2.f(modifier, w3.i_2.e(buttonSize)), cameraUiState.getDeviceRotation().getDegree()), false, null, null, null,
          f_2.d(1124010751, true, (p) (iconComposer, iconChanged) -> flashIcon(cameraUiState, (m_2) iconComposer, (Integer) iconChanged), composer, 54),
          composer, 1572864, 60);
      // The first R() closes the row and the second closes the outer box opened at the start.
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
   * Draws the camera drawable at size 25, using the same rotation degree as the row buttons; it is
   * skipped when changed & 3 equals 2.
   */
  private static g0_2 captureIcon(CameraUiState cameraUiState, m_2 composer, int changed) {
    if (composer.D((changed & 3) != 2, changed & 1)) {
      if (w_2.L()) {
        w_2.U(-107183268, changed, -1, "de.obvitix.mobile.android.spedionapp.ui.camera.camerax.CameraXScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CameraXScreen.kt:119)");
      }
      e0_2.c(g3.d_2.c(R.drawable.ic_camera, composer, 6), g3.f_2.a(R.string.camera_take_picture, composer, 6), g2.d_2.a(d1_2.f(l_2.a_5, w3.i_2.e(25)), cameraUiState.getDeviceRotation().getDegree()), 0L, composer, 0, 8);
      if (w_2.L()) {
        w_2.T();
      }
    } else {
      composer.A();
    }
    return g0_2.a;
  }

  /**
   * Chooses the flash drawable from getFlashMode(); the content description stays the same for
   * every mode.
   */
  private static g0_2 flashIcon(CameraUiState cameraUiState, m_2 composer, int changed) {
    if (composer.D((changed & 3) != 2, changed & 1)) {
      int flashIconRes;
      if (w_2.L()) {
        w_2.U(1124010751, changed, -1, "de.obvitix.mobile.android.spedionapp.ui.camera.camerax.CameraXScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CameraXScreen.kt:171)");
      }
      // Mode 1 maps to ic_flash and mode 2 to ic_flash_off; 0 and any other value, negative ones
      // included, fall through to ic_flash_auto.
      int flashMode = cameraUiState.getFlashMode();
      if (flashMode != 0) {
        if (flashMode != 1) {
          if (flashMode != 2) {
            flashIconRes = R.drawable.ic_flash_auto;
          } else {
            flashIconRes = R.drawable.ic_flash_off;
          }
        } else {
          flashIconRes = R.drawable.ic_flash;
        }
      } else {
        flashIconRes = R.drawable.ic_flash_auto;
      }
      // Unlike the capture icon, this drawable is loaded with 0 as its last argument instead of 6,
      // and takes the color from m1_2.b.f().
      e0_2.c(g3.d_2.c(flashIconRes, composer, 0), g3.f_2.a(R.string.camera_flash_toggle, composer, 6), null, m1_2.b.f(), composer, 3072, 4);
      if (w_2.L()) {
        w_2.T();
      }
    } else {
      composer.A();
    }
    return g0_2.a;
  }
}
