package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;

import java.io.IOException;

/**
 * Tells the clients that the analysis of one card slot was reset because a download had no card in
 * it, under identifier 1073.
 */
public class DtcoAnalysisResetForDriverProcessBundle extends AbstractProcessBundle {

	public DtcoAnalysisResetForDriverProcessBundle() {
		bundleIdentifyer = 1073;
		dataType = DataType.DTCO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * CardSlot.
	 */
	public CardSlot getDriver() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (CardSlot) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putDriver(CardSlot value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IProcessBundleVisitor processBundleVisitor) {
		processBundleVisitor.visit(this);
	}
}
