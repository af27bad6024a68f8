package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.data.Administrator;
import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleList;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A maintenance message from the server carries commands of one family each (inventory,
 * files, repair, trailers, probes), carried out by the maintenance processing logic and answered to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceCommandFamiliesTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private ServiceWithBackend app;

	@Before
	public void setUp() throws Exception {
		PrefsHelper.savePref(context, "ACTION_DEFINITION", "<actiondefinitions><staticactions>"
				+ "<actiondefinition label=\"SupportInfoWithAttachment\" form=\"99\"/>"
				+ "<actiondefinition label=\"AppInfosResponse\" form=\"98\"/></staticactions></actiondefinitions>");
		ActionDefinitionBuilder.getInstance(context).reload(context);
		// an activated device: attachments go up under its customer
		Administrator administrator = new Administrator();
		administrator.Customer = new Customer();
		administrator.Customer.Id = 1;
		administrator.saveAsPreference(context);
		app = new ServiceWithBackend();
	}

	@After
	public void tearDown() throws Exception {
		app.stop();
		for (String key : new String[] { "ACTION_DEFINITION", "ADMINISTRATOR", "WEBVIEW_CACHE_RESET_REQUIRED", "VEHICLE_MANAGEMENT_DATA",
				"VEHICLE_MANAGEMENT_TRAILERS_AND_LOADCARIERS", "TRAILER_MANAGEMENT_DEFINITIONS" }) {
			PrefsHelper.resetPref(context, key);
		}
	}

	/** The server asks for the device infos and the app infos; both go up. */
	@Test
	public void deviceAndAppInfosAreSentOnRequest() throws Exception {
		app.deliver("<maintenance ID=\"9600\"><GET_DEVICEINFOS/><GET_APP_INFOS_REQUEST/></maintenance>");

		String device = app.sentXml("deviceInfoMaintenanceMessage", "<DEVICEINFO>");
		assertNotNull(device);
		assertTrue(device, device.contains("device_id=\"" + ServiceWithBackend.DEVICE + "\"") && device.contains("<SOFTWARE"));
		String appInfos = app.sentXml("ev", "C=\"98\"");
		assertNotNull(appInfos);
		assertTrue(appInfos, appInfos.contains("DeviceId=\"" + ServiceWithBackend.DEVICE + "\"") && appInfos.contains("OutgoingQueueSize="));
	}

	/** A file the server names in the app folder goes up with a support info. */
	@Test
	public void aRequestedFileIsSentToTheServer() throws Exception {
		File file = new File(FileHelper.getObvitixFolder(), "Logs/probe.txt");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), "probe line");

		app.deliver("<maintenance ID=\"9601\"><FILE_REQUEST><path>Logs/probe.txt</path></FILE_REQUEST></maintenance>");

		String answer = app.sentXml("ev", "attachmentName=\"probe.txt\"");
		assertNotNull(answer);
		String data = Base64.getEncoder().encodeToString("probe line".getBytes(StandardCharsets.UTF_8));
		assertTrue(answer, answer.contains("attachmentData=\"" + data + "\""));
	}

	/** The server asks to reset the web view cache; the browser screen finds the reset due. */
	@Test
	public void theWebViewCacheResetIsMarkedDue() throws Exception {
		app.deliver("<maintenance ID=\"9602\"><RESET_WEBVIEW_CACHE/></maintenance>");

		assertNotNull(ServiceWithBackend.await(() -> PrefsHelper.loadBooleanPref(context, "WEBVIEW_CACHE_RESET_REQUIRED") ? true : null));
	}

	/** The server attaches a known trailer to the truck, then detaches it. */
	@Test
	public void aTrailerIsAttachedAndDetachedByCommand() throws Exception {
		Vehicle truck = new Vehicle();
		truck.Id = 3;
		truck.setSubCategory("Tractor");
		truck.saveAsPreference(context);
		PrefsHelper.resetPref(context, "VEHICLE_MANAGEMENT_DATA");
		Vehicle trailer = new Vehicle(4, "4444", "TRAILER1", null, null);
		trailer.setSubCategory("Reefer");
		VehicleList trailers = new VehicleList();
		trailers.setVehicles(new ArrayList<>(List.of(trailer)));
		trailers.saveTrailersAndLoadcarieresAsPreference(context);
		PrefsHelper.savePref(context, "TRAILER_MANAGEMENT_DEFINITIONS", "<TrailerManagementDefinitions>"
				+ "<TrailerList><TrailerManagementTrailer type=\"Reefer\"/></TrailerList>"
				+ "<VehicleList><TrailerManagementVehicle type=\"Tractor\" trailerCapacity=\"1\"><allowedTrailers>"
				+ "<TrailerManagementTrailer type=\"Reefer\"/></allowedTrailers></TrailerManagementVehicle></VehicleList>"
				+ "<LoadCarrierList/></TrailerManagementDefinitions>");

		app.deliver("<maintenance ID=\"9603\"><TRAILER_ATTACH_COMMAND><TrailerId>4</TrailerId></TRAILER_ATTACH_COMMAND></maintenance>");
		assertNotNull(ServiceWithBackend.await(() -> VehicleManagementData.loadFromPreference(context).getTrailer(4)));

		app.deliver("<maintenance ID=\"9604\"><TRAILER_DETACH_COMMAND><TrailerId>4</TrailerId></TRAILER_DETACH_COMMAND></maintenance>");
		assertNotNull(ServiceWithBackend.await(() -> VehicleManagementData.loadFromPreference(context).getTrailers().isEmpty() ? true : null));
	}

	/** The server has the app fetch a URL; the HTTP status and the page go up. */
	@Test
	public void aWebUrlIsFetchedAndItsResultReported() throws Exception {
		app.deliver("<maintenance ID=\"9605\"><REQUEST_WEB_URL_COMMAND><url>" + app.backend.getUrl() + "version</url>"
				+ "</REQUEST_WEB_URL_COMMAND></maintenance>");

		String answer = app.sentXml("ev", "HTTP_STATUS_CODE");
		assertNotNull(answer);
		assertTrue(answer, answer.contains("HTTP_STATUS_CODE=\"200\""));
		// the page itself goes up as the attachment
		String file = answer.replaceAll("(?s).*/files/([^\"]+)\".*", "$1");
		String page = new String(app.backend.store().file(file), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("back-end stand-in 1.0"));
	}
}
