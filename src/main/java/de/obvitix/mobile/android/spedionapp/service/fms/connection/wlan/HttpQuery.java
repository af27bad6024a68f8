package de.obvitix.mobile.android.spedionapp.service.fms.connection.wlan;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request of an HttpConnector: a path below the base URL and query parameters, sent as GET.
 * The tag names the query in logs and results.
 */
public class HttpQuery {

    private final String tag;
    private String path;
    private final Map<String, String> parameter = new LinkedHashMap<>();

    public HttpQuery(String tag) {
        this.tag = tag;
    }

    /**
     * Parameters keep their order; adding a name again replaces its value.
     */
    public void addParameter(String name, String value) {
        parameter.put(name, value);
    }

    public Map<String, String> getParameter() {
        return parameter;
    }

    public String getTag() {
        return tag;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRequestMode() {
        return "GET";
    }

    /**
     * The queries carry no body and no content type.
     */
    public String getBody() {
        return null;
    }

    public String getContentType() {
        return null;
    }
}
