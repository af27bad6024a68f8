package de.obvitix.mobile.android.spedionapp.model.msg.rdl;

/**
 * Compression of the file in a remote download message; the name is sent in its compress
 * attribute.
 */
public enum CompressionType {
	no, gzip
}
