package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentList;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourUpdateUtility;
import de.obvitix.mobile.android.spedionapp.util.reflection.EasyCompareDiff;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Eintrag in einer tour, basis für tour and place
 */
public interface ITourEntry 
extends IValueByXmlAttributeNameSelector
{
	/**
	 * all Attachments, Recursiv IncomingAttachments + OutgoingAttachments (und
	 * das von allen Kindern)
	 */
	public AttachmentList getAllAttachments();

	/**
	 * ermiittelt das Child mit der nummer id
	 * 
	 * @param id
	 */
	public ITourEntry getChildById(int id);
	/**
	 * Implementations may reject children of the wrong type; TourMessage accepts only Place and
	 * just logs anything else.
	 */
	public void addChild(ITourEntry entry);

	/**
	 * gets all the child nodes
	 */
	public List<? extends ITourEntry> getChilds();

	/**
	 * Menge der eingehenden dateien
	 */
	public AttachmentList getIncomingAttachments();
	public void setIncomingAttachments(AttachmentList list);

	/**
	 * sets the state to the current element and all elements below
	 * 
	 * @param state
	 */
	public void setStateRecursive(Integer state);
	/**
	 * Raises this entry and every entry below it to the given state where theirs is lower; it
	 * never lowers a state.
	 */
	public void setStateRecursiveIfBelow(Integer stopState);
	/**
	 * state if the tour entry are processed all child must be finished
	 */
	public boolean isFinished();
	/**
	 * removes all finished entrys
	 */
	public boolean removeFinishedTourEntrysRecursive(ContextWrapper context);
	public Integer getState();
	public void setState(Integer state);

	/**
	 * gets all states of this element and the child nodes
	 * 
	 * @param collection
	 */
	public void getStatesRecursive(Collection<Integer> collection);
	public Long getID();
	public TourUpdateUtility getTourUpdateUtility();

	/**
	 * updates the fields of this entry by the given entry
	 * 
	 * @param source
	 */
	public void updateValues(ITourEntry source);

	/**
	 * May be null until setUpdatedValues has been called.
	 */
	public HashMap<String, EasyCompareDiff> getUpdatedValues();
	public void setUpdatedValues(HashMap<String, EasyCompareDiff> updatedValues);

	public void deleteIncomingAttachments(Context context, boolean recursive);
	/**
	 * Sets a field by its name via reflection; an unknown name throws NoSuchFieldException.
	 */
	public void setValue(String name, Object value) throws NoSuchFieldException;
}
