/*
 * Answers a GetEcoCluster command. The method looks up the EcoClusterResponse action definition
 * and then fills in the service's current aggregated eco cluster: serialized to JSON by Gson as a
 * text attachment, or as the additional value EcoCluster=none when the service has no cluster. The
 * finished action is returned to the caller, which does the sending.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import com.google.gson.Gson;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;

/**
 * Builds the answer to a GetEcoCluster command: an EcoClusterResponse action carrying the current
 * aggregated eco cluster as JSON attachment.
 */
public class EcoClusterMessageBuilder {

	public static Action buildEcoClusterMessage(DataProcessingService dataProcessingService) {
		Action action = ActionDefinitionBuilder.getActionIfAvailable(StaticActionDefinitionTypes.EcoClusterResponse,
				dataProcessingService);
		// Without the definition there is no action to fill, so the caller gets an exception
		// instead of null.
		if (action == null) {
			throw new IllegalStateException("No action definition " + StaticActionDefinitionTypes.EcoClusterResponse);
		}
		IAggregatedEcoFmsCluster cluster = dataProcessingService.getAggregatedEcoFmsCluster();
		if (cluster != null) {
			action.addAttachmentToList(new TextAttachment("EcoCluster.json", new Gson().toJson(cluster), dataProcessingService));
		} else {
			// With no cluster the action carries no attachment; the marker value tells the
			// receiver that no data was available.
			action.additionalValues.put("EcoCluster", "none");
		}
		return action;
	}
}
