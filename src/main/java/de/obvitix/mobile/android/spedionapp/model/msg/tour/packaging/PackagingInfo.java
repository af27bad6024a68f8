/*
 * Holds the packaging counts of one packaging type: load and unload amounts, the amounts as
 * imported, management states, comments and assignment data. merge sums the amounts of a same-type
 * item, createCounterEntry copies an imported amount to the opposite direction and
 * revertCounterEntry zeroes that copy again. The change checks compare the current amounts with
 * the imported ones. getValueByXmlAttributeName lets name-based lookup code read state values and
 * names by fixed keys and any other field by its name.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.util.reflection.ReflectionHelper;

import java.io.Serializable;

public class PackagingInfo implements Serializable, IValueByXmlAttributeNameSelector {

	/**
	 * Fixed so Java serialization of instances stays compatible while this value is unchanged.
	 */
	private static final long serialVersionUID = -7107264626285868913L;
	public boolean isImported=false;
	public boolean isDeletionAllowed=true;
	
	public int loadAmount;
	public int unloadAmount;
	public int importLoadAmount;
	public int importUnloadAmount;
	
	public String type;
	public String typeName;
	
	public String loadComment;
	public String unloadComment;
	
	public String assignment;
	public String orderNr;
	public String orderNrExtern;
	
	public PackagingManagementState loadState;
	public PackagingManagementState unloadState;
	public PackagingManagementState loadUnloadState;
	
	@Deprecated
	public int amount;
	
	/**
	 * Null means the direction is unknown, and createCounterEntry and revertCounterEntry then do
	 * nothing.
	 */
	public Boolean isFromLoadOrder = null;
	
	@Deprecated
	public PackagingSource packagingSource;
	
	@Deprecated	
	public PackagingAction action;
	
	@Deprecated
	public String actionName;
	
	/**
	 * this.type must be non-null; an argument of another or null type leaves this unchanged.
	 * Example: loadAmount 3 merged with 2 gives 5, and the other three amounts add the same way.
	 */
	public void merge(PackagingInfo toMergePackagingInfoItem) {
		if (this.type.equals(toMergePackagingInfoItem.type)){
			this.loadAmount += toMergePackagingInfoItem.loadAmount;
			this.unloadAmount += toMergePackagingInfoItem.unloadAmount;
			
			this.importLoadAmount += toMergePackagingInfoItem.importLoadAmount;
			this.importUnloadAmount += toMergePackagingInfoItem.importUnloadAmount;
		}
	}
	
	/**
	 * Applies only to imported entries with a known direction. Example: from a load order with
	 * loadAmount 4, unloadAmount becomes 4; otherwise loadAmount takes the unload amount.
	 */
	public void createCounterEntry() {
		if (!this.isImported || this.isFromLoadOrder == null) {
			return;
		}
		
		if (this.isFromLoadOrder) {
			this.unloadAmount = this.loadAmount;
		}
		else {
			this.loadAmount = this.unloadAmount;
		}
	}
	
	/**
	 * Zeroes the side that createCounterEntry overwrote instead of restoring its earlier value.
	 */
	public void revertCounterEntry() {
		if (!this.isImported || this.isFromLoadOrder == null) {
			return;
		}
		
		if (this.isFromLoadOrder) {
			this.unloadAmount = 0;
		}
		else {
			this.loadAmount = 0;	
		}
	}

	public int getImportLoadAmount() {
		return importLoadAmount;
	}
	
	/**
	 * Non-imported entries never count as changed; an imported entry with importLoadAmount 5 and
	 * loadAmount 3 does.
	 */
	public boolean isImportedLoadAmountChanged() {
		return (this.isImported && this.loadAmount != this.importLoadAmount);
	}
	
	public boolean isImportedLoadOrUnloadAmountChanged() {
		return this.isImportedLoadAmountChanged() || this.isImportedUnloadAmountChanged();
	}

	public void setImportLoadAmount(int importLoadAmount) {
		this.importLoadAmount = importLoadAmount;
	}

	public int getImportUnloadAmount() {
		return importUnloadAmount;
	}
	
	public boolean isImportedUnloadAmountChanged() {
		return (this.isImported && this.unloadAmount != this.importUnloadAmount);
	}	

	public void setImportUnloadAmount(int importUnloadAmount) {
		this.importUnloadAmount = importUnloadAmount;
	}

	public int getLoadAmount() {
		return loadAmount;
	}

	public void setLoadAmount(int loadAmount) {
		this.loadAmount = loadAmount;
	}

	public int getUnloadAmount() {
		return unloadAmount;
	}

	public void setUnloadAmount(int unloadAmount) {
		this.unloadAmount = unloadAmount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getLoadComment() {
		return loadComment;
	}

	public void setLoadComment(String loadComment) {
		this.loadComment = loadComment;
	}

	public String getUnloadComment() {
		return unloadComment;
	}

	public void setUnloadComment(String unloadComment) {
		this.unloadComment = unloadComment;
	}

	public String getAssignment() {
		return assignment;
	}

	public void setAssignment(String assignment) {
		this.assignment = assignment;
	}
	
	/**
	 * A null argument keeps the current assignment, orderNr and orderNrExtern.
	 */
	public void setAssignmentInfos(PackagingManagementAssignmentLogic.AssignmentInfo assignmentInfo) {
		if (assignmentInfo != null) {
			this.assignment = assignmentInfo.assignment;
			this.orderNr = assignmentInfo.orderNr;
			this.orderNrExtern = assignmentInfo.orderNrExtern;
		}
	}
	
	/**
	 * A null state yields null rather than failing.
	 */
	public String getStateValue(PackagingManagementState state) {
		return (state != null) ? state.value : null; 
	}
	
	public String getStateName(PackagingManagementState state) {
		return (state != null) ? state.name : null; 
	}

	@Override
	public Object getValueByXmlAttributeName(String attibuteName, Context context) {
		// Six fixed keys map to the value or name of one of the three states; any other name goes
		// to ReflectionHelper as a field name, so "loadAmount" reads that field.
		switch (attibuteName) {
			// Parameterlos
			case "LoadStateValue": 
				return this.getStateValue(this.loadState);
			case "LoadStateName": 
				return this.getStateName(this.loadState);
				
			case "UnloadStateValue": 
				return this.getStateValue(this.unloadState);
			case "UnloadStateName": 
				return this.getStateName(this.unloadState);
				
			case "LoadUnloadStateValue": 
				return this.getStateValue(this.loadUnloadState);
			case "LoadUnloadStateName": 
				return this.getStateName(this.loadUnloadState);
			// Property
			default:
				return ReflectionHelper.getValueByFieldName(this.getClass(), this, attibuteName);
		}
	}
}
