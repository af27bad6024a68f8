/*
 * Turns an answer stream of the web service into a typed result object. A static map from XML root
 * tag to result class is filled once, from the Root annotation of each registered class. Create
 * reads the whole stream into text and takes the root tag to pick the class. It then either walks
 * the node tree itself for a ListResult or hands the full text to Simple XML. readError runs error
 * bodies through the same path and turns every failure into null.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.rest.results;

import de.obvitix.mobile.android.spedionapp.model.data.Administrator;
import de.obvitix.mobile.android.spedionapp.model.data.AuthenticationTokens;
import de.obvitix.mobile.android.spedionapp.model.data.Device;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.NavigationLicenseActivationResponse;
import de.obvitix.mobile.android.spedionapp.model.data.Settings;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleList;
import de.obvitix.mobile.android.spedionapp.model.document.Directory;
import de.obvitix.mobile.android.spedionapp.model.fueling.FuelingAccessTokenResult;
import de.obvitix.mobile.android.spedionapp.model.fueling.GasStationResult;
import de.obvitix.mobile.android.spedionapp.model.geocode.ResolveCountryResult;
import de.obvitix.mobile.android.spedionapp.model.login.AdminLoginResult;
import de.obvitix.mobile.android.spedionapp.model.login.singleTour.CreateTestTourResult;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.PresignedDownloadUrl;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.PresignedUploadUrl;
import de.obvitix.mobile.android.spedionapp.model.msg.tire.TireInfoForMessaging;
import de.obvitix.mobile.android.spedionapp.model.route.CalculateRouteResponse;
import de.obvitix.mobile.android.spedionapp.model.task.restful.msgs.TaskExecutionInfoList;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.DeviceByMacResult;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureGraphData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoList;
import de.obvitix.mobile.android.spedionapp.model.translation.SupportedTranslationLanguages;
import de.obvitix.mobile.android.spedionapp.model.translation.TranslationResult;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.ParsingErrorRestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.document.DocumentTreeHash;
import de.obvitix.mobile.android.spedionapp.service.document.protect.ProtectedDocumentUrlResponse;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.wifi.TruckboxWifiAccessToken;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.NodeBuilder;

/**
 * An answer of the web service. The XML root tag names the result class (see the Root annotation
 * of each class); a ListResult holds messages, every other result is read with Simple XML.
 */
public abstract class AbstractResult {

    /**
     * Root tag to result class, filled from the Root annotation of each result class.
     */
    private static final HashMap<String, Class<? extends AbstractResult>> ResultTypeResolver = new HashMap<String, Class<? extends AbstractResult>>();

    static {
        // If two classes share a root name, the one registered later replaces the earlier one in
        // the map. A result class missing from this list makes Create throw for each answer of
        // that type.
        register(ErrorResult.class);
        register(NoVehicleAssignedToDeviceErrorResult.class);
        register(InformationResult.class);
        register(ListResult.class);
        register(Administrator.class);
        register(AdminLoginResult.class);
        register(AuthenticationTokens.class);
        register(CalculateRouteResponse.class);
        register(CreateTestTourResult.class);
        register(Device.class);
        register(DeviceByMacResult.class);
        register(Directory.class);
        register(DocumentTreeHash.class);
        register(Driver.class);
        register(FuelingAccessTokenResult.class);
        register(GasStationResult.class);
        register(NavigationLicenseActivationResponse.class);
        register(PresignedDownloadUrl.class);
        register(PresignedUploadUrl.class);
        register(ProtectedDocumentUrlResponse.class);
        register(ResolveCountryResult.class);
        register(Settings.class);
        register(SupportedTranslationLanguages.class);
        register(TaskExecutionInfoList.class);
        register(TireInfoForMessaging.class);
        register(TrailerTemperatureGraphData.class);
        register(TrailerTemperatureInfoList.class);
        register(TranslationResult.class);
        register(TruckboxWifiAccessToken.class);
        register(Vehicle.class);
        register(VehicleList.class);
    }

    private static void register(Class<? extends AbstractResult> resultClass) {
        final Root root = resultClass.getAnnotation(Root.class);
        // A class without a Root annotation is skipped without notice, so answers of that class
        // are later reported as unknown.
        if (root != null) {
            ResultTypeResolver.put(root.name(), resultClass);
        }
    }

    /**
     * Reads the answer as the result class its root tag names. An unknown root tag gives a
     * ParsingErrorRestfulSimpexException with code 99999.
     */
    public static AbstractResult Create(InputStream in) throws Exception {
        // The stream is copied to a string first because it is parsed twice: once as nodes to find
        // the root tag and once more by the serializer. Reading the stream directly for the first
        // parse would consume it.
        final String xml = convertStreamToString(in);
        final InputNode root = NodeBuilder.read(new StringReader(xml));
        // The lookup is an exact, case-sensitive match of the root tag name against the registered
        // names.
        final Class<? extends AbstractResult> type = ResultTypeResolver.get(root.getName());
        if (type == null) {
            throw new ParsingErrorRestfulSimpexException("Unbekannte Antwort des Webservice: <" + root.getName() + ">", 99999);
        }
        // Each child of a ListResult is a message whose class depends on its own tag, so it is
        // read from the node already opened here, not deserialized from the text.
        if (type == ListResult.class) {
            return ListResult.read(root);
        }
        return SimpleXMLSerializer.deserializeFromString(type, xml);
    }

    /**
     * The whole stream as UTF-8 text; null for no stream. The stream is read to its end but not
     * closed.
     */
    public static String convertStreamToString(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // All bytes are collected before decoding, so a multi-byte UTF-8 character split across
        // two 8192-byte reads still decodes correctly.
        final byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The error result in an error response body, or null when there is none or the body is
     * something else.
     */
    public static ErrorResult readError(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            final AbstractResult result = Create(in);
            // An answer that parses but is no error, such as an InformationResult, also gives
            // null. A NoVehicleAssignedToDeviceErrorResult extends ErrorResult, so it is returned
            // with its driver.
            return (result instanceof ErrorResult) ? (ErrorResult) result : null;
        } catch (Exception e) {
            // Every failure is logged and swallowed, including an unknown root tag and an
            // IOException while reading. Callers must therefore treat null as "no error details".
            LogEx.e(e);
            return null;
        }
    }
}
