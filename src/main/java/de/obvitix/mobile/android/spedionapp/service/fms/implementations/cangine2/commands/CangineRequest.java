package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.commands;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 * The text sent to the adapter for one sub-command, e.g. cmd="v" for the version.
 */
public class CangineRequest implements Serializable {

    private static final long serialVersionUID = -1204518832771634209L;

    @Attribute(name = "cmd", required = false)
    private String cmd;

    public String getCmd() {
        return cmd;
    }
}
