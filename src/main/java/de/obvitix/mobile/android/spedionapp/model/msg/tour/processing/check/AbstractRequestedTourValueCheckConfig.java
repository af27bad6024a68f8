/*
 * Base for XML-configured checks of tour-requested values; each subclass implements check and uses
 * the shared dialog text and warning level, which defaults to WARN.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public abstract class AbstractRequestedTourValueCheckConfig {
    @Attribute(name = "dialogText", required = false)
    private String dialogText;
    @Attribute(name = "warningLevel", required = false)
    public RequestedTourValueWarningLevel warningLevel = RequestedTourValueWarningLevel.WARN;

    public abstract TourRequestedValuesCheckResult check(TourValueCheckContext tourValueCheckContext);

    /**
     * Returns an empty string instead of null, so callers can translate and format it directly.
     */
    public String getDialogText() {
        return dialogText == null ? "" : dialogText;
    }

    public enum RequestedTourValueWarningLevel {WARN, STRICT}


}
