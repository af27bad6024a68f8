/*
 * Reports how many queued messages a clear removed and the first removed one, given as XML or an
 * empty string.
 */
package de.obvitix.mobile.android.spedionapp.service.communication

import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage

data class ClearQueueResult(val numberOfDeletedMessages: Int, val firstDeletedMessage: IMessage?) {

    val firstDeletedMessageXml: String
        get() = firstDeletedMessage?.serializeToXml() ?: ""

}
