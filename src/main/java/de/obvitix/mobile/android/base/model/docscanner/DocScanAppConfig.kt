/*
 * Carries the document scanner's app settings, such as customer and vehicle ids, PDF output
 * limits, flash, scan-quality and link options, as one serializable value with every property
 * nullable.
 */
package de.obvitix.mobile.android.base.model.docscanner

import kotlinx.serialization.Serializable

/**
 * Because every property defaults to null, decoding tolerates missing keys, and with default Json
 * settings null-valued properties are left out when encoding.
 */
@Serializable
data class DocScanAppConfig (
    val customerId: Int? = null,
    val vehicleId: Int? = null,

    val appBrand: String? = null,
    val obvitixAppVersion: String? = null,

    val fileName: String? = null,

    val appTitle: String? = null,
    val commentText: String? = null,
    val colorMode: String? = null,
    val colorModeLocked: Boolean? = null,

    val pdfDpi: Int? = null,
    val imageQuality: Int? = null,

    val pdfPagesMin: Int? = null,
    val pdfPagesMax: Int? = null,

    val flashLightOnAtStart: Boolean? = null,
    val flashLightOnForced: Boolean? = null,

    val enableManualScanButtonAfterSeconds: Int? = null,

    val minScanQualityLevel: Int? = null,
    val isScanQualityCheckStrict: Boolean? = null,
    val sendThumbnailsToSentry: Boolean? = null,

    val helpUrlConfig: String? = null,
    val imprintUrlConfig: String? = null,

    val enhancementStrength: String? = null
)
