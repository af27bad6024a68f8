/*
 * Holds CangineCommand objects in arrival order and mirrors the whole list as XML in one
 * preference string. The constructor loads the stored list once; add, removeFirst and clear each
 * change the in-memory list and then rewrite the stored copy. Reading the head with peekFirst does
 * not remove it, so a command stays stored until removeFirst is called. Every public method is
 * synchronized on the queue, so changes and their saves do not interleave.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.commands;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The Cangine commands still to be processed, oldest first. The queue is kept in the preferences,
 * so commands survive a restart of the app.
 */
public class CangineCommandQueue {

    /**
     * The same key is used for loading in the constructor and for every save; its value is the XML
     * of Entries.
     */
    private static final String PREF_KEY = "CANGINE_COMMAND_QUEUE";

    /**
     * The serialized root object: inline=true places each CangineCommand element directly under
     * CangineCommandQueue, without an enclosing list element.
     */
    @Root(name = "CangineCommandQueue", strict = false)
    static class Entries {
        @ElementList(inline = true, required = false)
        List<CangineCommand> commands = new ArrayList<>();
    }

    private final ContextWrapper context;
    private final Entries entries;

    public CangineCommandQueue(ContextWrapper context) {
        this.context = context;
        Entries stored = PrefsHelper.loadXmlPref(context, PREF_KEY, Entries.class);
        // A missing preference, or a stored queue whose list came back null (required=false allows
        // it to be absent), gives an empty queue, so the other methods can use entries.commands
        // without null checks.
        entries = stored != null && stored.commands != null ? stored : new Entries();
    }

    public synchronized void add(CangineCommand command) {
        entries.commands.add(command);
        save();
    }

    /**
     * @return the oldest command, or null when the queue is empty
     */
    public synchronized CangineCommand peekFirst() {
        return entries.commands.isEmpty() ? null : entries.commands.get(0);
    }

    public synchronized void removeFirst() {
        if (!entries.commands.isEmpty()) {
            entries.commands.remove(0);
            save();
        }
    }

    public synchronized void clear() {
        entries.commands.clear();
        save();
    }

    public synchronized int size() {
        return entries.commands.size();
    }

    /**
     * Only called from synchronized methods, so saves happen in the order of the changes. A failed
     * serialization or write is only logged; the in-memory list keeps the change, and the next
     * successful save stores the whole list again.
     */
    private void save() {
        try {
            PrefsHelper.saveString(context, PREF_KEY, SimpleXMLSerializer.serializeToString(entries));
        } catch (Exception e) {
            LogEx.e(e);
        }
    }
}
