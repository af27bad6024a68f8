/*
 * Holds the tour acknowledgement settings for one workflow, filled from XML by the Simple XML
 * framework. strict = false makes the parser ignore unknown elements and attributes, and every
 * mapped member is optional, so any of them may be null after parsing.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "TourProcessingDefinition", strict = false)
public class TourProcessingDefinition {
	@Element(name = "NewTourAckDefinition", required = false)
	private TourAcknowledgementDefinition newTourAckDefinition;

	/**
	 * A missing attribute leaves this null, and TourProcessingDefinitionList treats such a
	 * definition as the default when no workflow matches.
	 */
	@Attribute(name = "onWorkflow", required = false)
	private String onWorkflow;
	
	@Element(name = "UpdateTourAckDefinition", required = false)
	private TourAcknowledgementDefinition updateTourAckDefinition;

	public TourAcknowledgementDefinition getNewTourAckDefintion() {
		return newTourAckDefinition;
	}
	
	public String getOnWorkflow() {
		return onWorkflow;
	}
	
	public TourAcknowledgementDefinition getUpdateTourAckDefintion() {
		return updateTourAckDefinition;
	}
	
	/**
	 * True only if a new-tour definition exists and has a positive or a negative ack definition; a
	 * definition with both of them null gives false.
	 */
	public boolean isNewTourAckEnabled(){
		return newTourAckDefinition != null && (newTourAckDefinition.getPositiveAckDefinition() != null || newTourAckDefinition.getNegativeAckDefinition() != null);
	}
	
	public boolean isTourUpdateAckEnabled(){
		return updateTourAckDefinition != null && (updateTourAckDefinition.getPositiveAckDefinition() != null || updateTourAckDefinition.getNegativeAckDefinition() != null);
	}
	
	public void setNewTourAckDefintion(TourAcknowledgementDefinition newTourAckDefinition) {
		this.newTourAckDefinition = newTourAckDefinition;
	}
	
	public void setOnWorkflow(String onWorkflow) {
		this.onWorkflow = onWorkflow;
	}
	
	public void setUpdateTourAckDefintion(TourAcknowledgementDefinition updateTourAckDefinition) {
		this.updateTourAckDefinition = updateTourAckDefinition;
	}

}
