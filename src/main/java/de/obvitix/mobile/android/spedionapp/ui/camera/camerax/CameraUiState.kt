/*
 * Holds one immutable snapshot of the camera screen, defaulting to a loading state with no preview
 * shown.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera.camerax

import de.obvitix.mobile.android.spedionapp.ui.util.DeviceRotation

data class CameraUiState(
    val flashMode: Int = 0,
    val isLoading: Boolean = true,
    val showPreview: Boolean = false,
    val errorText: String? = null,
    val deviceRotation: DeviceRotation = DeviceRotation.PORTRAIT
)
