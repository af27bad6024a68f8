/*
 * Base camera activity that turns a captured JPEG, given as bytes or as a file, into a picture
 * attachment through CameraProcessingViewModel, then opens a preview screen and passes its result
 * back to the caller. Subclasses capture the image and call processPhotoData or processPhoto. The
 * view model receives the resolution limit, rotation, timestamp flag and last GPS info, plus
 * callbacks into getPictureName and addTimestampToImage, and emits the finished attachment on
 * openPreview. onCreate collects that flow and the processing state only while the activity is at
 * least STARTED. A companion factory picks the concrete camera activity from preferences and SDK
 * level.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.obvitix.mobile.android.spedionapp.R
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsPositionGetBundle
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor
import de.obvitix.mobile.android.spedionapp.model.data.DataType
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IPictureAttachment
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPictureAttachment
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient
import de.obvitix.mobile.android.spedionapp.ui.camera.camerax.CameraXActivity
import de.obvitix.mobile.android.spedionapp.ui.camera.externalcamera.ExternalCameraActivity
import de.obvitix.mobile.android.spedionapp.ui.camera.view.FotoSavePreviewActivity
import de.obvitix.mobile.android.spedionapp.ui.camera.view.FotoSendPreviewActivity
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper
import de.obvitix.mobile.android.spedionapp.util.attachment.AttachmentHelper
import de.obvitix.mobile.android.spedionapp.util.log.LogEx
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper
import de.obvitix.mobile.android.spedionapp.util.sensor.DeviceOrientation
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment
import de.obvitix.mobile.base.utils.datetime.DateUtilities
import kotlinx.coroutines.launch
import java.io.File
import java.io.Serializable

abstract class AbstractObvitixCameraActivity :
    AbstractDataServiceClient(),
    Serializable {
    /**
     * Obtained through viewModels(), so it is scoped to this activity and outlives configuration
     * changes such as rotation, along with its processing flag.
     */
    private val cameraProcessingViewModel: CameraProcessingViewModel by viewModels()

    protected var deviceOrientationAtTakePicture: DeviceOrientation? = null
    /**
     * Stays null until the GPS bundle visitor receives a position, so a photo taken before that is
     * processed with null GPS info.
     */
    protected var lastGPSInfo: GpsInfo? = null

    /**
     * Set once in onCreate from the intent extra; true selects FotoSendPreviewActivity, false
     * selects FotoSavePreviewActivity.
     */
    protected var useSendPicturePreviewActivity = false

    /**
     * Passed as the last ImageViewIntent argument when the preview starts, so a subclass must
     * change it before then.
     */
    protected var saveImageIntoGallery: Boolean = true

    /**
     * Registered as a field initializer, which satisfies the Activity Result API rule that
     * registration happen before the activity is STARTED.
     */
    private val previewActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            LogEx.v("Camera result: SELECT_PICTURE_ACTIVITY_RESULT: ${result.resultCode}")
            // Cleared for every result code, so isImageCurrentlyProcessed reports false again
            // whatever the preview returned.
            cameraProcessingViewModel.photoCurrentlyProcessed = false
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    // The preview's result intent is handed unchanged to whoever started the
                    // camera, and the camera screen closes.
                    setResult(Activity.RESULT_OK, result.data)
                    finish()
                }
                // Both cancel and result code 5 remove the stored picture; any other code keeps
                // the file and leaves the camera open.
                Activity.RESULT_CANCELED, 5 -> {
                    deletePicture(result.data)
                }
            }
        }

    // Lazily loaded from the preferences (megapixel) and cached in pixels
    protected var maxCameraResolutionInPixel: Long = -1
        get() {
            // -1 marks "not loaded yet". The preference is in megapixels, e.g. "2.5" becomes
            // 2,500,000 pixels. Later preference changes are not seen by this instance.
            if (field == -1L) {
                val maxResolution = PrefsHelper.loadPref(this, "MAX_CAMERA_RESOLUTION_IN_MEGAPIXEL")
                field = (maxResolution.toDouble() * 1_000_000).toLong()
            }
            LogEx.v("Camera: maxResolution: $field")
            return field
        }

    /**
     * The default ignores the processing flag and only reports errors; the Throwable is wrapped
     * because the dialog takes an Exception.
     */
    protected open fun onProcessingStateChanged(
        processing: Boolean,
        error: Throwable?,
    ) {
        if (error != null) {
            showPhotoTakeExceptionDialog(Exception(error), R.string.error)
        }
    }

    protected var currentZoomRatio: Float = 1f

    protected val zoomStep: Float = 0.2f

    protected var maxZoomRatio = 1.0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // repeatOnLifecycle cancels both collectors when the activity drops below STARTED and
        // starts them again on return, so no preview is launched while it is stopped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    cameraProcessingViewModel.uiState.collect { state ->
                        onProcessingStateChanged(state.isProcessing, state.error)
                    }
                }
                launch {
                    // Each emitted attachment launches one preview activity.
                    cameraProcessingViewModel.openPreview.collect { attachment ->
                        startPreviewActivity(attachment, this@AbstractObvitixCameraActivity)
                    }
                }
            }
        }

        // Read after super.onCreate, from the intent that started this activity.
        useSendPicturePreviewActivity = shouldUseSendPicturePreviewActivity()
    }

    /**
     * The timestamp preference is read anew on each call; the name and drawing steps are passed as
     * lambdas so the view model runs them when it needs them.
     */
    protected fun processPhotoData(
        jpegPicture: ByteArray,
        rotation: Int,
    ) {
        cameraProcessingViewModel.processPhotoData(
            photoDataAsByteArray = jpegPicture,
            maxCameraResolutionInPixel = maxCameraResolutionInPixel,
            addTimestamp = isAddTimestampToImageEnabled(),
            pictureRotationDegrees = rotation,
            lastGpsInfo = lastGPSInfo,
            buildPictureName = { getPictureName() },
            addTimestampToImage = { bitmap, rot -> addTimestampToImage(bitmap, rot) },
        )
    }

    protected fun processPhoto(
        file: File,
        rotation: Int? = null,
    ) {
        cameraProcessingViewModel.processPhoto(
            file = file,
            maxCameraResolutionInPixel = maxCameraResolutionInPixel,
            addTimestamp = isAddTimestampToImageEnabled(),
            pictureRotationDegrees = rotation ?: 0,
            lastGpsInfo = lastGPSInfo,
            buildPictureName = { getPictureName() },
            addTimestampToImage = { bitmap, rot -> addTimestampToImage(bitmap, rot) },
        )
    }

    private fun addTimestampToImage(
        bitmap: Bitmap,
        rotation: Int,
    ): Bitmap {
        // A mutable copy is needed to draw on; a null config falls back to ARGB_8888.
        val mutableBitmap =
            bitmap.copy(
                bitmap.config ?: Bitmap.Config.ARGB_8888,
                true,
            )
        // The input bitmap is recycled here, so callers must use only the returned copy.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }

        val timestampString = DateUtilities.getActDateTimeString()
        val logicalDensity = resources.displayMetrics.density
        val canvas = Canvas(mutableBitmap)
        val paint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color =
                    resources.getColor(
                        DarkModeHelper.getColorRessourceIdFromAttribute(
                            this@AbstractObvitixCameraActivity,
                            R.attr.darkOrange,
                        ),
                    )
                // Scaled by display density: at density 2.0 the text is 64 px high.
                textSize = 32 * logicalDensity
            }

        val padding = 15
        // Saved so that restore undoes the translate and rotate below.
        canvas.save()

        val bounds = Rect()
        paint.getTextBounds(timestampString, 0, timestampString.length, bounds)

        // Anchor of the text baseline start for each rotation. Default example: width 4000, text
        // width 300, padding 15 gives x = 3685, y = height - 15, i.e. the bottom-right corner.
        // Rotations other than 90, 180 and 270 use that default.
        val textPos =
            when (rotation) {
                90 -> Pair(mutableBitmap.width - padding, bounds.width() + padding)
                180 -> Pair(bounds.width() + padding, padding)
                270 -> Pair(padding, mutableBitmap.height - bounds.width() - padding)
                else ->
                    Pair(
                        mutableBitmap.width - bounds.width() - padding,
                        mutableBitmap.height - padding,
                    )
            }

        canvas.translate(textPos.first.toFloat(), textPos.second.toFloat())

        // Turning by the negative rotation makes the baseline run from the anchor along the image
        // edge chosen above.
        canvas.rotate(-rotation.toFloat())

        canvas.drawText(timestampString, 0f, 0f, paint)
        canvas.restore()

        return mutableBitmap
    }

    private fun isAddTimestampToImageEnabled(): Boolean =
        PrefsHelper.loadBooleanPref(
            this,
            "CAMERA_ADD_TIMESTAMP_TO_IMAGE",
        )

    /**
     * Missing extras or a missing key both give false.
     */
    private fun shouldUseSendPicturePreviewActivity() =
        if (intent.extras !=
            null
        ) {
            intent.extras!!.getBoolean(EXTRA_USE_SEND_PICTURE_PREVIEW, false)
        } else {
            false
        }

    protected fun getPictureName(): String = AttachmentHelper.getAttachmentFileNameWithVehicleDriverAndTimestamp(".jpg", this)

    /**
     * The branded resource string is used as the format pattern, with the exception's localized
     * message inserted as its argument.
     */
    protected fun getMessageWithQuoteEscaping(
        ex: Exception,
        messageResId: Int,
    ): String = MessageFormatWithQuoteEscaping.format(getStringWithBranding(messageResId), ex.localizedMessage)

    /**
     * Only GPS position bundles are handled; each one overwrites lastGPSInfo with the newest
     * position.
     */
    override fun getGetBundleVisitor(): IGetBundleVisitor =
        object : AbstractGetBundleVistor() {
            override fun visit(bundle: GpsPositionGetBundle) {
                LogEx.v("Visit GpsPositionGetBundle")
                try {
                    this@AbstractObvitixCameraActivity.lastGPSInfo = bundle.postion
                } catch (e: Exception) {
                    LogEx.e("Exception: ", e)
                }
            }
        }

    override fun getDataTypes(): List<DataType> = listOf()

    override fun getActionBarTitle(): String = getString(R.string.lbl_toolbox_camera)

    override fun getGetProcessVisitor(): IProcessBundleVisitor? = null

    /**
     * Requests one GPS position when the service connects; the answer arrives through the visitor
     * above.
     */
    override fun onDataServiceConnected() {
        get(GpsPositionGetBundle().buildBundle())
    }

    fun showPhotoTakeExceptionDialog(
        ex: Exception,
        messageResId: Int,
    ) {
        // Posted to the UI thread because processing errors may be reported from another thread.
        runOnUiThread {
            try {
                val dialog: ObvitixTextDialogFragment =
                    ObvitixTextDialogFragment.newInstance(
                        getString(R.string.error),
                        getMessageWithQuoteEscaping(ex, messageResId),
                        getString(R.string.ok),
                        null,
                    )
                dialog.show(
                    this@AbstractObvitixCameraActivity.supportFragmentManager,
                    CAMERA_ERROR_FRAGMENT_TAG,
                )
            } catch (ise: IllegalStateException) {
                LogEx.e("CameraBug: $this", ise)
            }
        }
    }

    protected fun deletePicture(intent: Intent?) {
        try {
            // The preview returns the picture under the "picture" extra; if it is missing or not
            // an IPictureAttachment, nothing is deleted.
            val pic = (intent?.getSerializableExtra("picture") as? IPictureAttachment)
            pic?.delete(this)
        } catch (ex: Exception) {
            LogEx.e(ex)
        }
    }

    protected fun startPreviewActivity(
        picture: SDCardBasedPictureAttachment,
        packageContext: Context,
    ) {
        val imageViewIntent =
            ImageViewIntent(
                picture,
                true,
                false,
                false,
                saveImageIntoGallery,
            )
        imageViewIntent.setClass(
            packageContext,
            if (useSendPicturePreviewActivity) FotoSendPreviewActivity::class.java else FotoSavePreviewActivity::class.java,
        )
        // Started through the launcher so the result reaches the callback registered above.
        previewActivityLauncher.launch(imageViewIntent)
    }

    protected fun isImageCurrentlyProcessed(): Boolean = cameraProcessingViewModel.photoCurrentlyProcessed

    companion object {
        const val EXTRA_USE_SEND_PICTURE_PREVIEW = "useSendPicturePreviewActivity"
        const val CAMERA_ERROR_FRAGMENT_TAG = "CAMERA_ERROR_FRAGMENT"

        const val REQUEST_CODE = 3857

        /**
         * The external camera preference wins over CameraX. CameraX also requires API 23 (M) or
         * higher, and everything else falls back to the legacy activity. Example: both preferences
         * on at API 21 gives ExternalCameraActivity, while only CameraX on at API 21 gives
         * LegacyCameraActivity plus a warning.
         */
        @JvmStatic
        fun getCameraActivity(context: Context): Class<out AbstractObvitixCameraActivity> {
            val useCameraX = PrefsHelper.loadBooleanPref(context, "CAMERA_USE_CAMERAX")
            val useExternal = PrefsHelper.loadBooleanPref(context, "EXTERNAL_CAMERA_APP_ENABLED")
            val sdkVersion = Build.VERSION.SDK_INT
            val isCameraXSupported = sdkVersion >= Build.VERSION_CODES.M

            when {
                useExternal -> {
                    LogEx.v("Use ExternalCamera")
                    return ExternalCameraActivity::class.java
                }
                useCameraX && isCameraXSupported -> {
                    LogEx.v("Use CameraX")
                    return CameraXActivity::class.java
                }
                else -> {
                    if (!isCameraXSupported && useCameraX) {
                        LogEx.w(
                            "Could not use CameraX because device sdk $sdkVersion is too low. " +
                                "sdk ${Build.VERSION_CODES.M} (Android 6.0) required.",
                        )
                    }
                    LogEx.v("Use Legacy camera")
                    return LegacyCameraActivity::class.java
                }
            }
        }
    }
}
