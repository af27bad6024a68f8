/*
 * Creates, but does not show, a text dialog reporting a failed validation. Strict summaries get
 * only a negative button; non-strict ones also get a positive "use anyway" button.
 */
package de.obvitix.mobile.android.spedionapp.model.action.validation

import android.content.Context
import android.os.Bundle

import de.obvitix.mobile.android.base.model.validator.ValidationSummary
import de.obvitix.mobile.android.spedionapp.R
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment

class ValidationResultDialogBuilder {


    /**
     * Returns the dialog without showing it.
     */
    fun buildValidationErrorDialogFragment(
        validationSummary: ValidationSummary,
        context: Context,
        dialogArgs: Bundle?,
        negativeButtonText: String? = null
    ): ObvitixTextDialogFragment {
        // A caller-supplied text replaces the discard label in both the strict and the non-strict
        // dialog.
        val negativeButtonLabel = negativeButtonText ?: context.getString(R.string.lbl_discard)
        if (validationSummary.isStrict) {
            return ObvitixTextDialogFragment.newInstance(
                validationSummary.errorDialogTitle,
                validationSummary.errorMessage,
                null,
                negativeButtonLabel,
                dialogArgs
            )
        } else {
            // The extra positive label gives the user a way to proceed despite the validation
            // errors.
            return ObvitixTextDialogFragment.newInstance(
                validationSummary.errorDialogTitle,
                validationSummary.errorMessage,
                context.getString(R.string.lbl_use_anyway),
                negativeButtonLabel,
                dialogArgs
            )
        }
    }
}
