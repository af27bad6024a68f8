/*
 * Carries diagnostic results as a Simple XML message rooted at DiagnosticAcceptanceMsg. Callers
 * append tests, infos and service-partner inputs through the add methods, and serialization writes
 * them as the DiagnosticTests, DiagnosticInfos and ServicePartnerInfos elements. Because strict is
 * false, unknown elements in incoming XML are ignored.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.acceptance;

import de.obvitix.mobile.android.spedionapp.model.action.ActionInputResult;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;

import java.io.Serializable;
import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "DiagnosticAcceptanceMsg", strict = false)
public class DiagnosticAcceptanceMessage extends AbstractMessage implements Serializable {

    private static final long serialVersionUID = -4736113535811510499L;

    /**
     * All three lists start empty, so the add methods work straight after construction; required =
     * false lets a missing element deserialize without error.
     */
    @ElementList(name = "DiagnosticTests", required = false)
    private ArrayList<DiagnosticTest> diagnosticTests = new ArrayList<>();

    @ElementList(name = "DiagnosticInfos", required = false)
    private ArrayList<DiagnosticInfo> diagnosticInfos = new ArrayList<>();

    @ElementList(name = "ServicePartnerInfos", required = false)
    private ArrayList<ActionInputResult> servicePartnerInfos = new ArrayList<>();

    // For Serialization
    public DiagnosticAcceptanceMessage() {
        super();
    }

    public void addInfo(DiagnosticInfo diagnosticInfo) {
        this.diagnosticInfos.add(diagnosticInfo);
    }

    public void addServicePartnerInfo(ActionInputResult servicePartnerInfo) {
        this.servicePartnerInfos.add(servicePartnerInfo);
    }

    public void addTest(DiagnosticTest diagnosticTest) {
        this.diagnosticTests.add(diagnosticTest);
    }

    /**
     * Returns the live list, so changes made by the caller show up in the message.
     */
    public ArrayList<ActionInputResult> getServicePartnerInfos() {
        return servicePartnerInfos;
    }
}
