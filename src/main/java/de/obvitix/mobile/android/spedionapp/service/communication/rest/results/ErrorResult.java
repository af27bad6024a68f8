package de.obvitix.mobile.android.spedionapp.service.communication.rest.results;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The web service's answer when it refuses or fails a call: its error code, a description and
 * optional extra details.
 */
@Root(name = "ErrorResult", strict = false)
public class ErrorResult extends AbstractResult {

    @Element(name = "Code", required = false)
    public int Code;

    @Element(name = "Description", required = false)
    public String Description;

    @Element(name = "AdditionalErrorInfos", required = false)
    public String AdditionalErrorInfos;
}
