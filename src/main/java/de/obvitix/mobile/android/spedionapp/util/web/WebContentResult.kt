/*
 * Pairs a fetched text body with the integer code returned alongside it.
 */
package de.obvitix.mobile.android.spedionapp.util.web

data class WebContentResult(val body: String, val code: Int)
