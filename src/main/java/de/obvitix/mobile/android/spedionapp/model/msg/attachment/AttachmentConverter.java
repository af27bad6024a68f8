/*
 * Simple XML converter that maps AbstractAttachment to a FileAttachment element. read takes the
 * name attribute and the element text and hands both to AttachmentBuilder, which builds the
 * concrete attachment; write emits the name and the Base64 data. Both directions need a context,
 * taken from the constructor or, when none was given, from DataProcessingService.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;
import org.xmlpull.v1.XmlPullParserException;

public class AttachmentConverter implements Converter<AbstractAttachment> {

    private ContextWrapper context;

    public AttachmentConverter() {
    }

    /**
     * The no-argument constructor leaves context null, so every call then falls back to the data
     * processing service's wrapper.
     */
    private ContextWrapper getContext() {
        if (context == null)
            return DataProcessingService.getDataprocessingContextWrapper();
        return context;
    }

    public AttachmentConverter(ContextWrapper context) {
        this.context = context;
    }

    @Override
    public AbstractAttachment read(InputNode node) throws Exception {
        LogEx.v("Attachment Converter read");

        String name = node.getAttribute("name").getValue();
        String data = node.getValue();

        AttachmentBuilder builder = new AttachmentBuilder();
        builder.setName(name);
        builder.setData(data);
        return builder.build(getContext());
    }

    @Override
    public void write(OutputNode node, AbstractAttachment value) {
        LogEx.v("Attachment Converter write");
        try {
            node.setName("FileAttachment");
            node.setAttribute("name", value.getName());
            node.setValue(value.getDataAsBase64(getContext()));
        } catch (Exception e) {
            LogEx.v("AttachmentConverter: FileAttachment write failure.", e);
        }
    }
}
