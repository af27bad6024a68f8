/*
 * Carries a LogOutReason for an automatic logout, tagged 1039 and INFO; buildBundle and
 * buildObject move the reason into and out of an Android Bundle on top of the base fields.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.bundle.IBuildableBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.login.LogOutReason;

public class AutomaticLogoutProcessBundle extends AbstractProcessBundle {

	private LogOutReason logOutReason;

	public LogOutReason getLogOutReason() {
		return logOutReason;
	}

	public void setLogOutReason(LogOutReason logOutReason) {
		this.logOutReason = logOutReason;
	}

	public AutomaticLogoutProcessBundle() {
		super();
		bundleIdentifyer = 1039;
		dataType = DataType.INFO;
	}

	public AutomaticLogoutProcessBundle(LogOutReason logOutReason) {
		this();
		this.logOutReason = logOutReason;
	}

	@Override
	public Bundle buildBundle() {
		Bundle result = super.buildBundle();
		// buildObject must read the same key; a null reason is stored as null and read back as
		// null.
		result.putSerializable("INTENT_EXTRA_LOGOFF_REASON", logOutReason);
		return result;
	}

	@Override
	public IBuildableBundle buildObject(Bundle bundle) {
		// Base fields are restored first, then the reason; returning this lets the caller use the
		// rebuilt object directly.
		super.buildObject(bundle);
		setLogOutReason((LogOutReason) bundle.getSerializable("INTENT_EXTRA_LOGOFF_REASON"));
		return this;
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}

}
