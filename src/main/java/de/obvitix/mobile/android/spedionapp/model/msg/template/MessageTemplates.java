package de.obvitix.mobile.android.spedionapp.model.msg.template;

import de.obvitix.mobile.android.spedionapp.model.base.Translatation;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The text message templates, stored as XML in the preference MESSAGE_TEMPLATES, with the
 * translations of their labels.
 */
@Root(name = "messagetemplates", strict = false)
public class MessageTemplates {

	@ElementList(entry = "messagetemplate", inline = true, required = false)
	public List<MessageTemplate> messagetemplate = new ArrayList<MessageTemplate>();

	@Element(name = "translation", required = false)
	public Translatation translation;
}
