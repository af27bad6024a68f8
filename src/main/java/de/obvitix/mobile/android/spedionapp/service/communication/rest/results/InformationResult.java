package de.obvitix.mobile.android.spedionapp.service.communication.rest.results;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A plain answer of the web service: "OK" for a call done, or an information such as the version
 * or "RESET" for a device to be wiped.
 */
@Root(name = "InformationResult", strict = false)
public class InformationResult extends AbstractResult {

    public static final InformationResult OK = new InformationResult("OK");

    @Element(name = "Description", required = false)
    public String Description;

    public InformationResult() {
    }

    public InformationResult(String description) {
        this.Description = description;
    }

    /**
     * Equal to another information result with the same description.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof InformationResult)) {
            return false;
        }
        String other = ((InformationResult) obj).Description;
        return Description == null ? other == null : Description.equals(other);
    }

    @Override
    public int hashCode() {
        return Description == null ? 0 : Description.hashCode();
    }

    @Override
    public String toString() {
        return "InformationResult: " + Description;
    }
}
