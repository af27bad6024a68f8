package de.obvitix.mobile.backend.standin;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The dispatcher's side, under /admin/: put in customers, administrator accounts, single-tour
 * logins, drivers, vehicles, settings, messages and tours for a device, and data answers; read what
 * a device sent. Form fields (application/x-www-form-urlencoded) or a raw body; see README.md.
 */
final class AdminApi {

    private static final String HELP = String.join("\n",
            "POST   /admin/customers                 id, name",
            "POST   /admin/administrators            login, password, customer",
            "POST   /admin/singletours               nr, pin, customer, vehiclePin, driverPin",
            "POST   /admin/drivers                   customer + driver XML attributes (id, pin, first_name, driver_card_number, ...)",
            "POST   /admin/vehicles                  customer, kind (vehicle|trailer|loadcarrier), group, description + vehicle XML attributes (id, pin, name, ...)",
            "POST   /admin/settings/{customer|vehicle|trailer}/{id}   preference key=value fields",
            "POST   /admin/devices/{device}/messages  message XML as body (TOUR, ext_textmsg, maintenance, ...): answers its ID",
            "DELETE /admin/devices/{device}/tours/{tourId}",
            "POST   /admin/devices/{device}/reset | requestDeviceInfos | push",
            "GET    /admin/devices | /admin/devices/{device} | /admin/devices/{device}/sent[?root=TAG]",
            "POST   /admin/tokens/expireAccess | expireRefresh",
            "PUT    /admin/data/{name}/{key}         body = the answer (see README.md); GET reads it",
            "GET    /admin/files | /admin/files/{key}", "");

    private AdminApi() {
    }

    static void handle(BackendStandIn.Call c, Store s) throws Exception {
        String[] p = c.path;
        if (c.is("GET", "admin")) {
            c.text(HELP);
        } else if (c.is("POST", "admin", "customers")) {
            s.putCustomer(Integer.parseInt(c.param("id")), c.param("name"));
        } else if (c.is("POST", "admin", "administrators")) {
            s.putAdministrator(c.param("login"), c.param("password"), customer(c));
        } else if (c.is("POST", "admin", "singletours")) {
            s.putSingleTour(c.param("nr"), c.param("pin"), customer(c), c.param("vehiclePin"), c.param("driverPin"));
        } else if (c.is("POST", "admin", "drivers")) {
            s.putDriver(customer(c), attributes(c, "customer"));
        } else if (c.is("POST", "admin", "vehicles")) {
            s.putVehicle(customer(c), c.param("kind"), c.param("group"), c.param("description"), attributes(c, "customer", "kind", "group", "description"));
        } else if (c.is("POST", "admin", "settings", "*", "*")) {
            s.putSettings(p[2], Integer.parseInt(p[3]), attributes(c));
        } else if (c.is("POST", "admin", "devices", "*", "messages")) {
            c.text(String.valueOf(s.putMessage(p[2], c.bodyText())));
        } else if (c.is("DELETE", "admin", "devices", "*", "tours", "*")) {
            s.removeTour(p[2], Long.parseLong(p[4]));
        } else if (c.is("POST", "admin", "devices", "*", "reset")) {
            s.requestReset(p[2]);
        } else if (c.is("POST", "admin", "devices", "*", "requestDeviceInfos")) {
            s.requestDeviceInfos(p[2]);
        } else if (c.is("POST", "admin", "devices", "*", "push")) {
            c.text(String.valueOf(s.push(p[2])));
        } else if (c.is("GET", "admin", "devices")) {
            synchronized (s) {
                StringBuilder b = new StringBuilder("<devices>");
                s.devices.keySet().forEach(id -> b.append("<device id=\"").append(Xml.escape(id)).append("\"/>"));
                c.xml(b.append("</devices>").toString());
            }
        } else if (c.is("GET", "admin", "devices", "*")) {
            c.xml(device(s, p[2]));
        } else if (c.is("GET", "admin", "devices", "*", "sent")) {
            StringBuilder b = new StringBuilder("<sent>");
            for (Store.Sent sent : s.sent(p[2])) {
                if (c.param("root") == null || c.param("root").equals(sent.root)) {
                    Map<String, String> attributes = new LinkedHashMap<>();
                    attributes.put("path", sent.path);
                    attributes.put("time", sent.time);
                    if (sent.root != null) {
                        attributes.put("root", sent.root);
                    }
                    b.append(Xml.element("entry", attributes, sent.root != null ? sent.body : Xml.escape(sent.body)));
                }
            }
            c.xml(b.append("</sent>").toString());
        } else if (c.is("POST", "admin", "tokens", "expireAccess")) {
            s.expireAccessTokens();
        } else if (c.is("POST", "admin", "tokens", "expireRefresh")) {
            s.expireRefreshTokens();
        } else if (p.length >= 4 && p[1].equals("data") && (c.method.equals("PUT") || c.method.equals("POST"))) {
            s.putData(p[2], String.join("/", Arrays.copyOfRange(p, 3, p.length)), c.body);
        } else if (p.length >= 4 && p[1].equals("data") && c.method.equals("GET")) {
            byte[] content = s.data(p[2], String.join("/", Arrays.copyOfRange(p, 3, p.length)));
            if (content == null) {
                c.status = 404;
            } else {
                c.contentType = "application/octet-stream";
                c.response = content;
            }
        } else if (c.is("GET", "admin", "files")) {
            synchronized (s) {
                StringBuilder b = new StringBuilder("<files>");
                s.files.forEach((key, file) -> b.append(Xml.element("file", new LinkedHashMap<>(Map.of("key", key,
                        "size", String.valueOf(file.bytes == null ? -1 : file.bytes.length))), null)));
                c.xml(b.append("</files>").toString());
            }
        } else if (p.length >= 3 && p[1].equals("files") && c.method.equals("GET")) {
            byte[] content = s.file(String.join("/", Arrays.copyOfRange(p, 2, p.length)));
            if (content == null) {
                c.status = 404;
            } else {
                c.contentType = "application/octet-stream";
                c.response = content;
            }
        } else {
            c.status = 404;
            c.text(HELP);
        }
    }

    private static int customer(BackendStandIn.Call c) {
        return c.param("customer") == null ? 1 : Integer.parseInt(c.param("customer"));
    }

    /**
     * The form fields (first value each) without the named ones.
     */
    private static Map<String, String> attributes(BackendStandIn.Call c, String... without) {
        Map<String, String> attributes = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> field : c.form.entrySet()) {
            if (!Arrays.asList(without).contains(field.getKey())) {
                attributes.put(field.getKey(), field.getValue().get(0));
            }
        }
        return attributes;
    }

    /**
     * What the stand-in knows of a device: registration, infos it sent, open tours, text message states.
     */
    private static String device(Store s, String id) {
        synchronized (s) {
            Store.DeviceState d = s.device(id);
            Map<String, String> head = new LinkedHashMap<>();
            head.put("id", id);
            head.put("driver", String.valueOf(d.driverId));
            head.put("vehicle", String.valueOf(d.vehicleId));
            head.put("customer", String.valueOf(d.customerId));
            head.put("inbox", String.valueOf(d.inbox.size()));
            StringBuilder b = new StringBuilder();
            d.infos.forEach((name, values) -> {
                Map<String, String> attributes = new LinkedHashMap<>();
                attributes.put("name", name);
                attributes.putAll(values);
                b.append(Xml.element("info", attributes, null));
            });
            if (d.deviceInfo != null) {
                b.append("<deviceInfo>").append(d.deviceInfo).append("</deviceInfo>");
            }
            d.openTours.keySet().forEach(tour -> b.append("<openTour ID=\"").append(tour).append("\"/>"));
            d.texts.keySet().forEach(text -> b.append(Xml.element("textMessage", new LinkedHashMap<>(Map.of("ID", String.valueOf(text),
                    "status", String.valueOf(s.messageStatus.get(text)))), null)));
            return Xml.element("device", head, b.toString());
        }
    }
}
