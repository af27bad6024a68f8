/*
 * Base class for DTCO files whose whole content is held as one raw byte array, either read from a
 * File or passed in directly. decode() passes a DecodeData that spans the full array from offset 0
 * to decode(DecodeData). getRawData builds a new cursor on each call, so decoding can start again
 * from the beginning.
 */
package de.obvitix.mobile.dtco.file;

import de.obvitix.mobile.base.utils.file.FileReader;

import java.io.File;
import java.io.IOException;

public abstract class AbstractDtcoFile extends AbstractDtcoData implements IDtcoFile {

    private static final long serialVersionUID = -6587678770314964048L;
    private byte[] rawData;


    public AbstractDtcoFile(File file) {
        // If reading fails, the read error is rethrown unchecked with the IOException as its cause.
        try {
            rawData = FileReader.getBytesFromFile(file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The array is kept as given and not copied, so later changes by the caller show up in
     * decoding and in getRaw.
     */
    public AbstractDtcoFile(byte[] data) {
        this.rawData = data;
    }

    /**
     * Consumes the next five bytes at the cursor as the identifier.
     */
    public DtcoDataIdentifier GetDtcoDataIdentifier(DecodeData codeData) {
        return new DtcoDataIdentifier(getBytes(codeData, 5));
    }

    public void decode() {
        decode(getRawData());
    }

    @Override
    public byte[] getRaw() {
        return rawData;
    }


    public DecodeData getRawData() {
        return new DecodeData(rawData, 0, rawData.length);
    }

    // ersetzt in Dateinamen ungültige Zeichen durch Leerzeichen
    public String removeInvalidCharsFromFileName(String name) {
        // Null passes through unchanged; each of the ten characters / \ ? % * : | " < > is
        // replaced by a space, so "a/b:c" becomes "a b c".
        if (name != null) {
            for (int i = 0; i < 10; i++) {
                name = name.replace("/\\?%*:|\"<>".charAt(i), ' ');
            }
        }
        return name;
    }
}
