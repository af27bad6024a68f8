package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.commands;

import java.io.Serializable;

import org.simpleframework.xml.Text;

/**
 * The adapter's reply to one sub-command, as received (several lines possible).
 */
public class CangineResponse implements Serializable {

    private static final long serialVersionUID = 7742983095301476051L;

    @Text(required = false)
    private String text;

    public CangineResponse() {
    }

    public CangineResponse(String text) {
        this.text = text;
    }
}
