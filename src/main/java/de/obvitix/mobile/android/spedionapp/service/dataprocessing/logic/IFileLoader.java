package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import java.io.File;

/**
 * Supplies the file a support message is to carry.
 */
public interface IFileLoader {

	File loadFile() throws Exception;
}
