package de.obvitix.mobile.android.spedionapp.service.dtoc.events;

import java.io.Serializable;

/**
 * An event of a remote download manager. Java-serialized to the UI in a DtcoStateEventProcessBundle.
 */
public interface IDtcoStateEvent extends Serializable {
}
