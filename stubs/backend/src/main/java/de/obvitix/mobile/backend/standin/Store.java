package de.obvitix.mobile.backend.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import org.w3c.dom.Element;

/**
 * What the stand-in knows, in memory: what a dispatcher put in (customers, administrator accounts,
 * single-tour logins, drivers, vehicles and trailers, settings, messages and tours per device, data
 * answers such as document trees) and what the devices sent. Every method is synchronized; the
 * admin interface and tests in the same process call these methods.
 */
public final class Store {

    /** A driver or a vehicle/trailer/load carrier: its XML attributes as the app reads them. */
    static final class Entity {
        final Map<String, String> attributes;
        final int customer;
        final String kind;
        final String group;
        final String description;

        Entity(Map<String, String> attributes, int customer, String kind, String group, String description) {
            this.attributes = new LinkedHashMap<>(attributes);
            this.customer = customer;
            this.kind = kind;
            this.group = group;
            this.description = description;
        }

        String get(String attribute) {
            return attributes.get(attribute);
        }

        int id() {
            return Integer.parseInt(attributes.get("id"));
        }
    }

    /** Something a device sent: the path it was sent to, when, the XML root tag (if XML) and the text. */
    public static final class Sent {
        public final String path;
        public final String time;
        public final String root;
        public final String body;

        Sent(String path, String root, String body) {
            this.path = path;
            this.time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
            this.root = root;
            this.body = body;
        }
    }

    /** A message put in for a device: its ID, its root tag and its XML text. */
    static final class Queued {
        final long id;
        final String root;
        final String xml;

        Queued(long id, String root, String xml) {
            this.id = id;
            this.root = root;
            this.xml = xml;
        }
    }

    static final class StoredFile {
        final String signature = UUID.randomUUID().toString();
        String contentType;
        byte[] bytes;
    }

    /** One device (by the identity in the app's paths). */
    static final class DeviceState {
        final String id;
        Integer driverId;
        Integer vehicleId;
        Integer customerId;
        String deviceInfo;
        boolean resetRequested;
        boolean deviceInfosRequested;
        final List<Queued> inbox = new ArrayList<>();
        final Map<Long, Queued> texts = new LinkedHashMap<>();
        final Map<Long, Queued> openTours = new LinkedHashMap<>();
        final List<Sent> sent = new ArrayList<>();
        final Map<String, Map<String, String>> infos = new LinkedHashMap<>();
        final Map<String, TreeMap<Integer, byte[]>> chunks = new HashMap<>();

        DeviceState(String id) {
            this.id = id;
        }
    }

    final Map<Integer, String> customers = new LinkedHashMap<>();
    final Map<String, String[]> administrators = new LinkedHashMap<>();
    final List<String[]> singleTours = new ArrayList<>();
    final Map<Integer, Entity> drivers = new LinkedHashMap<>();
    final Map<Integer, Entity> vehicles = new LinkedHashMap<>();
    final Map<String, Map<String, String>> settings = new HashMap<>();
    final Map<String, DeviceState> devices = new LinkedHashMap<>();
    final Map<Long, String> messageStatus = new HashMap<>();
    final Map<String, String> accessTokens = new HashMap<>();
    final Map<String, String> refreshTokens = new HashMap<>();
    final Map<String, byte[]> data = new HashMap<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    private long nextMessageId = 1000;
    private int nextFile = 1;
    String pushBroker;

    public synchronized void putCustomer(int id, String name) {
        customers.put(id, name);
    }

    synchronized String customerName(int id) {
        return customers.computeIfAbsent(id, i -> "Customer " + i);
    }

    public synchronized void putAdministrator(String login, String password, int customer) {
        customerName(customer);
        administrators.put(login, new String[]{password, String.valueOf(customer)});
    }

    /**
     * A tour number and PIN that log a device in as a single tour, with the PINs of the vehicle and
     * (optional) driver that come with it.
     */
    public synchronized void putSingleTour(String tourNr, String tourPin, int customer, String vehiclePin, String driverPin) {
        customerName(customer);
        singleTours.add(new String[]{tourNr, tourPin, String.valueOf(customer), vehiclePin, driverPin});
    }

    /**
     * A driver: attributes as in the app's driver XML ("id" and "pin" needed; e.g. first_name,
     * last_name, driver_card_number for the card login, driving_license_number_tag for the NFC login).
     */
    public synchronized void putDriver(int customer, Map<String, String> attributes) {
        customerName(customer);
        Entity driver = new Entity(attributes, customer, "driver", null, null);
        drivers.put(driver.id(), driver);
    }

    /**
     * A vehicle (kind "vehicle") or a trailer/load carrier (kind "trailer" or "loadcarrier"):
     * attributes as in the app's vehicle XML ("id" needed; e.g. pin, name, number_plate,
     * hardware_tag for the NFC login, category, sub_category). group is the vehicle group name or
     * null.
     */
    public synchronized void putVehicle(int customer, String kind, String group, String description, Map<String, String> attributes) {
        customerName(customer);
        Entity vehicle = new Entity(attributes, customer, kind == null ? "vehicle" : kind, group, description);
        vehicles.put(vehicle.id(), vehicle);
    }

    /**
     * Settings (preference key and value) of a customer, vehicle or trailer (scope "customer",
     * "vehicle" or "trailer"); added to the ones put in before.
     */
    public synchronized void putSettings(String scope, int id, Map<String, String> entries) {
        settings.computeIfAbsent(scope + "/" + id, k -> new LinkedHashMap<>()).putAll(entries);
    }

    /** The value of a setting put in for the customer, vehicle or trailer, or null. */
    public synchronized String setting(String scope, int id, String key) {
        return settings.getOrDefault(scope + "/" + id, Map.of()).get(key);
    }

    synchronized DeviceState device(String id) {
        return devices.computeIfAbsent(id, DeviceState::new);
    }

    static String withoutDeclaration(String xml) {
        String text = xml.trim();
        if (text.startsWith("<?xml")) {
            text = text.substring(text.indexOf("?>") + 2).trim();
        }
        return text;
    }

    /**
     * Puts a message (tour, text, maintenance message ... as the app reads it) in for a device and
     * returns its ID. A message without an ID attribute gets the next free one, one without a time
     * stamp (T) the time it is put in, a text message without a sender (FROM) the office's empty
     * one. A tour (TOUR) stays open until a TOUR_STORNO of the whole tour (its TOUR without PLACE)
     * is put in or it is removed; a text message (ext_textmsg) stays unread until the device
     * reports it READ.
     */
    public long putMessage(String deviceId, String xml) throws Exception {
        DeviceState device;
        long id;
        synchronized (this) {
            org.w3c.dom.Document document = Xml.parse(xml);
            Element root = document.getDocumentElement();
            int given = root.getAttributes().getLength();
            if (!root.hasAttribute("ID")) {
                root.setAttribute("ID", String.valueOf(nextMessageId++));
            }
            if (!root.hasAttribute("T")) {
                // the time the server got the message, written as the app's XML writes dates
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S z", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                root.setAttribute("T", format.format(new Date()));
            }
            if (root.getTagName().equals("ext_textmsg") && !root.hasAttribute("FROM")) {
                root.setAttribute("FROM", ""); // the office, without a sender's name
            }
            String text = root.getAttributes().getLength() == given ? withoutDeclaration(xml) : Xml.write(document);
            id = Long.parseLong(root.getAttribute("ID"));
            Queued message = new Queued(id, root.getTagName(), text);
            device = device(deviceId);
            device.inbox.add(message);
            if (message.root.equals("ext_textmsg")) {
                device.texts.put(id, message);
            } else if (message.root.equals("TOUR")) {
                device.openTours.put(id, message);
            } else if (message.root.equals("TOUR_STORNO")) {
                var tours = root.getElementsByTagName("TOUR");
                if (tours.getLength() > 0) {
                    Element tour = (Element) tours.item(0);
                    if (tour.getElementsByTagName("PLACE").getLength() == 0 && !tour.getAttribute("ID").isEmpty()) {
                        device.openTours.remove(Long.parseLong(tour.getAttribute("ID")));
                    }
                }
            }
        }
        push(device);
        return id;
    }

    public synchronized void removeTour(String deviceId, long tourId) {
        device(deviceId).openTours.remove(tourId);
    }

    /** The next reset query of the device answers RESET (the app then wipes itself). */
    public synchronized void requestReset(String deviceId) {
        device(deviceId).resetRequested = true;
    }

    /** The next message fetch of the device answers error 490 (the app then sends its device infos). */
    public synchronized void requestDeviceInfos(String deviceId) {
        device(deviceId).deviceInfosRequested = true;
    }

    /** Every access token becomes invalid (HTTP 401; the app fetches a new one). */
    public synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    /** Every refresh token becomes invalid (HTTP 403, code 450; the app asks for a new activation). */
    public synchronized void expireRefreshTokens() {
        accessTokens.clear();
        refreshTokens.clear();
    }

    /**
     * A data answer that a dispatcher or another system put in, e.g. ("documentTree", "7") with the
     * Directory XML of vehicle 7. README.md lists the names and keys.
     */
    public synchronized void putData(String name, String key, byte[] content) {
        data.put(name + "/" + key, content);
    }

    synchronized byte[] data(String name, String key) {
        return data.get(name + "/" + key);
    }

    /** What the device sent so far (messages, device infos, registrations), oldest first. */
    public synchronized List<Sent> sent(String deviceId) {
        return new ArrayList<>(device(deviceId).sent);
    }

    synchronized void addSent(String deviceId, String path, String root, String body) {
        device(deviceId).sent.add(new Sent(path, root, body));
    }

    /** The content of an uploaded file, or null. */
    public synchronized byte[] file(String key) {
        StoredFile file = files.get(key);
        return file == null ? null : file.bytes;
    }

    synchronized String newFile(String fileName, String contentType) {
        String key = (nextFile++) + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        StoredFile file = new StoredFile();
        file.contentType = contentType;
        files.put(key, file);
        return key;
    }

    /** Where to send push triggers (e.g. tcp://127.0.0.1:1883), or null for none. */
    public synchronized void setPushBroker(String brokerUri) {
        this.pushBroker = brokerUri;
    }

    /**
     * Publishes the fetch trigger for the device's vehicle, when a broker is set and the device has
     * a customer and a vehicle. Returns whether a trigger was sent.
     */
    public boolean push(String deviceId) {
        return push(device(deviceId));
    }

    boolean push(DeviceState device) {
        String broker;
        String topic;
        synchronized (this) {
            if (pushBroker == null || device.customerId == null || device.vehicleId == null) {
                return false;
            }
            broker = pushBroker;
            topic = "SIMPEX_MESSAGE_TRIGGER_TO_VEHICLE/" + device.customerId + "/" + device.vehicleId;
        }
        String payload = "<MessageDataTrigger>" + Xml.text("Timestamp", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date())) + "</MessageDataTrigger>";
        try {
            MqttPush.publish(broker, "backend-standin", topic, payload);
            return true;
        } catch (Exception e) {
            System.err.println("Push trigger to " + broker + " failed: " + e);
            return false;
        }
    }

    /** An access token and a refresh token for the device, as the app reads them. */
    synchronized String newTokens(String deviceId, String refreshToken) {
        String accessToken = UUID.randomUUID().toString();
        if (refreshToken == null) {
            refreshToken = UUID.randomUUID().toString();
            refreshTokens.put(refreshToken, deviceId);
        }
        accessTokens.put(accessToken, deviceId);
        return "<AuthenticationTokens>" + Xml.text("AccessToken", accessToken) + Xml.text("RefreshToken", refreshToken) + "</AuthenticationTokens>";
    }
}
