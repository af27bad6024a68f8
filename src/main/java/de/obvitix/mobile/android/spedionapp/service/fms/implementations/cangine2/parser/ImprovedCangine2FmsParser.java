package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.parser;

import de.obvitix.mobile.android.spedionapp.service.fms.FmsParserException;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsParser;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;
import de.obvitix.mobile.android.spedionapp.service.fms.event.ParserOKFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.Cangine2FmsData;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

/**
 * Parses one data block of a Cangine2: comma separated tokens "code=value", starting with the
 * header, e.g. "header=1;0000;CANgineII-FR-BT;01-02;02-05-0123,$00=1200;45,$05=123456.5".
 * Each token goes through Cangine2TokenConverterDefintion; unknown codes are skipped.
 */
public class ImprovedCangine2FmsParser implements IFmsParser {

    private static final String HEADER = "header";

    private final IFmsEventPubisher eventPubisher;
    private final boolean useGpsSpeed;

    public ImprovedCangine2FmsParser(IFmsEventPubisher eventPubisher, boolean useGpsSpeed) {
        this.eventPubisher = eventPubisher;
        this.useGpsSpeed = useGpsSpeed;
    }

    /**
     * Any text that is not a data block (e.g. a command reply on the same channel) or a token
     * whose value does not fit its code gives an FmsParserException.
     */
    @Override
    public FmsData parseFmsData(String data) throws FmsParserException {
        if (data == null || !data.startsWith(HEADER + "=")) {
            throw new FmsParserException("No Cangine2 data block: " + data);
        }

        Cangine2FmsData fmsData = new Cangine2FmsData();
        fmsData.RAW_STRING_FROM_FMS = data;
        fmsData.useGpsSpeed = useGpsSpeed;

        for (String token : data.split(",")) {
            int separator = token.indexOf('=');
            if (separator <= 0) {
                throw new FmsParserException("Invalid token \"" + token + "\" in " + data);
            }
            try {
                Cangine2TokenConverterDefintion.convertToken(token.substring(0, separator), token.substring(separator + 1), fmsData);
            } catch (RuntimeException e) {
                throw new FmsParserException("Invalid value in token \"" + token + "\"", e);
            }
        }

        Date now = DateUtilities.getActDateTime();
        fmsData.Time_Parsing = now;
        fmsData.Time_Parsing_Real_Fms_From_Adapter = now;

        if (eventPubisher != null) {
            eventPubisher.notifyFmsEventListener(new ParserOKFmsEvent());
        }
        return fmsData;
    }
}
