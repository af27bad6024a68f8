/*
 * Sends device requests to a REST webservice and turns its XML or form responses into typed result
 * objects. Each public call builds a path, usually with the device identity, and goes through get,
 * post or postFormData. All three end in one exec method. exec takes the base URL from a URL
 * chooser and sets timeouts from a pluggable algorithm. It may gzip the body, adds Bearer or Basic
 * authorization, and passes the response stream to a result creator. Callers then check the result
 * type, which turns an ErrorResult or an unexpected type into an exception. A 401 refreshes the
 * token and retries once; a 403 with error code 450 clears tokens and may reset the app.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.rest;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;

import de.obvitix.mobile.android.base.util.HTTPSConnectionHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Administrator;
import de.obvitix.mobile.android.spedionapp.model.data.AuthenticationTokens;
import de.obvitix.mobile.android.spedionapp.model.data.Device;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.NavigationLicenseActivationResponse;
import de.obvitix.mobile.android.spedionapp.model.data.Settings;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleList;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleWithTrailers;
import de.obvitix.mobile.android.spedionapp.model.document.Directory;
import de.obvitix.mobile.android.spedionapp.model.document.DocumentFile;
import de.obvitix.mobile.android.spedionapp.model.fueling.FuelingAccessTokenResult;
import de.obvitix.mobile.android.spedionapp.model.fueling.GasStationResult;
import de.obvitix.mobile.android.spedionapp.model.geocode.ResolveCountryResult;
import de.obvitix.mobile.android.spedionapp.model.login.AdminLoginRequest;
import de.obvitix.mobile.android.spedionapp.model.login.AdminLoginResult;
import de.obvitix.mobile.android.spedionapp.model.login.singleTour.CreateTestTourResult;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.PresignedDownloadUrl;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.PresignedUploadUrl;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.DeviceInfoMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.FmsAdapterInfosUpdateMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.MaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.NaviInfosUpdateMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.UpdateFinishedMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.GetDeviceInfosMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.UpdateAppMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.deviceinfo.DeviceInfoMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.msg.tire.TireInfoForMessaging;
import de.obvitix.mobile.android.spedionapp.model.route.CalculateRouteRequest;
import de.obvitix.mobile.android.spedionapp.model.route.CalculateRouteResponse;
import de.obvitix.mobile.android.spedionapp.model.task.restful.msgs.TaskExecutionInfoList;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.DeviceByMacResult;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureGraphData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoList;
import de.obvitix.mobile.android.spedionapp.model.translation.SupportedTranslationLanguages;
import de.obvitix.mobile.android.spedionapp.model.translation.TranslationRequest;
import de.obvitix.mobile.android.spedionapp.model.translation.TranslationResult;
import de.obvitix.mobile.android.spedionapp.service.communication.WebserviceUrlChooser;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.AttachmentUploadException;
import de.obvitix.mobile.android.spedionapp.service.communication.fallback.WebServiceUrlChooserWithOnlineFallbackLookUp;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.ErrorResultRestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.InternalWebserviceRestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.NoVehicleAssignedToDeviceRestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.ParsingErrorRestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexExceptionTranslator;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.WebServiceNotReachableRestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.auth.AccessTokenExpiredOrInvalidRestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.auth.RefreshTokenExpiredOrInvalidRestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.ErrorResult;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.InformationResult;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.ListResult;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.MessageStatus;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.NoVehicleAssignedToDeviceErrorResult;
import de.obvitix.mobile.android.spedionapp.service.communication.timeout.HttpTimeoutAlgoFactory;
import de.obvitix.mobile.android.spedionapp.service.communication.timeout.IHttpTimeoutAlgo;
import de.obvitix.mobile.android.spedionapp.service.device.time.NtpTimeHelper;
import de.obvitix.mobile.android.spedionapp.service.device.time.TimeInfos;
import de.obvitix.mobile.android.spedionapp.service.document.DocumentManagementLogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.document.DocumentTreeHash;
import de.obvitix.mobile.android.spedionapp.service.document.protect.ProtectedDocumentUrlRequest;
import de.obvitix.mobile.android.spedionapp.service.document.protect.ProtectedDocumentUrlResponse;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.wifi.TruckboxWifiAccessToken;
import de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest.InternetSpeedTestGeneralHelper;
import de.obvitix.mobile.android.spedionapp.ui.login.AdministratorLoginActivity;
import de.obvitix.mobile.android.spedionapp.util.auth.AuthenticationTokenManager;
import de.obvitix.mobile.android.spedionapp.util.auth.AuthenticationTokenRepository;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.traffic.TrafficStatHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.StopwatchBoard;
import de.obvitix.mobile.base.utils.encoding.Base64;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.navigation.base.license.NavigationLicenseActivation;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import lombok.SneakyThrows;

public class RestfulSimpexClient {

    /**
     * Holds the access and refresh tokens shared by every request on this client. exec reads it to
     * decide whether to refresh before sending, addAuth reads the bearer token from it,
     * handleErrorCodes marks tokens expired, and refreshAccessToken and runAdministratorLogin
     * store new tokens in it.
     */
    private final AuthenticationTokenManager authenticationTokenManager;
    /**
     * Holds the application-level context taken from the constructor argument, not the argument
     * itself. It is used for string resources, preferences and starting the activation activity in
     * resetApp.
     */
    private final Context applicationContext;
    /**
     * Supplies the base URL that exec prefixes to every method path. Each failure handler calls
     * setCurrentUrlIsNotReachable on it, so the chooser learns about each failed request.
     */
    private final WebserviceUrlChooser webserviceUrlChooser;
    /**
     * Computed once in the constructor and embedded in most request paths, for example
     * "device/<id>/get/tours".
     */
    private final String deviceIdentity;
    /**
     * Read from preferences at construction and used only to build the Basic credentials, when
     * token authentication is disabled.
     */
    private final String user;
    private final String password;
    private final TrafficStatHelper trafficStatHelper;
    /**
     * Lazily filled Base64 form of "user:password". It stays null until getWebSericeCredentials
     * first runs and is then reused for every Basic-auth request.
     */
    private String webSericeCredentials = null;
    /**
     * Instance-wide stopwatch used by pushMessageToServer for the "Push" and "Push-Total" timings.
     * It is reset after each successful post.
     */
    StopwatchBoard st = new StopwatchBoard();

    /**
     * Reads the base URI and the Basic credentials from preferences, and builds the URL chooser
     * and token manager. setHttpTimeouts runs with the passed context before the
     * applicationContext field is assigned, so it must not read that field.
     */
    protected RestfulSimpexClient(Context applicationContext) {
        this.authenticationTokenManager = new AuthenticationTokenManager(new AuthenticationTokenRepository(applicationContext));
        this.webserviceUrlChooser = new WebServiceUrlChooserWithOnlineFallbackLookUp(getProp("WEBSERVICE_URI", applicationContext), applicationContext);
        this.deviceIdentity = DeviceInfoHelper.getUniqueDeviceID(applicationContext);
        this.user = getProp("WEBSERVICE_USER", applicationContext);
        this.password = getProp("WEBSERVICE_PASSWORD", applicationContext);
        this.trafficStatHelper = new TrafficStatHelper(applicationContext);
        setHttpTimeouts(applicationContext);
        this.applicationContext = applicationContext.getApplicationContext();
    }

    /**
     * Threshold in characters for gzip on string bodies. With compression allowed, a 150-character
     * body is sent plain and a 151-character body is gzipped. Byte-array bodies ignore this
     * threshold and follow allowCompression directly.
     */
    private static final int MIN_DATA_LENGTH_TO_USE_COMPRESSION = 150;

    /**
     * Provides the connect timeout and the read timeouts used by exec and downloadUrlBasedFile.
     * The read timeout can depend on body length through getHttpReadTimeoutForText. It is set in
     * the constructor and can be replaced through overrideTimeouts.
     */
    private IHttpTimeoutAlgo httpTimeoutAlgo;

    /**
     * One form field. exec URL-encodes both key and value when it builds an
     * application/x-www-form-urlencoded body. Callers skip optional fields whose value is null,
     * since URLEncoder.encode needs a non-null string.
     */
    public static class HttpParam {
        public String key;
        public String value;

        public HttpParam(String key, String value) {
            this.key = key;
            this.value = value;
        }

    }

    // region Webservice methods

    public Collection<IMessage> GetNotFinishedTours() throws InternalWebserviceRestfulSimpexException {
        // Fetches the open tours with a GET and returns the message collection of the ListResult.
        // Any RestfulSimpexException, including a wrong result type, is rewrapped as an
        // InternalWebservice exception. The wrapper keeps the message, cause and error code and
        // has its recoverable flag set to true.
        try {
            AbstractResult result = get("device/" + getDeviceIdentity() + "/get/tours");
            LogEx.v("TourLoadAtLoginCheck - GetNotFinishedTours");
            checkTypeAndRaiseException(result, ListResult.class);
            return ((ListResult) result).Messages;
        } catch (RestfulSimpexException e) {
            throw new InternalWebserviceRestfulSimpexException(e.getMessage(), e.getCause(), true, e.getErrorCode());
        }
    }

    /**
     * Same wrapping as GetNotFinishedTours, but returns the whole ListResult of unread messages
     * instead of only its message collection.
     */
    public ListResult GetNotReadedTextMsg() throws InternalWebserviceRestfulSimpexException {
        try {
            AbstractResult result = get("device/" + getDeviceIdentity() + "/get/all/unread/messagesV2");
            checkTypeAndRaiseException(result, ListResult.class);
            return (ListResult) result;
        } catch (RestfulSimpexException e) {
            throw new InternalWebserviceRestfulSimpexException(e.getMessage(), e.getCause(), true, e.getErrorCode());
        }
    }

    public NavigationLicenseActivationResponse activateNavigationLicenses(NavigationLicenseActivation activationMessage)
            throws ParsingErrorRestfulSimpexException
    {
        // Serializes the activation message to XML first. A serialization failure becomes a
        // non-recoverable parsing exception with code 99999, and no request is sent in that case.
        LogEx.v("activateNavigationLicenses");
        String content;
        try {
            content = SimpleXMLSerializer.serializeToString(activationMessage);
        } catch (Exception exception) {
            throw new ParsingErrorRestfulSimpexException("Das Serialisieren der zu sendenden Nachricht ist fehlgeschlagen.", exception, false, 99999);
        }
        AbstractResult result = post("navigation/activate/" + getDeviceIdentity(), content);
        checkTypeAndRaiseException(result, NavigationLicenseActivationResponse.class);
        return (NavigationLicenseActivationResponse) result;
    }

    public CalculateRouteResponse calculateRoute(CalculateRouteRequest request)
            throws ParsingErrorRestfulSimpexException {

        // Same serialize-then-post pattern as the license activation, but a serialization failure
        // carries code 400 instead of 99999.
        String content;
        try {
            content = SimpleXMLSerializer.serializeToString(request);
        } catch (Exception exception) {
            throw new ParsingErrorRestfulSimpexException("Das Serialisieren der zu sendenden Nachricht ist fehlgeschlagen.", exception, false, 400);
        }
        AbstractResult abstractResult = post("route/" + getDeviceIdentity() + "/calculate", content);

        checkTypeAndRaiseException(abstractResult, CalculateRouteResponse.class);
        return (CalculateRouteResponse) abstractResult;
    }

    public Administrator checkAdministrator(String administatorLogin, String administatorPassword) {
        // Sends the administrator name and password as form fields, with compression and token
        // auth enabled. The result must be exactly an Administrator, or checkTypeAndRaiseException
        // throws.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        pars.add(new HttpParam("name", administatorLogin));
        pars.add(new HttpParam("password", administatorPassword));
        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/check/administrator", pars);
        checkTypeAndRaiseException(result, Administrator.class);
        return (Administrator) result;
    }

    public CreateTestTourResult createSingleTestTour(String vehicleOrTrailerNameToAddTourTo) {
        // Passes useTokenAuth false, so exec neither refreshes a token nor adds any Authorization
        // header for this call. The result is cast directly to CreateTestTourResult.
        LogEx.v("createSingleTestTour");
        ArrayList<HttpParam> httpParams = new ArrayList<HttpParam>();
        httpParams.add(new HttpParam("vehicleNameToAddTourTo", vehicleOrTrailerNameToAddTourTo));
        return (CreateTestTourResult) postFormData("integrationtest/" + getDeviceIdentity() + "/add/testTour", httpParams, true, false);
    }

    public void downloadUrlBasedFile(final DocumentFile documentFile, IAbstractResultCreator resultCreator) {
        // Downloads in two steps. The webservice first turns the attachment URL into a presigned
        // download URL, then a plain GET goes to that URL without an Authorization header. Nothing
        // happens when the document has no URL.
        if (documentFile.getUrl() != null) {
            LogEx.v("StartDownloading " + documentFile.getName() + " at Byte " + documentFile.getDownloadedBytes());
            DocumentManagementLogFileWriter.writeLog("StartDownloading at Byte " + documentFile.getDownloadedBytes(), documentFile);
            PresignedDownloadUrl presignedUrlHttpResult = getAmazonUrlFromAttachmentUrl(documentFile.getUrl());

            HttpURLConnection connection = null;
            try {
                // Tag 4 marks this download's network traffic, and the matching stopTag(4) runs in
                // the finally block even on failure; exec uses tag 1 for its own requests.
                NetworkInfoHelper.startTag(4);
                URL url = new URL(presignedUrlHttpResult.getUrl());

                connection = HTTPSConnectionHelper.getConnection(url);
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(httpTimeoutAlgo.getHttpConnectTimeout());
                connection.setReadTimeout(httpTimeoutAlgo.getHttpReadTimeout());

                connection.connect();

                // handleErrorCodes throws for 404, -1, 500, 503, 401 and for a 403 with error code
                // 450. Other non-2xx codes reach the range check below, skip the result creator
                // without an exception, and are still logged as finished.
                handleErrorCodes(connection);

                if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
                    // The creator gets the raw stream and the Content-Encoding header and must
                    // decode and consume the stream here, because the finally block disconnects
                    // the connection right after.
                    resultCreator.create(connection.getContentEncoding(), connection.getInputStream());
                }
                DocumentManagementLogFileWriter.writeLog("Download Finished: ", documentFile);
            } catch (IOException e) {
                // handleIoException always throws WebServiceNotReachable with code 10002. Other
                // exceptions, including a token-expiry exception from handleErrorCodes, go to
                // handleGeneralException and become an InternalWebservice exception with code
                // 99999.
                handleIoException(e);
            } catch (Exception e) {
                handleGeneralException(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                NetworkInfoHelper.stopTag(4);
            }
        }
    }


    public void finishAttachmentChunk(String attachmentId, String preSignedUploadUrl, int fileSize, String fileHash, String fileContentType) {
        // Sends the presigned URL, the size, the hash and the content type without compression.
        // The server must answer with an InformationResult, otherwise an exception is thrown.
        LogEx.v("finishAttachmentChunk for " + attachmentId);
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        pars.add(new HttpParam("preSignedUploadUrl", preSignedUploadUrl));
        pars.add(new HttpParam("fileSize", "" + fileSize));
        pars.add(new HttpParam("fileHash", fileHash));
        pars.add(new HttpParam("fileContentType", fileContentType));
        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/attachment/" + attachmentId + "/finishChunk", pars, false);
        LogEx.v("finishAttachmentChunk completed ");
        checkTypeAndRaiseException(result, InformationResult.class);
    }

    public VehicleList getAllVehiclesOfCustomer(String optionalVehicleGroupName) {
        // The group filter is added only when non-null. Without it the body is an empty form
        // string and the request is still sent.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        if (optionalVehicleGroupName != null)
            pars.add(new HttpParam("optionalVehicleGroupName", optionalVehicleGroupName));
        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/get/androidVehiclesOfCustomer/", pars);
        checkTypeAndRaiseException(result, VehicleList.class);
        return (VehicleList) result;
    }

    public PresignedDownloadUrl getAmazonUrlFromAttachmentUrl(String attachmentUrl) {
        // Sent uncompressed; the returned PresignedDownloadUrl is what downloadUrlBasedFile opens
        // directly.
        LogEx.v("ADownload conversion from " + attachmentUrl);
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        pars.add(new HttpParam("AttachmentUrl", attachmentUrl));
        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/get/presignedDownloadUrl", pars, false);
        LogEx.v("ADownload conversion completed ");
        checkTypeAndRaiseException(result, PresignedDownloadUrl.class);
        return (PresignedDownloadUrl) result;
    }


    public TrailerTemperatureInfoList getCurrentTrailerDetailsByVehicleIds (VehicleWithTrailers vehicleWithTrailers) {
        // Sends the pulling vehicle ID, one pulledUnitsVehicleIds field per trailer, and the
        // default locale's language code, for example "de".
        LogEx.v("getCurrentTrailerDetailsByVehicleIds");
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        setVehicleWithTrailerParams(vehicleWithTrailers, pars);
        pars.add(new HttpParam("language", Locale.getDefault().getLanguage()));
        TrailerTemperatureInfoList trailerTemperatureInfoList = null;
        AbstractResult result = postFormData("trailerTemperature/" + getDeviceIdentity() + "/infoList", pars, false);
        checkTypeAndRaiseException(result, TrailerTemperatureInfoList.class);
        trailerTemperatureInfoList =  (TrailerTemperatureInfoList) result;
        return trailerTemperatureInfoList;
    }

    public Settings getCustomerSettings(int customerID) {
        // An empty parameter list becomes the empty string, so this posts a zero-length form body.
        // That length is below the compression threshold, so the body is never gzipped.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        AbstractResult result = postFormData("customer/" + customerID + "/get/settings", pars);
        checkTypeAndRaiseException(result, Settings.class);
        return (Settings) result;
    }

    public String getDeviceIdentity() {
        // Fixed at construction; every device-scoped path in this client includes it.
        return this.deviceIdentity;
    }

    public Device getDeviceInfoFromServer() {
        // Posting null content writes no body and uses the plain read timeout. Because the method
        // is POST, exec still sets doOutput and a text/xml Content-Type.
        LogEx.v("getDeviceInfoFromServer");
        AbstractResult abstractResult = post("device/" + getDeviceIdentity(), null);
        checkTypeAndRaiseException(abstractResult, Device.class);
        return (Device) abstractResult;
    }

    public InformationResult getDeviceResetFromServer() {
        // POSTs with no body like getDeviceInfoFromServer, and casts the result straight to
        // InformationResult.
        LogEx.v("getDeviceResetFromServer");
        AbstractResult abstractResult = post("device/" + getDeviceIdentity() + "/get/reset", null);
        return (InformationResult) abstractResult;
    }

    public Directory getDocumentTree(int vehicleID, int driverId, boolean includeProtectedDocuments) {
        ArrayList<HttpParam> languageParams = new ArrayList<HttpParam>();
        languageParams.add(new HttpParam("language", Locale.getDefault().getLanguage()));
        // The flag is appended to the query as "true" or "false" through string concatenation.
        AbstractResult abstractResult = get("vehicle/" + vehicleID + "/driver/" + driverId + "/get/documentTree?includeProtectedDocuments=" + includeProtectedDocuments);
        checkTypeAndRaiseException(abstractResult, Directory.class);
        return (Directory) abstractResult;
    }

    public DocumentTreeHash getDocumentTreeHash(int vehicleID, int driverId, boolean includeProtectedDocuments) {
        // Same path shape and flag as getDocumentTree, but the server returns a DocumentTreeHash
        // instead of the full Directory.
        AbstractResult abstractResult = get("vehicle/" + vehicleID + "/driver/" + driverId + "/get/sortedDocumentTreeHashWithConfirmationInfo?includeProtectedDocuments=" + includeProtectedDocuments);
        checkTypeAndRaiseException(abstractResult, DocumentTreeHash.class);
        return (DocumentTreeHash) abstractResult;
    }

    public Driver getDriver(String pin) {
        // Looks up the driver by PIN without assigning it; setDriver uses the same field name on
        // the "set/driver" path.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        pars.add(new HttpParam("driver_pin", pin));
        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/get/driver", pars);
        checkTypeAndRaiseException(result, Driver.class);
        return (Driver) result;
    }

    public Driver getDriverByDin(String din) {
        // Looks up the driver by DIN without assigning it; setDriverByDin uses the same field name
        // on the "set/driverByDin" path.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        pars.add(new HttpParam("driver_din", din));
        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/get/driverByDin", pars);
        checkTypeAndRaiseException(result, Driver.class);
        return (Driver) result;
    }

    public void getFile(final DocumentFile file, int vehicleId, IAbstractResultCreator resultCreator) {
        // The path ends with the count of bytes already downloaded, so a partial file resumes from
        // that offset; for 4096 stored bytes the path ends "/get/4096". The caller's creator gets
        // the stream, and retryCounter starts at 0.
        LogEx.v("StartDownloading " + file.getName() + " at Byte " + file.getDownloadedBytes());
        exec("vehicle/" + vehicleId + "/get/document/file/" + file.getCustomerTreeEntryId() + "/get/" + file.getDownloadedBytes(), "GET", "text/xml", null, null, resultCreator, true, true, 0);
        DocumentManagementLogFileWriter.writeLog("Download Finished: ", file);
    }


    public FuelingAccessTokenResult getFuelingAccessToken(String environment){
        // The environment value is appended to the query without URL encoding.
        AbstractResult result = get("fueling/" + getDeviceIdentity() + "/accessToken?environment=" + environment);
        checkTypeAndRaiseException(result, FuelingAccessTokenResult.class);
        return (FuelingAccessTokenResult) result;
    }

    public GasStationResult getGasStations(double latitude, double longitude, double maxRadiusInKm, String environment) {
        // The doubles are appended through Java's default string conversion, so latitude 52.5
        // appears as "latitude=52.5". No value in this query is URL-encoded.
        AbstractResult result = get("fueling/" + getDeviceIdentity() + "/gasStations?latitude=" + latitude + "&longitude=" + longitude + "&radiusInKm=" + maxRadiusInKm + "&environment=" + environment);
        checkTypeAndRaiseException(result, GasStationResult.class);
        return (GasStationResult) result;
    }

    public PresignedUploadUrl getPresignedAttachmentUploadUrl(String fileName, int fileSize, Context context) {
        // Reports the file's name and size plus the device model, Android version and build name.
        // The vehicle ID of the last stored vehicle is added only when one is stored in
        // preferences.
        LogEx.v("Generate AttachmentUploadUrl for " + fileName);
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        pars.add(new HttpParam("fileName", fileName));
        pars.add(new HttpParam("fileSize", "" + fileSize));
        pars.add(new HttpParam("deviceType", DeviceEnvironmentHelper.getModelName()));
        pars.add(new HttpParam("deviceAndroidVersion", DeviceInfoHelper.getAndroidVersion()));
        pars.add(new HttpParam("deviceBuildVersion", DeviceInfoHelper.getBuildName()));

        Vehicle lastVehicle = Vehicle.loadFromPreference(context);
        if (lastVehicle != null) {
            pars.add(new HttpParam("vehicleID", "" + lastVehicle.getID()));
        }

        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/get/presignedUploadUrl", pars, false);
        LogEx.v("AttachmentUploadUrl generation completed ");
        checkTypeAndRaiseException(result, PresignedUploadUrl.class);
        return (PresignedUploadUrl) result;
    }

    public ProtectedDocumentUrlResponse getProtectedDocumentUrl(int vehicleId, int driverId, int documentId, ProtectedDocumentUrlRequest protectedDocumentUrlRequest)
            throws ParsingErrorRestfulSimpexException {
        // Serializes the request to XML; a failure is logged and becomes a non-recoverable parsing
        // exception with code 99999 before any request.
        String content = "";
        try {
            content = SimpleXMLSerializer.serializeToString(protectedDocumentUrlRequest);
        } catch (Exception exception) {
            LogEx.e(exception);
            throw new ParsingErrorRestfulSimpexException("Das Serialisieren der zu sendenden Nachricht ist fehlgeschlagen.", exception, false, 99999);
        }
        AbstractResult result = post("vehicle/" + vehicleId + "/driver/" + driverId + "/get/document/protectedUrl/" + documentId, content);
        checkTypeAndRaiseException(result, ProtectedDocumentUrlResponse.class);
        return (ProtectedDocumentUrlResponse) result;
    }

    public String getRestfulSimpexVersion() {
        // The version text is carried in the Description field of the InformationResult.
        AbstractResult result = get("version");
        checkTypeAndRaiseException(result, InformationResult.class);
        return ((InformationResult)result).Description;
    }

    public TimeInfos getServerTime(ContextWrapper context) throws IOException {
        // Does not call the webservice; the offset comes from NtpTimeHelper, and its IOException
        // reaches the caller unchanged.
        NtpTimeHelper ntpHelper = new NtpTimeHelper(context);
        return new TimeInfos(ntpHelper.getOffset());
    }

    public SupportedTranslationLanguages getSupportedTranslationLanguages(){
        // A plain GET scoped by device identity; the result must be exactly
        // SupportedTranslationLanguages.
        AbstractResult result = get("translation/" + getDeviceIdentity() + "/languages");
        checkTypeAndRaiseException(result, SupportedTranslationLanguages.class);
        return (SupportedTranslationLanguages) result;
    }

    public  TaskExecutionInfoList getTaskExecutionInfo(TaskExecutionInfoList taskInfos)
            throws ParsingErrorRestfulSimpexException {
        // The list serializes itself through toXml, and the response is expected to be the same
        // list type filled by the server.
        String content = "";
        try {
            content = taskInfos.toXml();
        } catch (Exception exception) {
            throw new ParsingErrorRestfulSimpexException("Das Serialisieren der zu sendenden Nachricht ist fehlgeschlagen.", exception, false, 99999);
        }
        AbstractResult result = post("task/get/executionTimes", content);
        LogEx.i("task/get/executionTimes called " + result);
        checkTypeAndRaiseException(result, TaskExecutionInfoList.class);
        return (TaskExecutionInfoList) result;
    }

    public TireInfoForMessaging getTireInfo(VehicleWithTrailers vehicleWithTrailers) {
        LogEx.v("getTireInfo");
        // Sent as form data through postFormData with compression and token auth both enabled.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        setVehicleWithTrailerParams(vehicleWithTrailers, pars);
        AbstractResult result = postFormData("tire/info", pars, true);
        checkTypeAndRaiseException(result, TireInfoForMessaging.class);
        return (TireInfoForMessaging) result;
    }

    public VehicleList getTrailerAndLoadCariersOfCustomer(String optionalVehicleGroupName) {
        // Same optional group filter as getAllVehiclesOfCustomer, sent to the trailer and
        // load-carrier path instead.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        if (optionalVehicleGroupName != null)
            pars.add(new HttpParam("optionalVehicleGroupName", optionalVehicleGroupName));
        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/get/trailerOrLoadCariersOfCustomer/", pars);
        checkTypeAndRaiseException(result, VehicleList.class);
        return (VehicleList) result;
    }

    public Vehicle getTrailerOrLoadCarierByName(String name, boolean searchForNumberplate) {
        // The boolean is sent as the text "true" or "false" and tells the server to search the
        // number plate as well as the name.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        pars.add(new HttpParam("trailerOrLoadcarierName", name));
        pars.add(new HttpParam("searchForNumberplate", searchForNumberplate + ""));
        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/get/trailerOrLoadCarierByName/", pars);
        checkTypeAndRaiseException(result, Vehicle.class);
        return (Vehicle) result;
    }

    public Vehicle getTrailerOrLoadCarierByTag(String id) {
        // Looks up a trailer or load carrier by tag ID; the result must be exactly a Vehicle.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        pars.add(new HttpParam("trailerOrLoadcarierTag", id));
        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/get/trailerOrLoadCarierByTag/", pars);
        checkTypeAndRaiseException(result, Vehicle.class);
        return (Vehicle) result;
    }

    public Settings getTrailerSettings(int vehicleID) {
        // Same empty-body form post as getCustomerSettings, but keyed by vehicle ID.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        AbstractResult result = postFormData("vehicle/" + vehicleID + "/get/trailerSettings", pars);
        checkTypeAndRaiseException(result, Settings.class);
        return (Settings) result;
    }

    public TrailerTemperatureGraphData getTrailerTemperatureGraphData(VehicleWithTrailers vehicleWithTrailers, Date from, Date to, int selectedTrailerID) {
        LogEx.v("getTrailerTemperatureGraphData");
        // Unlike the info list, only the one selected trailer ID is sent. The time range goes out
        // as UTC strings from DateUtilities together with the locale language.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        setVehicleWithTrailerParamsForGraphData(vehicleWithTrailers, pars, selectedTrailerID);
        pars.add(new HttpParam("start", DateUtilities.toUTCZString(from)));
        pars.add(new HttpParam("end", DateUtilities.toUTCZString(to)));
        pars.add(new HttpParam("language", Locale.getDefault().getLanguage()));
        AbstractResult result = postFormData("trailerTemperature/" + getDeviceIdentity() + "/graphData", pars, true);
        checkTypeAndRaiseException(result, TrailerTemperatureGraphData.class);
        return (TrailerTemperatureGraphData) result;
    }

    public TruckboxWifiAccessToken getTruckboxWifiAccessToken() {
        // GET with the device identity as the last path segment; the result must be exactly a
        // TruckboxWifiAccessToken.
        AbstractResult result = get("truckbox/wifi/accessToken/" + getDeviceIdentity());
        LogEx.v("getTruckboxWifiAccessToken done");

        checkTypeAndRaiseException(result, TruckboxWifiAccessToken.class);
        return (TruckboxWifiAccessToken) result;
    }

    public ListResult getUnreadMessages(ContextWrapper context, Boolean includeTours) {
        LogEx.v("TourLoadAtLoginCheck - getUnread");

        String url = "messages/unreadV2/" + getDeviceIdentity();

        // isDriverSignedIn is the stored SIGNEDIN boolean, so the query always contains it.
        // includeTours is appended only when it is not null; for true the URL ends
        // "?isDriverSignedIn=true&includeTours=true".
        url += "?isDriverSignedIn=" + PrefsHelper.loadBooleanPref(context, "SIGNEDIN");

        if (includeTours != null) {
            url += "&includeTours=" + ((includeTours) ? "true" : "false");
        }

        AbstractResult abstractResult = get(url);
        // An ErrorResult with code 490 is not raised as an error. It is replaced by a one-element
        // ListResult holding a new maintenance message with a GetDeviceInfos command, so the
        // caller receives it like any other server message.
        if (abstractResult instanceof ErrorResult  && (((ErrorResult)abstractResult).Code == 490)) {
            ArrayList<IMessage> messageList = new ArrayList<>();
            MaintenanceMessage message = new MaintenanceMessage();
            message.generateUIDForMessage();
            message.addCommand(new GetDeviceInfosMaintenanceCommand());
            messageList.add(message);
            abstractResult = new ListResult(messageList);
        }
        checkTypeAndRaiseException(abstractResult, ListResult.class);
        return (ListResult) abstractResult;
    }

    public Vehicle getVehicle(int id) {
        // Empty-body form post to the vehicle's info path; the result must be exactly a Vehicle.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        AbstractResult result = postFormData("vehicle/" + id + "/get/infos", pars);
        checkTypeAndRaiseException(result, Vehicle.class);
        return (Vehicle) result;
    }

    public Settings getVehicleSettings(int vehicleID) {
        // Same empty-body form post as getTrailerSettings, on the vehicle settings path.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        AbstractResult result = postFormData("vehicle/" + vehicleID + "/get/settings", pars);
        checkTypeAndRaiseException(result, Settings.class);
        return (Settings) result;
    }

    public void overrideTimeouts(IHttpTimeoutAlgo httpTimeoutAlgo) {
        // Affects every later request on this instance, including the read timeout in exec and in
        // downloadUrlBasedFile.
        this.httpTimeoutAlgo = httpTimeoutAlgo;
    }

    public boolean pushMessageToServer(IMessage msg)
            throws NoVehicleAssignedToDeviceRestfulSimpexException,  ParsingErrorRestfulSimpexException
    {
        // "Push-Total" starts before serialization, so its time includes serialization retries as
        // well as the network call.
        st.start("Push-Total");
        String content = null;
        int serializeErrorCount = 0;
        try {
            // Only IncompatibleClassChangeError is retried. Attempts 1 and 2 log and raise the
            // count to 1 and 2, and a third failure rethrows to the outer catch. So at most three
            // attempts are made, and any other exception stops at once.
            while (content == null && serializeErrorCount < 3) {
                try {
                    content = msg.serializeToXml();
                    break;
                } catch (java.lang.IncompatibleClassChangeError err) {
                    if (serializeErrorCount < 2) {
                        LogEx.e("Das Serialisieren der zu sendenden Nachricht ist fehlgeschlagen. Es wird aber gleich nochmal versucht (" + serializeErrorCount + ").  Msg of type:"  + msg.getClass(), err);
                        serializeErrorCount++;
                    } else {
                        throw err;
                    }
                }
            }
        } catch (java.lang.IncompatibleClassChangeError err) {
            // Every serialization failure goes to the crash handler and the log before becoming a
            // non-recoverable parsing exception with code 99999.
            CrashHandler.getInstance().logException(err);
            LogEx.e("Das Serialisieren der zu sendenden Nachricht ist fehlgeschlagen. Msg of type:"  + msg.getClass(), err);
            throw new ParsingErrorRestfulSimpexException("Das Serialisieren der zu sendenden Nachricht ist fehlgeschlagen.", err, false, 99999);
        } catch (Exception exception) {
            CrashHandler.getInstance().logException(exception);
            LogEx.e("Das Serialisieren der zu sendenden Nachricht ist fehlgeschlagen. Msg of type:"  + msg.getClass(), exception);
            throw new ParsingErrorRestfulSimpexException("Das Serialisieren der zu sendenden Nachricht ist fehlgeschlagen.", exception, false, 99999);
        }

        try {
            Log.v("OBVITIX_APP_SEND_DATA", "Push msg to server " + msg.getID());
            st.start("Push");
            AbstractResult abstractResult = post("messages/add/" + getDeviceIdentity(), content);
            st.stop("Push");
            st.stop("Push-Total");
            LogEx.v(st.getResults());
            st.resetAll();

            // A NoVehicleAssignedToDeviceErrorResult becomes its own exception carrying the
            // server's Driver. Every other result must be an InformationResult.
            if (abstractResult instanceof NoVehicleAssignedToDeviceErrorResult) {
                throw new NoVehicleAssignedToDeviceRestfulSimpexException(((NoVehicleAssignedToDeviceErrorResult) abstractResult).Driver);
            } else {
                checkTypeAndRaiseException(abstractResult, InformationResult.class);
            }
            // Returns true only when the result equals InformationResult.OK. Any other
            // InformationResult returns false without an exception.
            return abstractResult.equals(InformationResult.OK);
        } catch (RestfulSimpexException e) {
            // Each RestfulSimpexException from the post or the type check is logged with the
            // message's class name and then rethrown unchanged.
            String informationText = "Senden einer Meldung vom Typ " + msg.getClass().getSimpleName() + " fehlgeschlagen.";
            WebserviceErrorLogger.logError(informationText, e);
            throw e;
        }
    }

    public void refreshAccessToken() {
        // Does nothing when an access token is already present. This lets a caller that lost a
        // race with another refresh skip a second request.
        if (!authenticationTokenManager.hasAccessToken()) {
            LogEx.v("refreshAccessToken - Thread: " + android.os.Process.myTid() +  " This: " + this);
            if (authenticationTokenManager.getRefreshToken() != null) {
                ArrayList<HttpParam> params = new ArrayList<>();
                params.add(new HttpParam("refreshToken", authenticationTokenManager.getRefreshToken()));

                // useTokenAuth is false here. With true, exec would call refreshAccessToken again,
                // because no access token exists yet, and would recurse. The refresh token travels
                // only as a form field.
                AbstractResult result = postFormData("auth/accessToken", params, false, false);
                checkTypeAndRaiseException(result, AuthenticationTokens.class);
                AuthenticationTokens tokens = (AuthenticationTokens) result;
                authenticationTokenManager.updateTokens(tokens);
                LogEx.v("refreshAccessToken - updated Tokens");
            } else {
                // Without a refresh token no request is possible, so the app reset runs, which
                // acts only if an administrator is registered.
                LogEx.e("Not valid Refresh Token found -> Reset App now");
                CrashHandler.getInstance().logWarning("Not valid Refresh Token found -> Reset App now");
                resetApp();
            }
        } else {
            LogEx.v("refreshAccessToken - already refreshed");
        }
    }

    public ResolveCountryResult resolveCountry(double latitude, double longitude)
    {
        // Coordinates are added to the query through default double-to-string conversion, so 48.1
        // and 11.5 give "latitude=48.1&longitude=11.5".
        AbstractResult result = get("geocode/resolvecountry?latitude=" +  latitude + "&longitude=" + longitude);
        checkTypeAndRaiseException(result, ResolveCountryResult.class);
        return (ResolveCountryResult) result;
    }

    public DeviceByMacResult resolveDeviceByMac(String macAddress)
    {
        // The MAC address is appended to the query without URL encoding.
        LogEx.v("resolveDeviceByMac " + macAddress);
        AbstractResult result = get("device/" + getDeviceIdentity() + "/get/deviceByMac?macAddress=" + macAddress);
        checkTypeAndRaiseException(result, DeviceByMacResult.class);
        return (DeviceByMacResult)result;
    }

    public AdminLoginResult runAdministratorLogin(String tourNrOrAdminLogin, String tourPinOrAdminPassword, ContextWrapper context)
            throws ParsingErrorRestfulSimpexException
    {
        // The request carries the device serial, the login pair, the app theme and version, and
        // the device info command of a freshly generated maintenance message.
        AdminLoginRequest request = new AdminLoginRequest();
        request.deviceSerial = getDeviceIdentity();
        request.tourNrOrAdminLogin = tourNrOrAdminLogin;
        request.tourPinOrAdminPassword = tourPinOrAdminPassword;
        request.appTheme = CompanyBrandingHelper.getBrandingThemeName(context);
        request.appVersion = DeviceInfoHelper.getAppVersion(context);

        DeviceInfoMaintenanceMessage deviceInfoMaintenanceMsg = DeviceInfoMaintenanceMessage.generate(context);
        request.deviceInfo = (DeviceInfoMaintenanceCommand) deviceInfoMaintenanceMsg.getSingleCommand();

        String content;
        try {
            content = request.toXml();
        } catch (Exception exception) {
            throw new ParsingErrorRestfulSimpexException("Das Serialisieren der zu sendenden Nachricht ist fehlgeschlagen.", exception, false, 99999);
        }
        // Sent uncompressed but with token auth left on. When token auth is enabled and no access
        // token exists, exec first tries a refresh.
        AbstractResult result = post("adminlogin/login", content, false);
        checkTypeAndRaiseException(result, AdminLoginResult.class);

        AdminLoginResult loginResult = (AdminLoginResult) result;
        // The tokens from the login result go into the token manager and are then nulled on the
        // returned object, so callers receive the administrator without them.
        authenticationTokenManager.updateTokens(loginResult.getAdministrator().AuthenticationTokens);
        loginResult.getAdministrator().AuthenticationTokens = null;
        return loginResult;
    }

    public boolean setDeviceInfo(DeviceInfoMaintenanceMessage message)
            throws ParsingErrorRestfulSimpexException {
        LogEx.v("setDeviceInfo");
        // Same body as updateDeviceInfo, the device info command as XML, but posted to
        // "device/add/<id>" rather than the update path.
        String content = "";
        try {
            content = SimpleXMLSerializer.serializeToString((DeviceInfoMaintenanceCommand)message.getSingleCommand());
        } catch (Exception exception) {
            throw new ParsingErrorRestfulSimpexException("Das Serialisieren der zu sendenden Nachricht ist fehlgeschlagen.", exception, false, 99999);
        }
        AbstractResult result = post("device/add/" + getDeviceIdentity(), content);
        LogEx.i("Device/add called " + result);
        checkTypeAndRaiseException(result, InformationResult.class);
        return true;
    }

    public Driver setDriver(String pin) {
        // Assigns the driver by PIN on the server; getDriver uses the same field name on the
        // "get/driver" path.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        pars.add(new HttpParam("driver_pin", pin));
        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/set/driver", pars);
        checkTypeAndRaiseException(result, Driver.class);
        return (Driver) result;
    }

    public Driver setDriverByDin(String din) {
        // Assigns the driver by DIN on the server; getDriverByDin uses the same field name on the
        // "get/driverByDin" path.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        pars.add(new HttpParam("driver_din", din));
        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/set/driverByDin", pars);
        checkTypeAndRaiseException(result, Driver.class);
        return (Driver) result;
    }

    public Driver setDriverByNFC(String id, Context context) {
        LogEx.i("setDriverByNFC " + id);
        // The NFC ID is sent as the driving_licence_tag form field to the "set/driverByTag" path.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        pars.add(new HttpParam("driving_licence_tag", id));

        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/set/driverByTag", pars);
        checkTypeAndRaiseException(result, Driver.class);
        return (Driver) result;
    }

    public  boolean setFmsAdapterInfo(FmsAdapterInfosUpdateMaintenanceMessage message) {
        // Returns true without any request when there are no adapter infos to report.
        if (message.getInfos() == null) {
            return true;
        }
        ArrayList<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("fms_adapter_type", message.getInfos().getFmsAdapterType()));
        params.add(new HttpParam("fms_adapter_hardware_version", message.getInfos().getFmsAdapterHardwareVersion()));
        params.add(new HttpParam("fms_adapter_software_version", message.getInfos().getFmsAdapterSoftwareVersion()));
        params.add(new HttpParam("fms_adapter_address", message.getInfos().getFmsAdapterAddress()));
        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/set/fmsadapterinfo", params, false);
        checkTypeAndRaiseException(result, InformationResult.class);
        return true;
    }

    public boolean setMessageStatus(Long messageId, MessageStatus status) {
        // The status is sent as its toString text in a text/xml body. As with pushMessageToServer,
        // true means the result equals InformationResult.OK.
        AbstractResult result = post("messages/" + messageId + "/status", status.toString());
        checkTypeAndRaiseException(result, InformationResult.class);
        return result.equals(InformationResult.OK);
    }

    public boolean setNaviInfo(NaviInfosUpdateMaintenanceMessage message) {
        // Returns true without a request when there are no navi infos. The map version field is
        // added only when it is present.
        if (message.getNaviInfos() == null) {
            return true;
        }
        ArrayList<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("navi_version", message.getNaviInfos().getNaviVersionCode()));
        params.add(new HttpParam("navi_serial", message.getNaviInfos().getNaviSerial()));
        params.add(new HttpParam("navi_wrapper_version", message.getNaviInfos().getNaviWrapperVersion()));
        if (message.getNaviInfos().getNaviMapVersion() != null) {
            params.add(new HttpParam("navi_map_version", message.getNaviInfos().getNaviMapVersion()));
        }

        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/set/naviinfo", params, false);
        checkTypeAndRaiseException(result, InformationResult.class);
        return true;
    }

    public boolean setUpdateFinishedInfo(UpdateFinishedMaintenanceMessage message) {
        ArrayList<HttpParam> params = new ArrayList<HttpParam>();
        // The message must hold an UpdateAppMaintenanceCommand, or the cast fails. The Play
        // Services, DocScan and PDF editor versions are sent only when non-null.
        UpdateAppMaintenanceCommand command = (UpdateAppMaintenanceCommand)message.getSingleCommand();
        params.add(new HttpParam("os_version", command.software.operationSystemVersion));
        params.add(new HttpParam("os_build", command.software.operationSystemBuildNr));
        params.add(new HttpParam("app_version", command.software.appVersion));
        params.add(new HttpParam("app_launcher_version", command.software.launcherVersion));
        String googlePlayServicesVersion = command.software.googlePlayServicesVersion;
        if (googlePlayServicesVersion != null) {
            params.add(new HttpParam("googleplayservices_version", googlePlayServicesVersion));
        }
        String docScanVersion = command.software.docScanVersion;
        if (docScanVersion != null) {
            params.add(new HttpParam("docscan_version", docScanVersion));
        }
        String pdf_editor_version = command.software.pdfEditorVersion;
        if (pdf_editor_version != null) {
            params.add(new HttpParam("pdf_editor_version", pdf_editor_version));
        }
        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/set/softwareinfov2", params, false);
        checkTypeAndRaiseException(result, InformationResult.class);
        return true;
    }

    public Vehicle setVehicle(String pin, ContextWrapper context) {
        // The vehicle PIN is sent together with the app version and theme from addVersionInfos.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        pars.add(new HttpParam("vehicle_pin", pin));
        addVersionInfos(context, pars);
        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/set/vehicle", pars);
        checkTypeAndRaiseException(result, Vehicle.class);
        return (Vehicle) result;
    }

    public Vehicle setVehicleByNfc(String id, ContextWrapper context) {
        // The NFC tag is sent together with the app version and theme from addVersionInfos.
        ArrayList<HttpParam> pars = new ArrayList<HttpParam>();
        pars.add(new HttpParam("vehicle_tag", id));
        addVersionInfos(context, pars);
        AbstractResult result = postFormData("device/" + getDeviceIdentity() + "/set/vehicleByTag", pars);
        checkTypeAndRaiseException(result, Vehicle.class);
        return (Vehicle) result;
    }

    public TranslationResult translate(TranslationRequest request)
            throws ParsingErrorRestfulSimpexException
    {
        LogEx.v("translate");
        // The request is serialized to XML; a failure becomes a non-recoverable parsing exception
        // with code 99999.
        String content = "";
        try {
            content = SimpleXMLSerializer.serializeToString(request);
        } catch (Exception exception) {
            throw new ParsingErrorRestfulSimpexException("Das Serialisieren der zu sendenden Nachricht ist fehlgeschlagen.", exception, false, 99999);
        }
        AbstractResult result = post("translation/" + getDeviceIdentity() + "/translate", content);
        checkTypeAndRaiseException(result, TranslationResult.class);
        return (TranslationResult) result;
    }

    public boolean updateDeviceInfo(DeviceInfoMaintenanceMessage message)
            throws ParsingErrorRestfulSimpexException {
        LogEx.v("updateDeviceInfo");
        // Same XML body as setDeviceInfo, but posted to the "device/<id>/update/" path.
        String content = "";
        try {
            content = SimpleXMLSerializer.serializeToString((DeviceInfoMaintenanceCommand)message.getSingleCommand());
        } catch (Exception exception) {
            throw new ParsingErrorRestfulSimpexException("Das Serialisieren der zu sendenden Nachricht ist fehlgeschlagen.", exception, false, 99999);
        }
        AbstractResult result = post("device/" + getDeviceIdentity() + "/update/", content);
        LogEx.i("Device/update called " + result);
        checkTypeAndRaiseException(result, InformationResult.class);
        return true;
    }

    public void uploadAttachmentChunk(String attachmentId, int chunkId, byte[] bytes) {
        LogEx.v("uploadAttachmentChunk for " + attachmentId);
        // Sends raw bytes as application/octet-stream. With null string content, exec gzips the
        // bytes whenever compression is allowed, whatever their size, and derives the read timeout
        // from the byte length.
        AbstractResult result = exec("device/" + getDeviceIdentity() + "/attachment/" + attachmentId + "/uploadChunk/" + chunkId, "POST", "application/octet-stream", null, bytes, true, true);
        LogEx.v("uploadAttachmentChunk completed ");
        checkTypeAndRaiseException(result, InformationResult.class);
    }

    public void uploadByteArrayWithSpecificSizeForInternetSpeedTest(String preSignedUploadUrl, byte[] sourceBytes, Timestamp timestamp) throws AttachmentUploadException, AccessTokenExpiredOrInvalidRestfulSimpexException, IOException, TimeoutException {
        // Bypasses exec. It uses its own connection with fixed 40 s timeouts, gets no retry or
        // URL-chooser handling, and disconnects in the finally block.
        HttpURLConnection connection = null;
        try {
            connection = buildUrlConnectionForUploadSpeedTest(preSignedUploadUrl);
            OutputStream out = connection.getOutputStream();
            InputStream in = null;
            // Writes in 64 KiB chunks and flushes each one. 200,000 bytes go out as three
            // 65,536-byte chunks and one of 3,392 bytes, with an abort check after each chunk.
            int bufferSize = 1024 * 64;
            in = new ByteArrayInputStream(sourceBytes);
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            while ((len = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
                out.flush();

                if(InternetSpeedTestGeneralHelper.shouldAbortTests(timestamp))
                {
                    // If the speed-test helper says time is up, the upload stops midway and
                    // TimeoutException reaches the caller.
                    throw new TimeoutException();
                }
            }
            int httpResult = connection.getResponseCode();
            if (httpResult >= 200 && httpResult < 300) {
                return;
            } else {
                // A non-2xx answer is reported with the code and the response message, formatted
                // with the German locale.
                String errorMsg = String.format(Locale.GERMAN, "AttachmentUploadException For Upload Speed Test ! HTTP Response-Code: %d. Inhalt: %s", httpResult, connection.getResponseMessage());
                throw new AttachmentUploadException(errorMsg);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // endregion Webservice methods

    // region Support
    private AbstractResult exec(String method, String requestMethod, String content) {
        // Defaults the content type to text/xml; get passes null content through here.
        return exec(method, requestMethod, "text/xml", content);
    }

    private AbstractResult exec(String method, String requestMethod, String contentType, String content) {
        // Enables both compression and token authentication by default.
        return exec(method, requestMethod, contentType, content, true, true);
    }

    private AbstractResult post(String method, String content) {
        // String-bodied POST with compression allowed; compression still happens only above the
        // length threshold.
        return exec(method, "POST", content);
    }

    private AbstractResult post(String method, String content, boolean allowCompression) {
        // Uses text/xml with token auth on and lets the caller turn off compression.
        return exec(method, "POST", "text/xml", content, true, allowCompression);
    }

    private AbstractResult postFormData(String method, ArrayList<HttpParam> pars) {
        // Form post with compression and token auth both enabled.
        return postFormData(method, pars, true, true);
    }

    private AbstractResult postFormData(String method, ArrayList<HttpParam> pars, boolean allowCompression) {
        // Form post with token auth on and a caller-chosen compression setting.
        return postFormData(method, pars, allowCompression, true);
    }

    private AbstractResult exec(String method, String requestMethod, String contentType, String content, boolean allowCompression, boolean useTokenAuth) {
        // Adds a null byte source, so the body is either the string or nothing.
        return exec(method, requestMethod, contentType, content, null, allowCompression, useTokenAuth);
    }

    private AbstractResult postFormData(String method, ArrayList<HttpParam> pars, boolean allowCompression, boolean useTokenAuth) {
        // Encodes the fields as a form string and sends them as a string body. Form posts
        // therefore follow the 150-character compression threshold like XML bodies.
        return exec(method, "POST", "application/x-www-form-urlencoded", convertToUrlParameterString(pars), allowCompression, useTokenAuth);
    }

    private AbstractResult exec(String method, String requestMethod, String contentType, String content, byte[] contentSource, boolean allowCompression, boolean useTokenAuth) {
        // The default creator decodes gzip or deflate according to the response header and parses
        // the stream into an AbstractResult.
        return exec(method, requestMethod, contentType, content, contentSource, new IAbstractResultCreator() {
            @Override
            public AbstractResult create(String contentEncoding, InputStream in) throws Exception {
                return AbstractResult.Create(convertInputStream(contentEncoding, in));
            }
        }, allowCompression, useTokenAuth, 0);
    }

    @SneakyThrows
    private AbstractResult exec(String method, String requestMethod, String contentType, String content, byte[] contentSource, IAbstractResultCreator resultCreator, boolean allowCompression, boolean useTokenAuth, int retryCounter)
    {
        retryCounter++;

        // fetch a new access token first if none is available
        if (useTokenAuth && authenticationTokenManager.isTokenAuthEnabled(applicationContext) && !authenticationTokenManager.hasAccessToken()) {
            refreshAccessToken();
        }

        NetworkInfoHelper.startTag(1);
        Date startTime = DateUtilities.getActDateTime();
        HttpURLConnection connection = null;
        final boolean isPOST=requestMethod.equals("POST");
        final boolean isPUT=requestMethod.equals("PUT");
        // The start time in milliseconds serves as the request ID in the send-data log lines.
        final String id = "" + startTime.getTime();

        try {
            trafficStatHelper.print(method);
            URL url = new URL(webserviceUrlChooser.getUrl() + method);
            
            connection = HTTPSConnectionHelper.getConnection(url);

            connection.setRequestMethod(requestMethod);
            connection.setConnectTimeout(httpTimeoutAlgo.getHttpConnectTimeout());

            boolean compressData;
            // Picks the read timeout and compression from the body kind: nothing gives no
            // compression and the plain timeout; bytes give the allowCompression setting and a
            // timeout for the byte length; a string gives the threshold check and a timeout for
            // its length.
            if (content == null && contentSource == null) {
                connection.setReadTimeout(httpTimeoutAlgo.getHttpReadTimeout());
                compressData = false;
            } else if (content == null) {
                connection.setReadTimeout(httpTimeoutAlgo.getHttpReadTimeoutForText(contentSource.length));
                compressData = allowCompression;
            } else {
                compressData = isCompressionRequired(allowCompression, content);
                connection.setReadTimeout(httpTimeoutAlgo.getHttpReadTimeoutForText(content.length()));
            }

            if (compressData) {
                // This header must match the gzip stream that wraps the body below.
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
            if (useTokenAuth) {
                addAuth(connection);
            }
            // Only bodied methods need doOutput and a Content-Type. GET requests carry neither,
            // even when a content type was passed.
            if (isPOST || isPUT) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Content-Type",contentType);
            }

            connection.connect();
            OutputStream out = null;

            if (content != null || contentSource != null) {
                if (compressData) {
                    // Headers are sent by connect, but the body is written after it. Closing the
                    // writer finishes the gzip trailer before the response is read.
                    out = new GZIPOutputStream(connection.getOutputStream());
                } else {
                    out = connection.getOutputStream();
                }

                if (content != null) {

                    // String bodies are written as UTF-8 text, and byte bodies go through a
                    // buffered stream, both closed after flush.
                    Writer writer = new OutputStreamWriter(out, "UTF8");
                    writer.write(content);
                    writer.flush();
                    writer.close();

                } else {
                    BufferedOutputStream writer = new BufferedOutputStream(out);
                    writer.write(contentSource);
                    writer.flush();
                    writer.close();
                }
            }

            if (requestMethod.equals("POST"))
                Log.v("OBVITIX_APP_SEND_DATA", "Id=" + id + "Step 1" );

            if (requestMethod.equals("POST"))
                Log.v("OBVITIX_APP_SEND_DATA", "Id=" + id + "Step 2" );

            // handleErrorCodes runs first, so 401, 403 with code 450, 404, 500, 503 and -1 raise
            // their own exceptions before this generic range check.
            handleErrorCodes(connection);
            if (connection.getResponseCode() >= 200 && connection.getResponseCode() < 300) {
                return resultCreator.create(connection.getContentEncoding(), connection.getInputStream());
            } else {
                // Any non-2xx code that handleErrorCodes let through marks the URL unreachable.
                // Reading the error body is best effort, and a failure there is only logged.
                webserviceUrlChooser.setCurrentUrlIsNotReachable();
                String errorHtmlContent = null;
                try {
                    errorHtmlContent = AbstractResult.convertStreamToString(convertInputStream(connection.getContentEncoding(), connection.getInputStream()));
                } catch (IOException ioException) {
                    LogEx.e(ioException);
                }

                String errorMsg = String.format(applicationContext.getString(R.string.restful_simpex_error) + " HTTP Response-Code: %d. Inhalt: %s", connection.getResponseCode(), errorHtmlContent);
                // The exception carries the HTTP code, and its text adds the localized error
                // prefix and whatever body was read.
                throw new InternalWebserviceRestfulSimpexException(errorMsg, connection.getResponseCode());
            }
        } catch (SocketTimeoutException exception) {
            // The specific IOException subclasses are caught before IOException itself so that
            // each gets its own error code; every handler throws.
            return handleSocketTimeout(startTime, exception);
        } catch (SocketException exception) {
            return handleSocketException(exception);
        } catch (SSLException exception) {
            return handleSSLException(exception);
        } catch (IOException exception) {
            return handleIoException(exception);
        } catch (AccessTokenExpiredOrInvalidRestfulSimpexException tokenExpiredException) {

            // retryCounter is 1 on the first attempt, so one expiry starts a second attempt with
            // the counter at 2. A second expiry is rethrown.
            LogEx.w("AccessTokenExpiredOrInvalid - retryCounter = "+retryCounter);
            if(retryCounter>1) {
                throw tokenExpiredException;
            }

            // The recursive call runs the pre-request refresh again, because the 401 path marked
            // the access token expired. It opens its own connection, while this call's finally
            // block disconnects the old one.
            return exec(method, requestMethod, contentType, content, contentSource, resultCreator, allowCompression, useTokenAuth, retryCounter);
        } catch (RestfulSimpexException simpexException) {
            // Other RestfulSimpexExceptions, such as those from handleErrorCodes or the result
            // creator, pass through unchanged instead of being wrapped by handleGeneralException.
            throw simpexException;
        } catch (Exception exception) {
            return handleGeneralException(exception);
        } finally {
            // Runs on every outcome, including after a retry returns, closing this attempt's
            // connection and ending tag 1.
            if (connection != null) {
                connection.disconnect();
            }
            trafficStatHelper.print(method);
            NetworkInfoHelper.stopTag(1);
        }
    }

    private AbstractResult get(String method) {
        // GET with no body, so the plain read timeout applies and nothing is compressed.
        return exec(method, "GET", null);
    }

    private static String getProp(String name, Context context) {
        // Every setting read by the constructor, such as the base URI and credentials, comes from
        // preferences under these names.
        return PrefsHelper.loadPref(context, name);
    }

    public static String convertToUrlParameterString(ArrayList<HttpParam> parameters) {
        // Joins the encoded pairs with "&". The pairs ("name","a b") and ("password","x&y") give
        // "name=a+b&password=x%26y", and an empty list gives "".
        ArrayList<String> urlParameters = new ArrayList<String>();

        for (HttpParam param : parameters) {
            urlParameters.add(convertToSingleUrlParameterString(param));
        }
        return String.join("&", urlParameters);
    }

    private static String convertToSingleUrlParameterString(HttpParam param) {
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into "+".
        return (URLEncoder.encode(param.key) + "=" + URLEncoder.encode(param.value));
    }

    private void addAuth(HttpURLConnection connection) throws AccessTokenExpiredOrInvalidRestfulSimpexException, UnsupportedEncodingException {
        // In token mode a missing access token throws, and exec catches that as a token expiry and
        // retries once. Outside token mode Basic credentials are always sent.
        if (authenticationTokenManager.isTokenAuthEnabled(applicationContext)) {
            final String accessToken = authenticationTokenManager.getAccessToken();

            if (accessToken != null) {
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            } else {
                throw new AccessTokenExpiredOrInvalidRestfulSimpexException();
            }
        } else {
            connection.setRequestProperty("Authorization", "Basic " + getWebSericeCredentials());
        }
    }

    private void addVersionInfos(ContextWrapper context, ArrayList<HttpParam> pars) {
        // Appends the app version and branding theme to the caller's form fields.
        pars.add(new HttpParam("appVersion", DeviceInfoHelper.getAppVersion(context)));
        pars.add(new HttpParam("appTheme", CompanyBrandingHelper.getBrandingThemeName(context)));
    }

    private HttpURLConnection buildUrlConnectionForUploadSpeedTest(String method) throws AccessTokenExpiredOrInvalidRestfulSimpexException, IOException {
        // The passed value is appended to the webservice base URL as a path. Auth is added before
        // the method and headers are set, and nothing here connects.
        URL url = new URL(webserviceUrlChooser.getUrl() + method);

        HttpURLConnection connection = HTTPSConnectionHelper.getConnection(url);
        connection.setReadTimeout(40000);
        connection.setConnectTimeout(40000);
        addAuth(connection);
        connection.setUseCaches(false);
        connection.setDefaultUseCaches(false);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        connection.setRequestProperty("Connection", "close");
        return connection;
    }

    @SneakyThrows
    private void checkTypeAndRaiseException(AbstractResult result, Class<?> expected) {
        if (!result.getClass().equals(expected)) {
            if (result instanceof ErrorResult) {
                ErrorResult errorResult = (ErrorResult) result;
                RestfulSimpexException restfulSimpexException = new ErrorResultRestfulSimpexException(errorResult.Description, errorResult.Code, RestfulSimpexExceptionTranslator.isRecoverableError(errorResult.Code));
                restfulSimpexException.additionalErrorInfos = errorResult.AdditionalErrorInfos;
                throw restfulSimpexException;
            }

            throw new ParsingErrorRestfulSimpexException("Der Webservice-Aufruf ist fehlgeschlagen, \n weil ein unerwartetetes Ergebnis vom Typ " + result.getClass().getName() + " zurueckgegeben wurde.\n Erwartet wurde ein " + expected.getName(), 99999);
        }
    }

    @SneakyThrows
    private InputStream convertInputStream(String contentEncoding, InputStream inputStream) {
        if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
            return new GZIPInputStream(inputStream);
        } else if (contentEncoding != null && contentEncoding.equalsIgnoreCase("deflate")) {
            return new InflaterInputStream(inputStream, new Inflater(true));
        }
        return inputStream;
    }

    private boolean handleErrorCodes(HttpURLConnection connection)
            throws InternalWebserviceRestfulSimpexException, AccessTokenExpiredOrInvalidRestfulSimpexException,
            RefreshTokenExpiredOrInvalidRestfulSimpexException, IOException
    {
        // Maps codes to exceptions; every other code, including 2xx and other 4xx, returns true. A
        // 403 whose error body is missing or has a code other than 450 also returns true, and exec
        // then treats it as a generic non-2xx answer.
        final int responseCode = connection.getResponseCode();
        if (responseCode == 404) {
            webserviceUrlChooser.setCurrentUrlIsNotReachable();
            throw new InternalWebserviceRestfulSimpexException("Die angeforderte Ressource existiert nicht: " + connection.getURL(), null, true, responseCode);
        } else if (responseCode == -1) {
            // HttpURLConnection returns -1 when the response has no valid status line.
            webserviceUrlChooser.setCurrentUrlIsNotReachable();
        /*
        * (From HttpUrlConnection Java Doc)
        * -1 The HTTP response code was malformed.
        */
            throw new InternalWebserviceRestfulSimpexException("Der Webservice ist temporär nicht verfügbar. Der Response Code ist nicht valide.", null, true, responseCode);
        } else if (responseCode == 503 || responseCode == 500) {
            String errorMsg = "Der Webservice ist temporär nicht verfügbar. Http-Fehler-Code=" + responseCode;
            // Only 503 gets the branded unavailable text; 500 keeps the generic message with the
            // numeric code.
            if (responseCode == 503) {
                errorMsg = CompanyBrandingHelper.replaceAppName(applicationContext, R.string.lbl_restful_simpex_unavailable);
            }
            webserviceUrlChooser.setCurrentUrlIsNotReachable();
            throw new InternalWebserviceRestfulSimpexException(errorMsg, null, true, responseCode);
        } else if (responseCode == 401) {
            // Marking the access token expired makes the retry in exec refresh before resending.
            authenticationTokenManager.onAccessTokenExpired();
            throw new AccessTokenExpiredOrInvalidRestfulSimpexException();
        } else if (responseCode == 403) {
            // Only a 403 whose error body has code 450 clears both tokens, runs resetApp and
            // throws the refresh-token exception.
            ErrorResult errorResult =  AbstractResult.readError(connection.getErrorStream());
            if (errorResult != null && errorResult.Code == 450) {
                LogEx.e("Refresh Token Expired!!!");
                CrashHandler.getInstance().logWarning("Refresh Token Expired -> Reset App now");
                authenticationTokenManager.onAccessTokenExpired();
                authenticationTokenManager.onRefreshTokenExpired();
                resetApp();
                throw new RefreshTokenExpiredOrInvalidRestfulSimpexException();
            }
        }
        return true;
    }

    private String getWebSericeCredentials() throws UnsupportedEncodingException {
        // Built once from user and password as UTF-8 bytes; a later change to either field would
        // not affect the cached value.
        if (webSericeCredentials == null) {
            String userAndPassword = this.user + ":" + this.password;
            webSericeCredentials = Base64.encodeBytes(userAndPassword.getBytes("UTF8"));
        }
        return webSericeCredentials;
    }

    public int NrOfWebservices() {
        // Reports how many base URLs the chooser holds.
        return this.webserviceUrlChooser.nrOfAvailableUrls();
    }

    @SneakyThrows
    private AbstractResult handleGeneralException(Exception exception) {
        webserviceUrlChooser.setCurrentUrlIsNotReachable();
        String errorMsg = applicationContext.getString(R.string.restful_simpex_error) + " - "+exception.getMessage();
        throw new InternalWebserviceRestfulSimpexException(errorMsg, exception, 99999);
    }

    @SneakyThrows
    private AbstractResult handleIoException(IOException exception) {
        webserviceUrlChooser.setCurrentUrlIsNotReachable();
        String errorMsg = applicationContext.getString(R.string.restful_simpex_error) + "\n" + applicationContext.getString(R.string.error) + ": \n" + exception.getClass().toString() + "\n" + exception.getMessage();
        throw new WebServiceNotReachableRestfulSimpexException(errorMsg, exception, true, 10002);
    }

    private AbstractResult handleSSLException(SSLException exception) throws WebServiceNotReachableRestfulSimpexException {
        webserviceUrlChooser.setCurrentUrlIsNotReachable();
        // Starts with code 10002 and uses 10003 when the message mentions a connection time-out. A
        // handshake failure whose message mentions the current time gets 10005.
        int code = 10002;

        if (exception.getMessage().contains("Connection timed out")) {
            code = 10003;
        } else if (exception instanceof SSLHandshakeException) {
            if (exception.getMessage().contains("current time")) {
                code = 10005;
            }
        }
        String errorMsg = applicationContext.getString(R.string.restful_simpex_error) + " (SSLException) \n" + applicationContext.getString(R.string.error) + ": \n" + exception.getClass().toString() + "\n" + exception.getMessage();
        throw new WebServiceNotReachableRestfulSimpexException(errorMsg, exception, true, code);
    }

    private AbstractResult handleSocketException(SocketException exception) throws WebServiceNotReachableRestfulSimpexException {
        // Socket errors that are not time-outs use code 10004; time-outs are caught earlier in
        // exec.
        webserviceUrlChooser.setCurrentUrlIsNotReachable();
        String errorMsg = applicationContext.getString(R.string.restful_simpex_error) + "\n" + applicationContext.getString(R.string.error) + ": \n" + exception.getClass().toString() + "\n" + exception.getMessage();
        throw new WebServiceNotReachableRestfulSimpexException(errorMsg, exception, true, 10004);
    }

    private AbstractResult handleSocketTimeout(Date startTime, SocketTimeoutException exception) throws WebServiceNotReachableRestfulSimpexException {
        // Logs and reports the time since the request started. Time-outs use code 10003, the same
        // code as an SSL connection time-out.
        SentryLogcatAdapter.d("OBVITIX_APP_SEND_DATA", "SocketTimeoutException after " + DateUtilities.getDurationFromNowAsLong(startTime) + exception.getMessage());
        webserviceUrlChooser.setCurrentUrlIsNotReachable();
        String errorMsg = applicationContext.getString(R.string.restful_simpex_error) + " " + applicationContext.getString(R.string.duration) + "= " + DateUtilities.getDurationFromNowAsLong(startTime) + "\n" + applicationContext.getString(R.string.error) + ": \n" + exception.getClass().toString() + "\n" + exception.getMessage();
        throw new WebServiceNotReachableRestfulSimpexException(errorMsg, exception, true, 10003);
    }

    private boolean isCompressionRequired(boolean allowCompression, String content) {
        // Only string bodies come here; for example, a 151-character form string with compression
        // allowed is gzipped.
        return allowCompression && content.length() > MIN_DATA_LENGTH_TO_USE_COMPRESSION;
    }

    private synchronized void resetApp() {
        // Synchronized so that concurrent token failures run this reset one at a time. Nothing
        // happens unless the ADMINISTRATOR_REGISTERED preference parses as true; a missing
        // preference parses as false.
        LogEx.v("SecurePreferences - ResetApp");
        if (Boolean.parseBoolean(PrefsHelper.loadPref(applicationContext, "ADMINISTRATOR_REGISTERED"))) {
            // remove all preferences
            PrefsHelper.resetAllFixPrefsIncludingAdminKeys(applicationContext);
            // Both the fixed preferences, including admin keys, and all other preferences are
            // cleared before the activation screen opens.
            PrefsHelper.resetAllPrefs(applicationContext);
            // navigate to "Device Activation" Screen
            Intent intent = new Intent(applicationContext, AdministratorLoginActivity.class);
            // set initial extra values
            intent.putExtra("ADMINSTRATOR_LOGIN_ACTIVITY_TASK", AdministratorLoginActivity.TASK_DEVICE_ACTIVATION);
            // add refresh token expired error message
            intent.putExtra("EXTRA_ERROR_MESSAGE", applicationContext.getString(R.string.admin_login_refresh_token_expired));
            // set activity flags
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // CLEAR_TOP with SINGLE_TOP reuses an existing activation screen. NEW_TASK is needed
            // because the activity is started from the application context, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // start activity
            applicationContext.startActivity(intent);
        }
    }

    public boolean IsAuthOnRestfulSimpexPossible() {
        // True when Basic auth is in use, or when an access token or a refresh token is available
        // for token auth.
        return !authenticationTokenManager.isTokenAuthEnabled(applicationContext)
                || authenticationTokenManager.hasAccessToken()
                || authenticationTokenManager.hasRefreshToken();
    }

    private void setHttpTimeouts(Context context) {
        // Defaults are 15 s to connect and 60 s to read, in milliseconds. Each is replaced by its
        // preference only when that preference is set.
        int connectTimeout = 15000;
        int readTimeout = 60000;

        if (PrefsHelper.loadPref(context, "WEBSERVICE_HTTP_CONNECT_TIMEOUT") != null) {
            connectTimeout = PrefsHelper.loadIntPref(context, "WEBSERVICE_HTTP_CONNECT_TIMEOUT");
        }
        if (PrefsHelper.loadPref(context, "WEBSERVICE_HTTP_READ_TIMEOUT") != null) {
            readTimeout = PrefsHelper.loadIntPref(context, "WEBSERVICE_HTTP_READ_TIMEOUT");
        }

        // The algorithm preference picks the implementation, which gets the resolved read and
        // connect timeouts.
        this.httpTimeoutAlgo = HttpTimeoutAlgoFactory.create(PrefsHelper.loadPref(context, "WEBSERVICE_HTTP_TIMEOUT_ALGO"), readTimeout, connectTimeout);
    }

    private void setVehicleWithTrailerParams(VehicleWithTrailers vehicleWithTrailers, ArrayList<HttpParam> pars) {
        // Each trailer gets its own repeated field. Vehicle 7 with trailers 3 and 9 gives
        // pullingUnitVehicleID=7, pulledUnitsVehicleIds=3 and pulledUnitsVehicleIds=9; a null or
        // empty trailer list sends only the vehicle.
        pars.add(new HttpParam("pullingUnitVehicleID", "" + vehicleWithTrailers.vehicleID));
        if (vehicleWithTrailers.trailerAndLoadCarrierIDs != null && vehicleWithTrailers.trailerAndLoadCarrierIDs.size() > 0) {
            for (Integer trailerId : vehicleWithTrailers.trailerAndLoadCarrierIDs) {
                pars.add(new HttpParam("pulledUnitsVehicleIds", "" + trailerId));
            }
        }
    }

    private void setVehicleWithTrailerParamsForGraphData(VehicleWithTrailers vehicleWithTrailers, ArrayList<HttpParam> pars, int selectedTrailerID) {
        // Sends the pulling vehicle and only the selected trailer, ignoring the wrapper's trailer
        // list.
        pars.add(new HttpParam("pullingUnitVehicleID", "" + vehicleWithTrailers.vehicleID));
        pars.add(new HttpParam("pulledUnitsVehicleIds", "" + selectedTrailerID));
    }


    public static RestfulSimpexClient createClient(Context context) {
        // Each call builds a new client, which reads preferences and timeouts again.
        return new RestfulSimpexClient(context);
    }

    public interface IAbstractResultCreator {
        /**
         * Receives the Content-Encoding header value and the raw response stream, so
         * implementations must decode it themselves. exec disconnects right after create returns,
         * so the stream must be fully consumed inside it.
         */
        AbstractResult create(String contentEncoding, InputStream inputStream) throws Exception;
    }
    // endregion Support

}
