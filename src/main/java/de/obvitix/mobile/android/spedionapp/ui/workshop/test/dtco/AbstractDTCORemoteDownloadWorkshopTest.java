package de.obvitix.mobile.android.spedionapp.ui.workshop.test.dtco;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.task.jobs.RemoteDownloadTaskJob;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractServiceBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;

/**
 * Base of the tests following one download job of the remote download (a driver card or the
 * vehicle unit). The download itself is started by the screen.
 */
public abstract class AbstractDTCORemoteDownloadWorkshopTest extends AbstractServiceBasedWorkshopTest {

	private static final long serialVersionUID = 6403395263962536510L;

	private final RemoteDownloadTaskJob job;

	public AbstractDTCORemoteDownloadWorkshopTest(int nameResId, IServiceDataPublisher publisher, ContextWrapper context, RemoteDownloadTaskJob job) {
		super(nameResId, publisher, context);
		this.job = job;
	}

	public RemoteDownloadTaskJob getJob() {
		return job;
	}

	@Override
	public void onDataserviceConnected(IBundlePublisher bundlePublisher) {
	}
}
