package de.obvitix.mobile.android.spedionapp.ui;

import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;

import java.util.List;

/**
 * A client of the data processing service, as served by DataServiceProvider: it names the data
 * types it listens to and the visitors the incoming bundles are handed to.
 */
public interface IDataServiceClient {

	/**
	 * The data types whose process bundles reach getGetProcessVisitor.
	 */
	List<DataType> getDataTypes();

	/**
	 * Visitor for get bundles answered by the service, or null.
	 */
	IGetBundleVisitor getGetBundleVisitor();

	/**
	 * Visitor for process bundles of the listed data types, or null.
	 */
	IProcessBundleVisitor getGetProcessVisitor();

	/**
	 * Visitor for INFO get bundles, visited before getGetBundleVisitor, or null.
	 */
	IGetBundleVisitor getGetInfoBundleVisitor();

	/**
	 * Visitor for INFO and INCOMINGTEXTMSG process bundles, whatever types are listed, or null.
	 */
	IProcessBundleVisitor getInfoProcessVisitor();

	/**
	 * Called when the connection to the service is made and the callbacks are registered.
	 */
	void onDataServiceConnected();
}
