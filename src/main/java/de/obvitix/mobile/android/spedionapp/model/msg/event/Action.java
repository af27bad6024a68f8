/*
 * Describes an event message written as an ev XML element. The event code goes in the required
 * attribute C. Optional attributes carry device, login, logout, timing and stop-cluster data, and
 * optional elements carry battery levels, tire info and attachments. Fields without Simple XML
 * annotations, such as name, stateName, timeout and the behaviour flags, stay in memory only and
 * are not written. Extra name/value pairs arrive through the IAnyAttributes methods and are kept
 * in additionalValues. getClone returns a copy made through clone(), or null if cloning fails.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.event;

import de.obvitix.mobile.android.spedionapp.model.login.LogOutReason;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tire.TireInfoForMessaging;
import de.obvitix.mobile.android.spedionapp.service.trailer.tag.BleBatteryLevelList;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.base.utils.serializer.IAnyAttributes;

import java.util.Date;
import java.util.HashMap;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ev", strict = false)
public class Action extends AbstractMessage implements IAnyAttributes {

    private static final long serialVersionUID = -6898580292064965884L;

    @Element(name = "BleBatteryLevels", required = false)
    public BleBatteryLevelList batteryLevelList;

    /**
     * This attribute is marked required, so serializing an Action whose eventcode is null fails in
     * Simple XML.
     */
    @Attribute(name = "C")
    public Integer eventcode;

    public HashMap<String, String> additionalValues = new HashMap<String, String>();
    public HashMap<String, String> additionalValuesLabels = new HashMap<String, String>();
    public Boolean canUserChangeAction = true;

    @Attribute(name = "IMEI", required = false)
    private String imei;

    @Attribute(name = "LogoutReason", required = false)
    private LogOutReason logOutReason;

    @Attribute(name = "LoginReason", required = false)
    private LoginData.LoginType loginReason;

    public String name;

    @Attribute(name = "RollingTimestamp", required = false)
    public String rollingTimestamp;
    @Attribute(name = "StandingTimestamp", required = false)
    public String standingTimestamp;

    @Attribute(name = "StartTime", required = false)
    private Date startTime;

    public String stateName;

    public Integer timeout;

    /**
     * Left null by default, so the attribute is omitted unless it is set.
     */
    @Attribute(name = "IsStopClusterAction", required = false)
    public Boolean isStopClusterAction = null;

    @Element(name = "TireInfo", required = false)
    public TireInfoForMessaging tireInfo;

    public boolean sendDrivingIntervallMsg = false;

    public boolean enableSilentMode = false;

    public Boolean isTrailerChangeEvent = null;

    public boolean isActionChangeWhileDrivingRequired = false;

    public Double drivingSpeedThreshold = null;

    public Integer automaticLogOffDelay = null;

    @Override
    public void addAnyAttribute(String name, String value) {
        // The map is public and can be set to null from outside, so it is recreated here. A
        // repeated name overwrites the earlier value.
        if (this.additionalValues == null)
            this.additionalValues = new HashMap<>();
        this.additionalValues.put(name, value);
    }

    @Override
    public HashMap<String, String> getAnyAttributes() {
        return additionalValues;
    }

    /**
     * Overridden only to annotate the inherited attachments. Simple XML needs the getter and
     * setter annotated as a matching pair named Attachments, so both overrides must change
     * together.
     */
    @Override
    @Element(name = "Attachments", required = false)
    public AttachmentList getAttachments() {
        return super.getAttachments();
    }

    public String getImei() {
        return imei;
    }

    public LogOutReason getLogOutReason() {
        return logOutReason;
    }

    public LoginData.LoginType getLoginReason() {
        return loginReason;
    }

    public Date getStartTime() {
        return startTime;
    }

    @Override
    @Element(name = "Attachments", required = false)
    public void setAttachments(AttachmentList attachments) {
        super.setAttachments(attachments);
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLogOutReason(LogOutReason logOutReason) {
        this.logOutReason = logOutReason;
    }

    public void setLoginReason(LoginData.LoginType loginReason) {
        this.loginReason = loginReason;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public Action getClone() {
        // If cloning throws CloneNotSupportedException, the stack trace is printed and null is
        // returned, so callers must check the result.
        Action action = null;
        try {
            action = (Action) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return action;
    }
}
