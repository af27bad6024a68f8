package de.obvitix.mobile.android.spedionapp.model.bundle;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;

import java.io.IOException;

/**
 * Base of all get and process bundles. Every bundle carries its identifier (BundleBuilder picks the
 * class by it), its data type and an optional content of Java-serialized bytes. Subclasses add
 * their own values either by overriding buildBundle/buildObject or through
 * addAdditionalDataToBundle/readAdditionalDataFromBundle.
 */
public abstract class AbstractBundle implements IBuildableBundle {

	static final String BUNDLE_IDENTIFYER = "BUNDLE_IDENTIFYER";
	private static final String DATA_TYPE = "DATA_TYPE";
	private static final String CONTENT = "CONTENT";

	public int bundleIdentifyer;
	public DataType dataType = DataType.INFO;
	public byte[] content;

	/**
	 * Writes identifier, data type and content, then the subclass values from
	 * addAdditionalDataToBundle.
	 */
	@Override
	public Bundle buildBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt(BUNDLE_IDENTIFYER, bundleIdentifyer);
		if (dataType != null) {
			bundle.putString(DATA_TYPE, dataType.name());
		}
		bundle.putByteArray(CONTENT, content);
		addAdditionalDataToBundle(bundle);
		return bundle;
	}

	/**
	 * Reads back what buildBundle wrote. A bundle without data type leaves the current one.
	 */
	@Override
	public IBuildableBundle buildObject(Bundle bundle) {
		bundleIdentifyer = bundle.getInt(BUNDLE_IDENTIFYER, bundleIdentifyer);
		String type = bundle.getString(DATA_TYPE);
		if (type != null) {
			dataType = DataType.valueOf(type);
		}
		content = bundle.getByteArray(CONTENT);
		readAdditionalDataFromBundle(bundle);
		return this;
	}

	public void addAdditionalDataToBundle(Bundle bundle) {
	}

	public void readAdditionalDataFromBundle(Bundle bundle) {
	}

	/**
	 * The message travels in content as the binary form of serializeToBinary.
	 */
	public AbstractMessage getMsg() throws IOException, ClassNotFoundException {
		if (content == null) {
			return null;
		}
		return AbstractMessage.deserializeFromBinary(content);
	}

	public void putMsg(AbstractMessage msg) throws IOException {
		content = msg.serializeToBinary();
	}
}
