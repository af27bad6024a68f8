/*
 * Gives typed access to one Bundle that carries the configuration and the element list between a
 * caller and RadioButtonListActivity, which also saves it and returns it as its result. Each
 * property has its own fixed string key. The setters write into the wrapped bundle itself, so a
 * wrapper built around an existing bundle changes that bundle.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.radiobuttonlist;

import android.os.Bundle;

import java.util.List;
import java.util.LinkedList;

public class RadioButtonListActivityBundleWrapper {
	
	private final String choice1Label = "choice1Label";
	private final String choice2Label = "choice2Label";
	private final String titleText = "titleText";
	private final String descText = "descText";
	private final String hintText = "hintText";
	private final String elementList = "elementList";
	private final String allowBackPress = "allowBackPress";
	
	/**
	 * Never null, because the constructor puts in an empty bundle when given null.
	 */
	private final Bundle bundle;
	
	public boolean getAllowBackPress(){
		// Bundle.getBoolean returns false for a missing key, so back navigation is off unless a
		// caller enables it.
		return getBundle().getBoolean(allowBackPress);
	}
	
	public Bundle getBundle() {
		return bundle;
	}
	
	public String getChoice1Label(){
		return getBundle().getString(choice1Label);
	}
	
	public String getChoice2Label(){
		return getBundle().getString(choice2Label);
	}
	public String getDescText(){
		return getBundle().getString(descText);
	}
	@SuppressWarnings("unchecked")
	public LinkedList<RadioButtonListChoiceElement> getElementList(){
		List<RadioButtonListChoiceElement> list = (List<RadioButtonListChoiceElement>)getBundle().getSerializable(elementList);
		// The result is a new LinkedList that shares its element objects with the stored list, or
		// null when no list was stored.
		return list == null ? null : new LinkedList<RadioButtonListChoiceElement>(list);
	}
	public String getHintText(){
		return getBundle().getString(hintText);
	}
	public String getTitleText(){
		return getBundle().getString(titleText);
	}
	public void setAllowBackPress(boolean allowBackPress){
		getBundle().putBoolean(this.allowBackPress, allowBackPress);
	}
	public void setChoice1Label(String label){
		getBundle().putString(choice1Label,label);
	}
	public void setChoice2Label(String label){
		getBundle().putString(choice2Label,label);
	}
	public void setDescText(String label){
		getBundle().putString(descText,label);
	}
	public void setElementList(LinkedList<RadioButtonListChoiceElement> label){
		getBundle().putSerializable(elementList,label);
	}
	public void setHintText(String label){
		getBundle().putString(hintText,label);
	}
	public void setTitleText(String label){
		getBundle().putString(titleText,label);
	}
	public RadioButtonListActivityBundleWrapper(){
		bundle = new Bundle();
	}
	/**
	 * Wraps the given bundle without copying it, so later setters and reads go to the caller's
	 * instance.
	 */
	public RadioButtonListActivityBundleWrapper(Bundle bundle){
		if(null != bundle){
			this.bundle = bundle;
		} else {
			this.bundle = new Bundle();
		}
	}

}
