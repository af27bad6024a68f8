package de.obvitix.mobile.android.spedionapp.model.signature;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.ITourEntryWithCacheSupport;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.ui.signature.SignatureOutputFormat;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * How the signature at a place is asked for: title and text, in which {variables} are filled from
 * the order (or the place), button labels, whether the driver signs, and the image format. It comes
 * from the "PLACE_SIGNATURE_DEFINITION" preference or from a signature input of an action.
 */
@Root(name = "SignatureDefintion", strict = false)
public class PlaceSignatureDefintion implements Serializable {

	private static final long serialVersionUID = -8170926316651950433L;

	@Attribute(name = "title", required = false)
	public String title;

	@Attribute(name = "text", required = false)
	public String text;

	@Attribute(name = "leftButtonLabel", required = false)
	public String leftButtonLabel;

	@Attribute(name = "rightButtonLabel", required = false)
	public String rightButtonLabel;

	@Attribute(name = "isSignatureFromDriver", required = false)
	public String isSignatureFromDriver;

	@Attribute(name = "OutputFormat", required = false)
	public SignatureOutputFormat outputFormat;

	/**
	 * Without a title of its own the signature screen shows the action's name (none when no action is given, as
	 * for the place and order screens).
	 *
	 * @param order the selected order, or null to fill the variables from the place
	 */
	public SignatureBundle getSignatureBundle(ContextWrapper context, Place place, Order order,
			LanguageTranslator translator, ActionDefinition actionDefinition) {
		ITourEntryWithCacheSupport entry = order != null ? order : place;
		TourXmlAttributeSelector selector = new TourXmlAttributeSelector(entry, place, null);
		SignatureBundle bundle = new SignatureBundle();
		bundle.title = title != null ? format(title, selector, translator, context)
				: actionDefinition != null ? actionDefinition.getTranslatedActionName(context) : null;
		bundle.signatureText = format(text, selector, translator, context);
		bundle.leftButtonLabel = format(leftButtonLabel, selector, translator, context);
		bundle.rightButtonLabel = format(rightButtonLabel, selector, translator, context);
		bundle.isSignatureFromDriver = isSignatureFromDriver;
		bundle.setOutputFormat(outputFormat);
		return bundle;
	}

	private static String format(String value, TourXmlAttributeSelector selector, LanguageTranslator translator,
			ContextWrapper context) {
		if (value == null) {
			return null;
		}
		return XmlValueBaseFormater.format(selector, translator.translate(value), context);
	}
}
