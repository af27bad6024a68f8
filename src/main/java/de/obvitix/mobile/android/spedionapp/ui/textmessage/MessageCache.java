package de.obvitix.mobile.android.spedionapp.ui.textmessage;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the message lists, one list per data type (incoming, outgoing), kept for the whole
 * process so a list screen opens with the messages it showed last time.
 */
public class MessageCache {

    private static final MessageCache INSTANCE = new MessageCache();

    private final Map<DataType, List<HashMap<String, Object>>> lists = new EnumMap<>(DataType.class);

    private MessageCache() {
    }

    public static MessageCache getInstance() {
        return INSTANCE;
    }

    /**
     * The list of the data type; created empty on first use.
     */
    public synchronized List<HashMap<String, Object>> getList(DataType dataType) {
        List<HashMap<String, Object>> list = lists.get(dataType);
        if (list == null) {
            list = new ArrayList<>();
            lists.put(dataType, list);
        }
        return list;
    }
}
