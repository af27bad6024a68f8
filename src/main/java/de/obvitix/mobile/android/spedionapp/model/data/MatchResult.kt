/*
 * Carries the outcome of a match check: a flag plus an optional failure description, built through
 * fail() or success().
 */
package de.obvitix.mobile.android.spedionapp.model.data

data class MatchResult(val isMatch: Boolean, val failDescription: String? = null) {

    companion object {
        fun fail(failDescription: String): MatchResult {
            return MatchResult(false, failDescription)
        }

        fun success(): MatchResult {
            return MatchResult(true)
        }

    }

    val isFail: Boolean
        get() = !isMatch
}
