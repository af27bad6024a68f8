package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.commands;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A command from the server for the Cangine adapter (CANGINE_COMMAND_INIT): sub-commands sent one
 * after another. The processor marks each done and fills in its response; the whole command then
 * goes back to the server as XML.
 */
@Root(name = "CangineCommand", strict = false)
public class CangineCommand implements Serializable {

    private static final long serialVersionUID = 4471901284265923740L;

    @ElementList(inline = true, required = false)
    private List<CangineSubCommand> subCommands = new ArrayList<>();

    public List<CangineSubCommand> getSubCommands() {
        return subCommands;
    }

    public boolean areAllSubCommandsDone() {
        return getNextUnDoneSubCommand() == null;
    }

    /**
     * @return the first sub-command not yet done, or null
     */
    public CangineSubCommand getNextUnDoneSubCommand() {
        if (subCommands != null) {
            for (CangineSubCommand subCommand : subCommands) {
                if (!subCommand.isDone()) {
                    return subCommand;
                }
            }
        }
        return null;
    }
}
