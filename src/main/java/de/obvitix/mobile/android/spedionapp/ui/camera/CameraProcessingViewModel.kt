package de.obvitix.mobile.android.spedionapp.ui.camera

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPictureAttachment
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata.MetaData
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata.MetaDataStorage
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryHelper
import de.obvitix.mobile.android.spedionapp.util.bitmap.BitmapHelper
import de.obvitix.mobile.android.spedionapp.util.log.LogEx
import de.obvitix.mobile.android.spedionapp.util.sensor.ExifHelper
import de.obvitix.mobile.base.utils.datetime.DateUtilities
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.sqrt

/**
 * Owns the image-processing of captured photos:
 * decode the captured JPEG (capped at the configured max resolution, aspect
 * preserved), read the EXIF rotation, resize, optionally stamp a timestamp,
 * store the result and expose progress + outcome as observable state.
 *
 *   - Bitmap → attachment wrapping happens here; the caller only reacts
 *     when [openPreview] fires, so the ViewModel never holds a reference
 *     to the Activity.
 *   - Timestamp stamping is injected as a lambda so the caller can use its own
 *     resources/format without the ViewModel knowing about them.
 */
class CameraProcessingViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every new run replaces the whole state, so an earlier error is cleared when processing
     * starts.
     */
    data class UiState(
        val isProcessing: Boolean = false,
        val error: Throwable? = null
    )

    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * No replay. An attachment emitted while nothing is collecting is dropped. The one-slot buffer
     * keeps tryEmit from failing when the collector is busy.
     */
    private val _openPreview = MutableSharedFlow<SDCardBasedPictureAttachment>(
        extraBufferCapacity = 1
    )
    val openPreview: SharedFlow<SDCardBasedPictureAttachment> = _openPreview.asSharedFlow()

    var photoCurrentlyProcessed = false

    /**
     * Decodes [file] capped at [maxCameraResolutionInPixel], reads its EXIF
     * rotation, deletes the file, optionally stamps a timestamp and persists
     * the result as a [SDCardBasedPictureAttachment] in the gallery. The flow
     * entry point is [processPhoto].
     */
    fun processFileInternal(
        file: File,
        maxCameraResolutionInPixel: Long,
        addTimestamp: Boolean,
        pictureRotationDegrees: Int,
        lastGpsInfo: GpsInfo?,
        buildPictureName: () -> String,
        addTimestampToImage: (Bitmap, Int) -> Bitmap
    ): SDCardBasedPictureAttachment {
        // Step 1: decode bounds only — no pixels yet, just to read the real size.
        val boundsOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, boundsOptions)

        // Aspect-ratio preserving cap: scale down so total pixels <= maxCameraResolutionInPixel.
        val originalPixels = boundsOptions.outWidth.toLong() * boundsOptions.outHeight.toLong()

        // Step 2: decode (with downsampling if needed) for real.
        val decodeOptions = BitmapFactory.Options().apply { inJustDecodeBounds = false }
        // At or under the cap, inSampleSize stays at its default and the image decodes at full
        // size.
        if (originalPixels > maxCameraResolutionInPixel) {
            // Example: 4000×3000 = 12,000,000 px with a cap of 3,000,000 gives a ratio of 4, sqrt
            // 2, so it decodes at 2000×1500. BitmapFactory rounds inSampleSize down to a power of
            // two, so a ratio of 9 (sqrt 3) still decodes at 2 and leaves too many pixels for Step
            // 4 to handle.
            decodeOptions.inSampleSize =
                sqrt(originalPixels.toFloat() / maxCameraResolutionInPixel)
                    .toInt().coerceAtLeast(1)
        }
        val rawBitmap = BitmapFactory.decodeFile(file.absolutePath, decodeOptions)
            ?: throw IllegalStateException("BitmapFactory.decodeFile returned null")

        // Step 3: read EXIF rotation before the temp file is deleted.
        val exifRotation = try {
            ExifHelper.getExifRotation(ExifInterface(file.absolutePath))
        } catch (e: Exception) {
            LogEx.e("EXIF read failed", e)
            // If EXIF can't be read, processing goes on with zero rotation.
            0
        }

        // A failed delete is ignored. The decoded bitmap no longer needs the file.
        runCatching { file.delete() }

        // Step 4: final safety cap, in case sampling alone wasn't enough.
        val currentPixels = rawBitmap.width * rawBitmap.height
        var bitmap = rawBitmap
        if (currentPixels > maxCameraResolutionInPixel) {
            val scale = sqrt(maxCameraResolutionInPixel.toFloat() / currentPixels)
            bitmap = BitmapHelper.getResizedBitmap(rawBitmap, scale)
        }

        if (addTimestamp) {
            bitmap = addTimestampToImage(bitmap, pictureRotationDegrees)
        }

        val pictureName = buildPictureName()
        val app = getApplication<Application>()
        // Old gallery files are cleared before the new picture is written there.
        GalleryHelper.deleteOldFilesInGallery(app, null)

        val attachment = SDCardBasedPictureAttachment(
            bitmap,
            GalleryHelper.getGalleryPath(app) + File.separator + pictureName,
            pictureName,
            app,
            false, true
        )
        attachment.metaData = MetaData()
            .setTimestamp(DateUtilities.getActDateTime())
            .setPosition(lastGpsInfo)

        // Metadata is stored under the attachment name, so the name must be final by this point.
        MetaDataStorage.set(attachment.name, attachment.metaData, app)

        if (pictureRotationDegrees != 0) {
            attachment.rotate(pictureRotationDegrees, app) { _, _ -> }
        }
        // This is assigned after the rotate call, so it records the capture's EXIF value.
        attachment.setExifRotation(exifRotation)
        // The bitmap is recycled only after the attachment has been built from it.
        runCatching { if (!bitmap.isRecycled) bitmap.recycle() }
        return attachment
    }

    fun processPhoto(
        file: File,
        maxCameraResolutionInPixel: Long,
        addTimestamp: Boolean,
        pictureRotationDegrees: Int = 0,
        lastGpsInfo: GpsInfo?,
        buildPictureName: () -> String,
        addTimestampToImage: (Bitmap, Int) -> Bitmap
    ) {
        // This is set synchronously, before the coroutine starts, so callers see it right after
        // this call returns.
        photoCurrentlyProcessed = true
        viewModelScope.launch {
            _uiState.value = UiState(isProcessing = true)
            try {
                // Decoding, EXIF and file writes block, so they run off the main thread.
                val attachment = withContext(Dispatchers.IO) {
                    processFileInternal(
                        file, maxCameraResolutionInPixel, addTimestamp,
                        pictureRotationDegrees, lastGpsInfo, buildPictureName, addTimestampToImage
                    )
                }
                _uiState.value = UiState(isProcessing = false)
                _openPreview.tryEmit(attachment)
            } catch (t: Throwable) {
                LogEx.e(t)
                _uiState.value = UiState(isProcessing = false, error = t)
            }
        }
    }

    fun processPhotoData(
        photoDataAsByteArray: ByteArray,
        maxCameraResolutionInPixel: Long,
        addTimestamp: Boolean,
        pictureRotationDegrees: Int,
        lastGpsInfo: GpsInfo?,
        buildPictureName: () -> String,
        addTimestampToImage: (Bitmap, Int) -> Bitmap
    ) {
        viewModelScope.launch {
            _uiState.value = UiState(isProcessing = true)
            try {
                val tmpFile = withContext(Dispatchers.IO) {
                    val photoBitmap = BitmapFactory.decodeByteArray(
                        photoDataAsByteArray, 0, photoDataAsByteArray.size)
                    val pictureName = buildPictureName()
                    val app = getApplication<Application>()
                    val sdCardBasedPictureAttachment = SDCardBasedPictureAttachment(
                        photoBitmap,
                        GalleryHelper.getGalleryPath(app) + File.separator + pictureName,
                        pictureName,
                        app,
                        true, true)
                    // Only the attachment's file is used afterwards, so the decoded bitmap can be
                    // released here.
                    if (!photoBitmap.isRecycled) photoBitmap.recycle()
                    sdCardBasedPictureAttachment
                }
                // This file was written by the attachment above and is deleted by
                // processFileInternal once decoded. processPhoto launches its own coroutine, so
                // its failures are reported there and not by this catch.
                processPhoto(
                    tmpFile.file, maxCameraResolutionInPixel, addTimestamp,
                    pictureRotationDegrees, lastGpsInfo, buildPictureName, addTimestampToImage
                )
            } catch (t: Throwable) {
                LogEx.e(t)
                _uiState.value = UiState(isProcessing = false, error = t)
            }
        }
    }
}
