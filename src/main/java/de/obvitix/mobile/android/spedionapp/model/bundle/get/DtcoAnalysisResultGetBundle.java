package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;

import java.io.IOException;

/**
 * Asks for the drive and rest time analysis; each answer carries the result of one card slot,
 * under identifier 1025.
 */
public class DtcoAnalysisResultGetBundle extends AbstractGetBundle {

	public DtcoAnalysisResultGetBundle() {
		bundleIdentifyer = 1025;
		dataType = DataType.DTCO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * IDtcoAnalysisResult.
	 */
	public IDtcoAnalysisResult getResult() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (IDtcoAnalysisResult) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putResult(IDtcoAnalysisResult value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
