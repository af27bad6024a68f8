/*
 * Builds the remote download test category. It always holds three fixed tests and, only in manual
 * remote download mode, one more test for each configured job, chosen by the job's download type.
 * Driver card jobs get a test for slot 1 or 2, any other non-null type gets the vehicle data test,
 * and jobs with a null type are skipped. The two driver tests share one base that derives the
 * title, the no-card text and the active slot from the slot it was given.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.dtco;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadTaskType;
import de.obvitix.mobile.android.spedionapp.model.task.jobs.RemoteDownloadTaskJob;
import de.obvitix.mobile.android.spedionapp.ui.workshop.ManualRemoteDownloadConfig;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkShopTestCategory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestMode;
import de.obvitix.mobile.fms.apapter.cangine.download.DtcoDriverSlot;

/**
 * The remote download tests: enabled, connection, authentication and, for the manual download,
 * one test per configured download job (driver card 1 or 2, vehicle unit).
 */
public class RemoteDLWorkshopTestCategory extends AbstractWorkShopTestCategory {

	private static final long serialVersionUID = -2911403185716547702L;

	public RemoteDLWorkshopTestCategory(ContextWrapper context, IServiceDataPublisher publisher, ManualRemoteDownloadConfig config, WorkshopTestMode mode) {
		super(R.string.manual_remote_download_activity_title, R.string.workshop_test_dtc_remote_download_category_desc, context);
		addTest(new DTCORemoteDownlodEnabledWorkshopTest(publisher, context));
		addTest(new DTCOConnectionWorkshopTest(publisher, context));
		addTest(new DTCOAuthenticationWorkshopTest(publisher, context));

		// In Diagnosis mode, or when the config or its job list is missing, only the three fixed
		// tests remain. Example: jobs of type driver 1, driver 2 and one other type give six tests
		// in that order. Two driver 1 jobs would give two Driver1 tests that share one saved-state
		// entry.
		if (mode == WorkshopTestMode.MaunalRemoteDownload && config != null && config.jobs != null) {
			for (RemoteDownloadTaskJob job : config.jobs) {
				DtcoRemoteDownloadTaskType type = job.getDownloadType();
				if (type == DtcoRemoteDownloadTaskType.DownloadDriver1CardData) {
					addTest(new Driver1DataWorkshopTest(publisher, context, job));
				} else if (type == DtcoRemoteDownloadTaskType.DownloadDriver2CardData) {
					addTest(new Driver2DataWorkshopTest(publisher, context, job));
				} else if (type != null) {
					addTest(new DTCORemoteDownlodVehicleDataWorkshopTest(publisher, context, job));
				}
			}
		}
	}

	/**
	 * Follows the download of the driver card in one slot. The saved state is kept per class, so
	 * each slot has its own subclass.
	 */
	private abstract static class DriverDataWorkshopTest extends AbstractDTCORemoteDownlodDriverDataWorkshopTest {

		private static final long serialVersionUID = 5008121646337785062L;

		private final DtcoDriverSlot slot;

		DriverDataWorkshopTest(IServiceDataPublisher publisher, ContextWrapper context, RemoteDownloadTaskJob job, DtcoDriverSlot slot) {
			// The name resource is chosen the same way as in getTitleId, from the parameter,
			// because super must run before the slot field is set.
			super(slot == DtcoDriverSlot.Driver1 ? R.string.workshop_test_dtc_remote_download_driver1_title : R.string.workshop_test_dtc_remote_download_driver2_title,
					publisher, context, job);
			this.slot = slot;
		}

		@Override
		protected int getTitleId() {
			return slot == DtcoDriverSlot.Driver1 ? R.string.workshop_test_dtc_remote_download_driver1_title : R.string.workshop_test_dtc_remote_download_driver2_title;
		}

		@Override
		protected int getNoDriverCardId() {
			// Any slot other than Driver1 gets the slot 2 text.
			return slot == DtcoDriverSlot.Driver1 ? R.string.workshop_test_dtc_remote_download_no_card_slot_1 : R.string.workshop_test_dtc_remote_download_no_card_slot_2;
		}

		@Override
		protected DtcoDriverSlot getActiveCardSlot() {
			return slot;
		}
	}

	/**
	 * This subclass and Driver2DataWorkshopTest add nothing but their own class, which gives each
	 * slot its own saved-state key.
	 */
	private static class Driver1DataWorkshopTest extends DriverDataWorkshopTest {

		private static final long serialVersionUID = 3380117826391402213L;

		Driver1DataWorkshopTest(IServiceDataPublisher publisher, ContextWrapper context, RemoteDownloadTaskJob job) {
			super(publisher, context, job, DtcoDriverSlot.Driver1);
		}
	}

	private static class Driver2DataWorkshopTest extends DriverDataWorkshopTest {

		private static final long serialVersionUID = -8015566017917442990L;

		Driver2DataWorkshopTest(IServiceDataPublisher publisher, ContextWrapper context, RemoteDownloadTaskJob job) {
			super(publisher, context, job, DtcoDriverSlot.Driver2);
		}
	}
}
