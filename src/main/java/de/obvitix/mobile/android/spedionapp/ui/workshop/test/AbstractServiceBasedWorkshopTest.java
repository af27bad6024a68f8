/*
 * Base for workshop tests that are fed by a shared IServiceDataPublisher. Both constructors store
 * the publisher and subscribe the test as its listener during construction. finish and the four
 * data callbacks are empty, so a subclass overrides only those it needs.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoRemoteDownloadStateInfo;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;

public abstract class AbstractServiceBasedWorkshopTest extends AbstractWorkshopTest implements IServiceDataListener {
    private final IServiceDataPublisher serviceDataPublisher;

    public AbstractServiceBasedWorkshopTest(int nameId, IServiceDataPublisher serviceDataPublisher, ContextWrapper context) {
        super(nameId, context);
        this.serviceDataPublisher = serviceDataPublisher;
        // This runs before any subclass constructor body, so a callback that arrives at once may
        // see subclass fields that are still unset.
        getServiceDataPublisher().addListener(this);
    }

    public AbstractServiceBasedWorkshopTest(String name, IServiceDataPublisher serviceDataPublisher, ContextWrapper context) {
        super(name, context);
        this.serviceDataPublisher = serviceDataPublisher;

        getServiceDataPublisher().addListener(this);
    }

    @Override
    public void finish() {
    }

    protected IServiceDataPublisher getServiceDataPublisher() {
        return serviceDataPublisher;
    }

    @Override
    public void onDtcoRemoteDownloadStateEvent(IDtcoStateEvent event) {

    }

    @Override
    public void onDtcoRemoteDownloadStateInfo(DtcoRemoteDownloadStateInfo stateInfo) {

    }

    @Override
    public void onFMSSummary(FmsSummary summary) {

    }

    @Override
    public void onFmsErrorEvent(IFmsEvent event) {

    }
}
