/*
 * Keeps camera screen state in a StateFlow, where each setter publishes an updated copy. It also
 * keeps the latest CameraX surface request in a separate flow. A tap to focus is turned into a
 * metering point and sent to the camera bound to the stored request. So focusing only has an
 * effect after a surface request has been received.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera.camerax

import android.annotation.SuppressLint
import android.util.Size

import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.core.SurfaceRequest
import androidx.lifecycle.ViewModel

import de.obvitix.mobile.android.spedionapp.ui.util.DeviceRotation
import de.obvitix.mobile.android.spedionapp.util.log.LogEx

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class CameraXViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(CameraUiState())
    val uiState: StateFlow<CameraUiState> = _uiState.asStateFlow()

    private val _surfaceRequests = MutableStateFlow<SurfaceRequest?>(null)
    val surfaceRequests: StateFlow<SurfaceRequest?> = _surfaceRequests.asStateFlow()

    fun cycleFlashMode() {
        val flashModes = listOf(0, 1, 2)
        val currentIndex = flashModes.indexOf(_uiState.value.flashMode)
        // Steps through 0, 1 and 2, then wraps: for 2 the index is 2 and (2+1)%3 = 0. An unlisted
        // value has index -1, which is raised to 0, so it moves to 1.
        val nextIndex = (currentIndex.coerceAtLeast(0) + 1) % flashModes.size
        _uiState.update { it.copy(flashMode = flashModes[nextIndex]) }
    }

    fun setLoading(isLoading: Boolean) {
        _uiState.update { it.copy(isLoading = isLoading) }
    }

    fun setShowPreview(showPreview: Boolean) {
        _uiState.update { it.copy(showPreview = showPreview) }
    }

    fun setError(error: String?) {
        _uiState.update { it.copy(errorText = error) }
    }

    fun setDeviceRotation(rotation: DeviceRotation) {
        _uiState.update { it.copy(deviceRotation = rotation) }
    }

    fun processNewSurfaceRequest(newSurfaceRequest: SurfaceRequest) {
        // Stores the new request only when it differs from the current one, so a repeated request
        // is not stored again.
        if (newSurfaceRequest != _surfaceRequests.value) {
            _surfaceRequests.value = newSurfaceRequest
        }
    }

    @SuppressLint("RestrictedApi")
    fun focusOnPoint(surfaceBounds: Size, x: Float, y: Float) {
        // Points are scaled against this width and height, so x and y must use the same pixel
        // space as surfaceBounds.
        val factory = SurfaceOrientedMeteringPointFactory(surfaceBounds.width.toFloat(), surfaceBounds.height.toFloat())
        val point = factory.createPoint(x, y)
        LogEx.v("CameraXViewModel - focus on point X=$x, Y=$y")
        // Without a stored request or bound camera the call chain stops at null and no focus is
        // started.
        surfaceRequests.value?.camera?.cameraControl?.startFocusAndMetering(FocusMeteringAction.Builder(point).build())
    }
}
