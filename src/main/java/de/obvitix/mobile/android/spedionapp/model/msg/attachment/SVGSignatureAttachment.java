/*
 * Stores an SVG signature like `SVGAttachment` and also keeps the `SVGPath` it was drawn from.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.svg.SVGPath;

import org.simpleframework.xml.Root;

@Root(name = "SVGAttachment", strict = false)
public class SVGSignatureAttachment extends SVGAttachment implements IAttachment {

	private static final long serialVersionUID = -1104869765046999664L;
	/**
	 * Assigned after the markup has already been stored by the superclass constructor.
	 */
	public SVGPath path;

	public SVGSignatureAttachment(String name, String svg, SVGPath path, ContextWrapper context) {
		super(name, svg, context);
		this.path = path;
	}
}
