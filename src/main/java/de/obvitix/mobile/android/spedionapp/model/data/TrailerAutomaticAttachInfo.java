package de.obvitix.mobile.android.spedionapp.model.data;

import java.io.Serializable;

/**
 * What is known about how a trailer was attached automatically. It is kept with the trailer but
 * not passed on in its Parcel.
 */
public class TrailerAutomaticAttachInfo implements Serializable {

	private static final long serialVersionUID = 8146025399316624705L;
}
