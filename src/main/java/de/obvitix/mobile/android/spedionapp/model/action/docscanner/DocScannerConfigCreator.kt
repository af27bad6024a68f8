/*
 * Produces the JSON configuration string for the document scanner. A basic config is parsed from
 * JSON. The override is either parsed from a second JSON string or built from an ActionInput by
 * serializing a DocScanAppConfig. The two are merged key by key, with the override winning. The
 * private createConfig then resolves placeholders in the fileName entry and, when a context is
 * given, adds vehicle, customer, brand and app version entries. Parse failures are logged and
 * treated as a missing config; if both configs are missing, the result is an empty string.
 */
package de.obvitix.mobile.android.spedionapp.model.action.docscanner

import android.content.ContextWrapper

import de.obvitix.mobile.android.base.model.docscanner.DocScanAppConfig
import de.obvitix.mobile.android.spedionapp.model.action.ActionInput
import de.obvitix.mobile.android.spedionapp.model.data.Customer
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector
import de.obvitix.mobile.android.spedionapp.model.ui.AutomaticChoiceAttributeSelector
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooserInfos
import de.obvitix.mobile.android.spedionapp.ui.docscanner.DocScanFilenameFormatter
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper
import de.obvitix.mobile.android.spedionapp.util.log.LogEx
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

class DocScannerConfigCreator {

    companion object {
        // fake attribute, is not actually part of DocScanAppConfig!
        const val KEY_FILENAME = "fileName"

        // not strict, this is done to have non-default parameters not set in Action too, working
        val jsonSerializer = Json {
            // Lets the parser accept relaxed JSON, such as unquoted strings, from the basic and
            // override configs.
            isLenient = true
            // Null-valued properties are left out when a DocScanAppConfig is encoded, so they do
            // not overwrite basic values during the merge.
            explicitNulls = false
        }
    }

    /**
     * Overwrites any same-named keys already in the merged config. With a null context the object
     * is returned unchanged, so none of the four entries appear.
     */
    private fun JsonObject.addGeneralAttributes(context: ContextWrapper?): JsonObject {
        if (context != null) {
            val mutableAttributes = this.toMutableMap()

            mutableAttributes["vehicleId"] = JsonPrimitive(Vehicle.loadFromPreference(context).id)
            mutableAttributes["customerId"] = JsonPrimitive(Customer.loadFromPreference(context).id)

            mutableAttributes["appBrand"] = JsonPrimitive(
                CompanyBrandingHelper.getBrandingThemeName(context)
            )
            mutableAttributes["obvitixAppVersion"] = JsonPrimitive(
                DeviceInfoHelper.getAppVersion(context)
            )


            return JsonObject(mutableAttributes)
        } else {
            return this
        }
    }

    // values of the second object override those of the first one
    private fun JsonObject.mergeJsons(b: JsonObject): JsonObject {
        // The merge is shallow, so a nested object in b replaces the whole one in the receiver.
        // For example, {"pdfDpi":150,"colorMode":"gray"} merged with {"pdfDpi":300} gives
        // {"pdfDpi":300,"colorMode":"gray"}.
        return JsonObject(this + b)
    }

    fun buildDocScanConfigFromActionInput(
        actionInput: ActionInput?,
        context: ContextWrapper?,
        chooserInfos: ActionChooserInfos?
    ): DocScanAppConfig? {
        // A null input means there is no action override, and the callers then use the basic
        // config alone.
        if (actionInput == null) {
            return null
        } else {
            return DocScanAppConfig(
                commentText = actionInput.getTranslatedTextWithInsertedVariables(
                    context,
                    chooserInfos
                ),
                colorMode = actionInput.colorMode,
                enhancementStrength = actionInput.enhancementStrength,
                appTitle = actionInput.getTranslatedTitle(context),
                colorModeLocked = actionInput.lockColorMode,
                pdfDpi = actionInput.pdfDpi,
                imageQuality =  actionInput.imageQuality,
                pdfPagesMin = actionInput.minFotos,
                pdfPagesMax = actionInput.maxFotos,
                flashLightOnAtStart = actionInput.forceFlashLightOnAtStart,
                flashLightOnForced = actionInput.forceFlashLightAlwaysOn,
                enableManualScanButtonAfterSeconds = actionInput.enableScanButtonAfterXSeconds,
                isScanQualityCheckStrict = actionInput.isScanQualityCheckStrict,
                minScanQualityLevel = actionInput.minScanQualityLevel,
                fileName = actionInput.attachmentFileName
            )
        }
    }

    /**
     * Used when the override already exists as raw JSON. Blank or unparsable input on either side
     * counts as absent, and chooserInfos is passed as null to the filename placeholder step.
     */
    fun mergeConfigsWithoutActionInput(
        basicConfigJson: String,
        overrideConfigJson: String?,
        context: ContextWrapper?,
    ): String {
        val basicConfig =
            try {
                // Trimming makes a whitespace-only basic config count as absent here, while the
                // public createConfig sends such input to the parser.
                if (basicConfigJson.trim().isNotEmpty()) {
                    jsonSerializer.parseToJsonElement(basicConfigJson).jsonObject
                } else {
                    null
                }
            } catch (e: Exception) {
                LogEx.e(e)
                null
            }
        val overrideConfig = if (overrideConfigJson != null) {
            try {
                // The jsonObject accessor throws if the top-level value is not an object; that
                // case is caught below and treated like a parse error.
                jsonSerializer.parseToJsonElement(overrideConfigJson).jsonObject
            } catch (e: Exception) {
                LogEx.e(e)
                null
            }
        } else {
            null
        }
        return createConfig(basicConfig, overrideConfig, context, null)
    }

    /**
     * @param basicConfigJson config based on device settings
     * @param actionInput config from action that might override the basic one
     */
    fun createConfig(
        basicConfigJson: String,
        context: ContextWrapper?,
        actionInput: ActionInput?,
        chooserInfos: ActionChooserInfos?,
    ): String {
        // Only an exactly empty string is skipped; whitespace-only text reaches the parser, whose
        // exception is logged and yields null.
        val basicConfig = if (basicConfigJson.isNotEmpty()) {
            try {
                jsonSerializer.parseToJsonElement(basicConfigJson).jsonObject
            } catch (e: Exception) {
                LogEx.e(e)
                null
            }
        } else {
            null
        }

        val actionConfig: JsonObject? =
            buildDocScanConfigFromActionInput(
                actionInput,
                context,
                chooserInfos
            )?.run {
                // The config is turned into a JsonObject so it can be merged with the basic config
                // key by key.
                jsonSerializer.encodeToJsonElement(this).jsonObject
            }

        return createConfig(basicConfig, actionConfig, context, chooserInfos)
    }

    private fun createConfig(
        basicConfig: JsonObject?,
        actionConfig: JsonObject?,
        context: ContextWrapper?,
        chooserInfos: ActionChooserInfos?,
    ): String {
        // The return inside the if expression leaves the whole function, so neither placeholder
        // resolution nor general attributes are applied to an empty result.
        var mergedConfig: JsonObject = if (actionConfig == null && basicConfig == null) {
            return ""
        } else if (actionConfig == null) {
            // Cannot be null here, because the case where both are null has already returned.
            basicConfig!!
        } else if (basicConfig == null) {
            actionConfig
        } else { // not null
            basicConfig.mergeJsons(actionConfig)
        }

        // parse filename and replace placeholders, KEY_FILENAME is not part of
        // DocScanAppConfig so there is no autocompletion possible
        if (mergedConfig.containsKey(KEY_FILENAME)) {
            // Placeholder values are looked up through this selector, built from the context and
            // the tour data in chooserInfos.
            val attributeSelector = AutomaticChoiceAttributeSelector(
                context,
                TourXmlAttributeSelector.create(chooserInfos)
            )
            val mut = mergedConfig.toMutableMap()
            // The cast throws if fileName holds an object or array; content yields the raw string
            // without JSON quotes.
            val formattedFileName = DocScanFilenameFormatter.replacePlaceHolders(
                context,
                (mut[KEY_FILENAME] as JsonPrimitive).content,
                null,
                null,
                attributeSelector
            )
            mut[KEY_FILENAME] = JsonPrimitive(formattedFileName)
            mergedConfig = JsonObject(mut)
        }
        // General attributes are added last, so they take precedence over any same-named keys from
        // either config.
        return mergedConfig.addGeneralAttributes(context)
            .toString()
    }
}
