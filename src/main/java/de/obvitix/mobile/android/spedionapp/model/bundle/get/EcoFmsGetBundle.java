package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;

import java.io.IOException;

/**
 * Asks for the aggregated eco cluster of the current driving; the answer carries it under
 * identifier 1026. An answer without a cluster has no content.
 */
public class EcoFmsGetBundle extends AbstractGetBundle {

	public EcoFmsGetBundle() {
		bundleIdentifyer = 1026;
		dataType = DataType.INFO;
	}

	/**
	 * Null when the bundle carries no content. Throws if content does not hold a serialized
	 * IAggregatedEcoFmsCluster.
	 */
	public IAggregatedEcoFmsCluster getCuster() throws IOException, ClassNotFoundException {
		if (this.content == null) {
			return null;
		}
		return (IAggregatedEcoFmsCluster) GenericJavaObjectSerializer.deserializeFromByte(this.content);
	}

	public void putEcoFmsCluster(IAggregatedEcoFmsCluster value) throws IOException {
		this.content = GenericJavaObjectSerializer.serializeToByte(value);
	}

	@Override
	public void visit(IGetBundleVisitor getBundleVisitor) {
		getBundleVisitor.visit(this);
	}
}
