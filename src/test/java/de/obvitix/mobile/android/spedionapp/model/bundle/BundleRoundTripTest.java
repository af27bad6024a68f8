/*
 * Checks that get and process bundles survive the path between UI and service. Each bundle is
 * built with buildBundle, written to a Parcel and read back, then rebuilt by
 * BundleBuilder.getObjectFromBundle. The result must reach the visitor overload of its own class
 * with its values intact. The second test scans an identifier range through the private
 * createEmptyBundle, so every identifier BundleBuilder knows is covered and every unknown one must
 * be refused.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.os.Parcel;

import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ByIdGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bundles UI and DataProcessingService exchange: written with buildBundle, read back by BundleBuilder (as
 * DataProcessingService.get/process and DataServiceProvider do) and dispatched to the visitor method of their class.
 */
@RunWith(RobolectricTestRunner.class)
public class BundleRoundTripTest {

	/** The Bundle as the binder hands it on: written to a Parcel and read back. */
	private static Bundle throughParcel(Bundle bundle) {
		// Parcel.obtain takes a parcel from a shared pool, so the finally block recycles it even
		// when reading throws.
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeBundle(bundle);
			// writeBundle leaves the position at the end of the data, so reading without rewinding
			// to 0 would find nothing.
			parcel.setDataPosition(0);
			// The test's class loader lets the Bundle rebuild values of app classes it holds.
			Bundle read = parcel.readBundle(BundleRoundTripTest.class.getClassLoader());
			return read;
		} finally {
			parcel.recycle();
		}
	}

	@Test
	public void getAndProcessBundleComeBackWithTheirValuesAtTheirVisitorMethod() throws Exception {
		ByIdGetBundle get = new ByIdGetBundle();
		get.dataType = DataType.TOUR;
		get.requestedID = 42L;
		// The anonymous visitor overrides only the ByIdGetBundle overload, so a dispatch to any
		// other overload leaves this list empty and the size check fails.
		final List<ByIdGetBundle> gets = new ArrayList<>();
		((AbstractGetBundle) BundleBuilder.getObjectFromBundle(throughParcel(get.buildBundle()))).visit(new AbstractGetBundleVistor() {
			@Override
			public void visit(ByIdGetBundle byIdGetBundle) {
				gets.add(byIdGetBundle);
			}
		});
		assertEquals(1, gets.size());
		assertEquals(DataType.TOUR, gets.get(0).dataType);
		assertEquals(Long.valueOf(42), gets.get(0).requestedID);

		Action action = new Action();
		action.eventcode = 1010;
		action.name = "Fahren";
		// The Action is the message the SendProcessBundle carries; after the round trip it comes
		// back through getMsg.
		final List<SendProcessBundle> sends = new ArrayList<>();
		((AbstractProcessBundle) BundleBuilder.getObjectFromBundle(throughParcel(new SendProcessBundle(action).buildBundle())))
				.visit(new AbstractProcessBundleVistor() {
					@Override
					public void visit(SendProcessBundle processBundle) {
						sends.add(processBundle);
					}
				});
		assertEquals(1, sends.size());
		Action sent = (Action) sends.get(0).getMsg();
		assertEquals(Integer.valueOf(1010), sent.eventcode);
		assertEquals("Fahren", sent.name);
	}

	/**
	 * Every identifier BundleBuilder knows gives back a bundle of the class that wrote it, and that bundle calls the
	 * visitor overload of its own class; an unknown identifier is refused.
	 */
	@Test
	public void everyBundleTypeComesBackAsItsOwnClassAtItsOwnVisitorMethod() throws Exception {
		// createEmptyBundle is private and is reached by reflection; it returns null for an
		// identifier it does not know.
		Method create = BundleBuilder.class.getDeclaredMethod("createEmptyBundle", int.class);
		create.setAccessible(true);
		final List<Class<?>> visited = new ArrayList<>();
		// The proxy implements both visitor interfaces and records the parameter type of whichever
		// visit overload the bundle calls, which names the class the bundle dispatched as.
		Object visitor = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IGetBundleVisitor.class, IProcessBundleVisitor.class }, (proxy, method, args) -> {
					visited.add(method.getParameterTypes()[0]);
					return null;
				});
		int known = 0;
		for (int id = 1001; id <= 1078; id++) {
			AbstractBundle written = (AbstractBundle) create.invoke(null, id);
			// For an unknown identifier, a bare Bundle holding only that identifier must make
			// getObjectFromBundle throw IOException; continue then skips the round trip.
			if (written == null) {
				try {
					Bundle unknown = new Bundle();
					unknown.putInt(AbstractBundle.BUNDLE_IDENTIFYER, id);
					BundleBuilder.getObjectFromBundle(unknown);
					fail("identifier " + id + " accepted");
				} catch (IOException expected) {
					continue;
				}
			}
			known++;
			assertEquals("identifier", id, written.bundleIdentifyer);
			IBuildableBundle read = BundleBuilder.getObjectFromBundle(throughParcel(written.buildBundle()));
			assertNotNull(read);
			assertEquals(written.getClass(), read.getClass());
			// The list is shared across identifiers, so it is emptied before each visit.
			visited.clear();
			if (read instanceof AbstractGetBundle) {
				((AbstractGetBundle) read).visit((IGetBundleVisitor) visitor);
			} else {
				((AbstractProcessBundle) read).visit((IProcessBundleVisitor) visitor);
			}
			// Exactly one visit call is required, and the class name in the message shows which
			// bundle failed.
			assertEquals(written.getClass().getSimpleName(), 1, visited.size());
			assertEquals(written.getClass(), visited.get(0));
		}
		// Requiring more than 70 known identifiers keeps the scan from passing when only a few
		// bundles can be created.
		assertTrue(known > 70);
	}
}
