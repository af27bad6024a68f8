package de.obvitix.mobile.backend.standin;

import java.math.BigInteger;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import org.w3c.dom.Element;

/**
 * The paths the app's RestfulSimpexClient calls, relative to the base URL, answered the way the
 * client reads them: an XML result whose root tag names the result class (ErrorResult,
 * InformationResult, ListResult, driver, vehicle, settings, ...). A refusal is an ErrorResult with
 * HTTP 200; the codes the app knows are used where they apply (483 unknown trailer, 486 unknown
 * driver, 487 unknown vehicle, 490 device infos wanted, 700 no temperature data, 450 with HTTP 403
 * for an unknown refresh token); the stand-in's own are 400 (request not usable), 403 (login
 * refused), 404 (nothing put in for it) and 488 (message from a device with a driver but no
 * vehicle). An unknown path gets HTTP 404, an unknown bearer token HTTP 401.
 */
final class AppApi {

    private static final String OK = "<InformationResult><Description>OK</Description></InformationResult>";

    private AppApi() {
    }

    static void handle(BackendStandIn.Call c, Store s) throws Exception {
        String auth = c.header("Authorization");
        synchronized (s) {
            if (auth != null && auth.startsWith("Bearer ") && !s.accessTokens.containsKey(auth.substring(7))) {
                c.status = 401;
                return;
            }
            keepSent(c, s);
            route(c, s, c.path);
        }
    }

    /**
     * Keeps every form or XML body a device sends (not the binary chunks) with the device it came from.
     */
    private static void keepSent(BackendStandIn.Call c, Store s) {
        String[] p = c.path;
        String device = null;
        if (p.length >= 3 && (p[0].equals("messages") || p[0].equals("navigation")) && !p[1].equals("unreadV2")) {
            device = p[0].equals("messages") && !p[1].equals("add") ? null : p[2];
        } else if (p.length >= 3 && p[0].equals("device")) {
            device = p[1].equals("add") ? p[2] : p[1];
        } else if (p.length >= 2 && Arrays.asList("route", "translation", "trailerTemperature", "fueling", "integrationtest").contains(p[0])) {
            device = p[1];
        }
        if (device == null || c.body.length == 0 || "application/octet-stream".equals(c.header("Content-Type"))) {
            return;
        }
        String root = null;
        String text = c.bodyText();
        if (c.form.isEmpty()) {
            try {
                root = Xml.parse(text).getDocumentElement().getTagName();
                text = Store.withoutDeclaration(text);
            } catch (Exception e) {
                // not XML (a status text): kept as text
            }
        }
        s.addSent(device, String.join("/", p), root, text);
    }

    private static void route(BackendStandIn.Call c, Store s, String[] p) throws Exception {
        if (c.is("GET", "version")) {
            c.xml("<InformationResult>" + Xml.text("Description", "back-end stand-in 1.0") + "</InformationResult>");
        } else if (c.is("POST", "adminlogin", "login")) {
            adminLogin(c, s);
        } else if (c.is("POST", "auth", "accessToken")) {
            String refreshToken = c.param("refreshToken");
            if (refreshToken != null && s.refreshTokens.containsKey(refreshToken)) {
                c.xml(s.newTokens(s.refreshTokens.get(refreshToken), refreshToken));
            } else {
                c.status = 403;
                error(c, 450, "Refresh-Token abgelaufen oder ungueltig");
            }
        } else if (c.is("POST", "device", "*", "check", "administrator")) {
            String[] admin = s.administrators.get(c.param("name"));
            if (admin != null && admin[0].equals(c.param("password"))) {
                c.xml("<administrator>" + customer(s, Integer.parseInt(admin[1])) + "</administrator>");
            } else {
                error(c, 403, "Login oder Passwort falsch");
            }
        } else if (c.is("POST", "device", "add", "*") || c.is("POST", "device", "*", "update")) {
            s.device(p[1].equals("add") ? p[2] : p[1]).deviceInfo = Store.withoutDeclaration(c.bodyText());
            c.xml(OK);
        } else if (c.is("POST", "device", "*")) {
            c.xml("<device id=\"" + Xml.escape(p[1]) + "\"/>");
        } else if (c.is("POST", "device", "*", "get", "reset")) {
            Store.DeviceState device = s.device(p[1]);
            c.xml(device.resetRequested ? "<InformationResult><Description>RESET</Description></InformationResult>" : OK);
            device.resetRequested = false;
        } else if (c.is("GET", "device", "*", "get", "tours")) {
            list(c, s.device(p[1]).openTours.values());
        } else if (c.is("GET", "device", "*", "get", "all", "unread", "messagesV2")) {
            list(c, unreadTexts(s, s.device(p[1])));
        } else if (c.is("GET", "messages", "unreadV2", "*")) {
            Store.DeviceState device = s.device(p[2]);
            if (device.deviceInfosRequested) {
                device.deviceInfosRequested = false;
                error(c, 490, "Geraeteinfos angefordert");
                return;
            }
            boolean withTours = !"false".equals(c.param("includeTours"));
            List<Store.Queued> fetched = new ArrayList<>();
            for (Store.Queued message : device.inbox) {
                if (withTours || !message.root.startsWith("TOUR")) {
                    fetched.add(message);
                }
            }
            device.inbox.removeAll(fetched);
            list(c, fetched);
        } else if (c.is("POST", "messages", "add", "*")) {
            Store.DeviceState device = s.device(p[2]);
            if (device.driverId != null && device.vehicleId == null) {
                device.sent.remove(device.sent.size() - 1);  // a refused message is not kept
                c.xml("<NoVehicleAssignedToDeviceErrorResult>" + Xml.text("Code", 488) + Xml.text("Description", "Dem Geraet ist kein Fahrzeug zugeordnet")
                        + driver(s.drivers.get(device.driverId)) + "</NoVehicleAssignedToDeviceErrorResult>");
            } else {
                if (Store.withoutDeclaration(c.bodyText()).startsWith("<getOpenTextAndTourMsgsMaintenanceMessage")) {
                    // the device asks for its open messages again: its unread texts and open tours
                    List<Store.Queued> open = unreadTexts(s, device);
                    open.addAll(device.openTours.values());
                    for (Store.Queued message : open) {
                        if (!device.inbox.contains(message)) {
                            device.inbox.add(message);
                        }
                    }
                    s.push(device);
                }
                c.xml(OK);
            }
        } else if (c.is("POST", "messages", "*", "status")) {
            s.messageStatus.put(Long.parseLong(p[1]), c.bodyText().trim());
            c.xml(OK);
        } else if (c.is("POST", "device", "*", "get", "*") && p[3].startsWith("driver")) {
            Store.Entity driver = findDriver(c, s, p[3].substring(6));
            if (driver == null) {
                error(c, 486, "Fahrer unbekannt");
            } else {
                c.xml(driver(driver));
            }
        } else if (c.is("POST", "device", "*", "set", "*") && p[3].startsWith("driver")) {
            Store.Entity driver = findDriver(c, s, p[3].substring(6));
            if (driver == null) {
                error(c, 486, "Fahrer unbekannt");
            } else {
                s.device(p[1]).driverId = driver.id();
                c.xml(driver(driver));
            }
        } else if (c.is("POST", "device", "*", "set", "vehicle") || c.is("POST", "device", "*", "set", "vehicleByTag")) {
            Store.Entity vehicle = p[3].equals("vehicle") ? find(s.vehicles.values(), "vehicle", "pin", c.param("vehicle_pin"))
                    : find(s.vehicles.values(), "vehicle", "hardware_tag", c.param("vehicle_tag"));
            if (vehicle == null) {
                error(c, 487, "Fahrzeug unbekannt");
            } else {
                Store.DeviceState device = s.device(p[1]);
                device.vehicleId = vehicle.id();
                if (device.customerId == null) {
                    device.customerId = vehicle.customer;
                }
                device.infos.put("app", Map.of("appVersion", String.valueOf(c.param("appVersion")), "appTheme", String.valueOf(c.param("appTheme"))));
                c.xml(vehicle(vehicle));
            }
        } else if (c.is("POST", "device", "*", "set", "*")) {
            Map<String, String> values = new TreeMap<>();
            c.form.forEach((k, v) -> values.put(k, String.join(",", v)));
            s.device(p[1]).infos.put(p[3], values);
            c.xml(OK);
        } else if (c.is("POST", "device", "*", "get", "androidVehiclesOfCustomer") || c.is("POST", "device", "*", "get", "trailerOrLoadCariersOfCustomer")) {
            Integer customer = s.device(p[1]).customerId;
            String group = c.param("optionalVehicleGroupName");
            boolean vehicles = p[3].startsWith("android");
            StringBuilder b = new StringBuilder("<vehiclelist>");
            for (Store.Entity v : s.vehicles.values()) {
                if (v.kind.equals("vehicle") == vehicles && (customer == null || v.customer == customer) && (group == null || group.equals(v.group))) {
                    b.append(vehicle(v));
                }
            }
            c.xml(b.append("</vehiclelist>").toString());
        } else if (c.is("POST", "device", "*", "get", "trailerOrLoadCarierByName") || c.is("POST", "device", "*", "get", "trailerOrLoadCarierByTag")) {
            Store.Entity trailer = p[3].endsWith("Tag") ? find(s.vehicles.values(), null, "hardware_tag", c.param("trailerOrLoadcarierTag"))
                    : find(s.vehicles.values(), null, "true".equals(c.param("searchForNumberplate")) ? "number_plate" : "name", c.param("trailerOrLoadcarierName"));
            if (trailer == null || trailer.kind.equals("vehicle")) {
                error(c, 483, "Anhaenger oder Ladungstraeger unbekannt");
            } else {
                c.xml(vehicle(trailer));
            }
        } else if (c.is("POST", "vehicle", "*", "get", "infos")) {
            Store.Entity vehicle = s.vehicles.get(Integer.valueOf(p[1]));
            if (vehicle == null) {
                error(c, 404, "Fahrzeug " + p[1] + " unbekannt");
            } else {
                c.xml(vehicle(vehicle));
            }
        } else if (c.is("POST", "customer", "*", "get", "settings") || c.is("POST", "vehicle", "*", "get", "settings") || c.is("POST", "vehicle", "*", "get", "trailerSettings")) {
            int id = Integer.parseInt(p[1]);
            String scope = p[0].equals("customer") ? "customer" : p[3].equals("settings") ? "vehicle" : "trailer";
            if (scope.equals("customer") ? !s.customers.containsKey(id) : !s.vehicles.containsKey(id)) {
                error(c, 404, scope + " " + id + " unbekannt");
                return;
            }
            StringBuilder b = new StringBuilder("<settings>");
            s.settings.getOrDefault(scope + "/" + id, Map.of()).forEach((k, v) -> b.append(Xml.element("Preference", new java.util.LinkedHashMap<>(Map.of("key", k, "value", v)), null)));
            c.xml(b.append("</settings>").toString());
        } else if (c.is("POST", "device", "*", "get", "presignedUploadUrl")) {
            String fileName = c.param("fileName");
            String mimeType = URLConnection.guessContentTypeFromName(fileName);
            String key = s.newFile(fileName, mimeType == null ? "application/octet-stream" : mimeType);
            c.xml("<PresignedUploadUrlResponse>" + Xml.text("Code", "OK") + Xml.text("FileName", fileName) + Xml.text("MIMEType", mimeType)
                    + Xml.text("UploadUrl", c.base() + "files/" + key + "?signature=" + s.files.get(key).signature)
                    + Xml.text("AttachmentUrl", c.base() + "files/" + key) + "</PresignedUploadUrlResponse>");
        } else if (c.is("POST", "device", "*", "attachment", "*", "uploadChunk", "*")) {
            s.device(p[1]).chunks.computeIfAbsent(p[3], k -> new TreeMap<>()).put(Integer.valueOf(p[5]), c.body);
            c.xml(OK);
        } else if (c.is("POST", "device", "*", "attachment", "*", "finishChunk")) {
            finishChunks(c, s, s.device(p[1]).chunks.remove(p[3]));
        } else if (c.is("POST", "device", "*", "get", "presignedDownloadUrl")) {
            String key = fileKey(c.param("AttachmentUrl"));
            Store.StoredFile file = key == null ? null : s.files.get(key);
            if (file == null || file.bytes == null) {
                error(c, 404, "Anhang unbekannt: " + c.param("AttachmentUrl"));
            } else {
                c.xml("<PresignedDownloadUrlResponse>" + Xml.text("Code", "OK") + Xml.text("DownloadUrl", c.base() + "files/" + key + "?signature=" + file.signature)
                        + "</PresignedDownloadUrlResponse>");
            }
        } else if (c.is("GET", "vehicle", "*", "driver", "*", "get", "documentTree")) {
            data(c, s, "documentTree", p[1], 404);
        } else if (c.is("GET", "vehicle", "*", "driver", "*", "get", "sortedDocumentTreeHashWithConfirmationInfo")) {
            byte[] tree = s.data("documentTree", p[1]);
            if (tree == null) {
                error(c, 404, "Kein Dokumentenbaum fuer Fahrzeug " + p[1]);
            } else {
                c.xml("<DocumentTreeHash>" + Xml.text("Hash", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(tree)))) + "</DocumentTreeHash>");
            }
        } else if (c.is("POST", "vehicle", "*", "driver", "*", "get", "document", "protectedUrl", "*")) {
            data(c, s, "protectedDocumentUrl", p[7], 404);
        } else if (c.is("GET", "vehicle", "*", "get", "document", "file", "*", "get", "*")) {
            byte[] file = s.data("documentFile", p[5]);
            int offset = Integer.parseInt(p[7]);
            if (file == null || offset > file.length) {
                c.status = 404;
            } else {
                c.contentType = "application/octet-stream";
                c.response = Arrays.copyOfRange(file, offset, file.length);
            }
        } else if (c.is("POST", "integrationtest", "*", "add", "testTour")) {
            byte[] template = s.data("testTour", "template");
            if (template == null || find(s.vehicles.values(), null, "name", c.param("vehicleNameToAddTourTo")) == null) {
                error(c, 404, "Keine Testtour oder kein Fahrzeug " + c.param("vehicleNameToAddTourTo"));
            } else {
                org.w3c.dom.Document tour = Xml.parse(new String(template, StandardCharsets.UTF_8));
                tour.getDocumentElement().removeAttribute("ID");
                s.putMessage(p[1], Xml.write(tour));
                c.xml("<CreateTestTourResult/>");
            }
        } else if (c.is("POST", "navigation", "activate", "*")) {
            data(c, s, "navigationActivation", p[2], 404);
        } else if (c.is("POST", "route", "*", "calculate")) {
            data(c, s, "route", p[1], 404);
        } else if (c.is("GET", "fueling", "*", "accessToken")) {
            data(c, s, "fuelingAccessToken", c.param("environment"), 404);
        } else if (c.is("GET", "fueling", "*", "gasStations")) {
            data(c, s, "gasStations", c.param("environment"), 404);
        } else if (c.is("GET", "translation", "*", "languages")) {
            data(c, s, "translationLanguages", "all", 404);
        } else if (c.is("POST", "translation", "*", "translate")) {
            Element request = Xml.parse(c.bodyText()).getDocumentElement();
            data(c, s, "translation", Xml.childText(request, "TargetLanguage") + "/" + Xml.childText(request, "Text"), 404);
        } else if (c.is("GET", "truckbox", "wifi", "accessToken", "*")) {
            data(c, s, "truckboxWifiAccessToken", p[3], 404);
        } else if (c.is("GET", "geocode", "resolvecountry")) {
            String key = c.param("latitude") + "," + c.param("longitude");
            data(c, s, "resolveCountry", s.data("resolveCountry", key) != null ? key : "any", 404);
        } else if (c.is("GET", "device", "*", "get", "deviceByMac")) {
            data(c, s, "deviceByMac", c.param("macAddress"), 404);
        } else if (c.is("POST", "tire", "info")) {
            data(c, s, "tireInfo", c.param("pullingUnitVehicleID"), 404);
        } else if (c.is("POST", "trailerTemperature", "*", "infoList")) {
            data(c, s, "trailerTemperatureInfo", c.param("pullingUnitVehicleID"), 700);
        } else if (c.is("POST", "trailerTemperature", "*", "graphData")) {
            data(c, s, "trailerTemperatureGraph", c.param("pulledUnitsVehicleIds"), 700);
        } else if (c.is("POST", "task", "get", "executionTimes")) {
            // no execution known unless put in: the list comes back as sent
            byte[] times = s.data("taskExecutionTimes", "all");
            c.xml(times != null ? new String(times, StandardCharsets.UTF_8) : c.bodyText());
        } else {
            c.status = 404;
        }
    }

    private static void adminLogin(BackendStandIn.Call c, Store s) throws Exception {
        Element request = Xml.parse(c.bodyText()).getDocumentElement();
        String login = Xml.childText(request, "TourNrOrAdminLogin");
        String password = Xml.childText(request, "TourPinOrAdminPassword");
        String[] admin = s.administrators.get(login);
        String type = null;
        String pins = "";
        int customer = 0;
        if (admin != null && admin[0].equals(password)) {
            type = "Administrator";
            customer = Integer.parseInt(admin[1]);
        } else {
            for (String[] tour : s.singleTours) {
                if (tour[0].equals(login) && tour[1].equals(password)) {
                    type = "SingleTour";
                    customer = Integer.parseInt(tour[2]);
                    pins = Xml.text("VehiclePIN", tour[3]) + Xml.text("DriverPIN", tour[4]);
                }
            }
        }
        if (type == null) {
            error(c, 403, "Login oder Passwort falsch");
            return;
        }
        String deviceId = Xml.childText(request, "DeviceSerial");
        Store.DeviceState device = s.device(deviceId);
        device.customerId = customer;
        var deviceInfo = request.getElementsByTagName("DeviceInfo");
        if (deviceInfo.getLength() > 0) {
            device.deviceInfo = Xml.write(deviceInfo.item(0));
        }
        c.xml("<AdminLoginResult><Admin>" + customer(s, customer) + s.newTokens(deviceId, null) + "</Admin>"
                + Xml.text("LoginType", type) + pins + "</AdminLoginResult>");
    }

    private static void finishChunks(BackendStandIn.Call c, Store s, TreeMap<Integer, byte[]> chunks) throws Exception {
        String key = fileKey(c.param("preSignedUploadUrl"));
        if (chunks == null || key == null || !s.files.containsKey(key)) {
            error(c, 400, "Keine Teile oder unbekannte Upload-URL");
            return;
        }
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        for (byte[] chunk : chunks.values()) {
            all.write(chunk);
            md5.update(chunk);
        }
        String hash = String.format("%032X", new BigInteger(1, md5.digest()));
        if (all.size() != Integer.parseInt(c.param("fileSize")) || !hash.equalsIgnoreCase(c.param("fileHash"))) {
            error(c, 400, "Groesse oder Hash der Teile passt nicht");
            return;
        }
        Store.StoredFile file = s.files.get(key);
        file.bytes = all.toByteArray();
        file.contentType = c.param("fileContentType");
        c.xml(OK);
    }

    /**
     * The key of one of this server's file URLs (.../files/KEY?...), or null.
     */
    private static String fileKey(String url) {
        if (url == null || !url.contains("/files/")) {
            return null;
        }
        String key = url.substring(url.indexOf("/files/") + 7);
        return key.contains("?") ? key.substring(0, key.indexOf('?')) : key;
    }

    private static void data(BackendStandIn.Call c, Store s, String name, String key, int codeIfNone) {
        byte[] content = s.data(name, key);
        if (content == null) {
            error(c, codeIfNone, "Nichts hinterlegt fuer " + name + "/" + key);
        } else {
            c.xml(new String(content, StandardCharsets.UTF_8));
        }
    }

    /**
     * The driver whose PIN, card number (suffix "ByDin") or tag (suffix "ByTag") the form names.
     */
    private static Store.Entity findDriver(BackendStandIn.Call c, Store s, String by) {
        if (by.equals("ByDin")) {
            return find(s.drivers.values(), null, "driver_card_number", c.param("driver_din"));
        } else if (by.equals("ByTag")) {
            return find(s.drivers.values(), null, "driving_license_number_tag", c.param("driving_licence_tag"));
        }
        return find(s.drivers.values(), null, "pin", c.param("driver_pin"));
    }

    private static Store.Entity find(Collection<Store.Entity> entities, String kind, String attribute, String value) {
        Predicate<Store.Entity> match = e -> value != null && value.equalsIgnoreCase(e.get(attribute)) && (kind == null || kind.equals(e.kind));
        return entities.stream().filter(match).findFirst().orElse(null);
    }

    private static List<Store.Queued> unreadTexts(Store s, Store.DeviceState device) {
        List<Store.Queued> unread = new ArrayList<>();
        for (Store.Queued text : device.texts.values()) {
            if (!"READ".equalsIgnoreCase(s.messageStatus.get(text.id))) {
                unread.add(text);
            }
        }
        return unread;
    }

    private static void list(BackendStandIn.Call c, Collection<Store.Queued> messages) {
        StringBuilder b = new StringBuilder("<ListResult>");
        messages.forEach(m -> b.append(m.xml));
        c.xml(b.append("</ListResult>").toString());
    }

    private static void error(BackendStandIn.Call c, int code, String description) {
        c.xml("<ErrorResult>" + Xml.text("Code", code) + Xml.text("Description", description) + "</ErrorResult>");
    }

    private static String customer(Store s, int id) {
        return "<customer id=\"" + id + "\" name=\"" + Xml.escape(s.customerName(id)) + "\"/>";
    }

    static String driver(Store.Entity driver) {
        return driver == null ? "" : Xml.element("driver", driver.attributes, null);
    }

    static String vehicle(Store.Entity vehicle) {
        return Xml.element("vehicle", vehicle.attributes, vehicle.description == null ? null : Xml.escape(vehicle.description));
    }
}
