/*
 * Shows a scrollable list of numbered two-choice questions, built from a bundle, and ends with
 * that bundle as the activity result. onCreate takes the bundle from saved state or from the
 * launching intent and hands it to setDataViaIntent, which wraps it, copies the element list and
 * inflates one RadioButtonListItem plus a divider per element. The items write each selection
 * straight into these element objects, which allItemsDone later reads. OK finishes with RESULT_OK
 * once every question is complete or the completeness check is switched off; back finishes with
 * RESULT_CANCELED only when the bundle allows it.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.radiobuttonlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.RadioButtonComment;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Activity to show many non-exclusive True/False Questions.
 */
public class RadioButtonListActivity extends AbstractDataServiceClient {
	private RadioButtonListActivityBundleWrapper radioButtonListActivityBundleWrapper;
	private LanguageTranslator translator;
	/**
	 * Stays null until setDataViaIntent runs; it holds the same element objects the items mutate,
	 * so allItemsDone sees the user's current choices.
	 */
	private LinkedList<RadioButtonListChoiceElement> elements = null;
	/**
	 * When true, onOkClickListener finishes without calling allItemsDone, so incomplete answers
	 * are accepted.
	 */
	boolean allowOkClickWhenNotFinished = false;
	
	private void addElementsToScrollView(){
		LinearLayout container = (LinearLayout) this.findViewById(R.id.element_container);
		
		// Numbers run from 1 in list order; the item title and the incomplete-items message both
		// use them.
		int id = 1;
		if(null != elements){
			for (RadioButtonListChoiceElement elem : elements) {
				elem.id = id;			
				
				// dynamically add elements
				LayoutInflater inflater = getLayoutInflater();
				RadioButtonListItem item = (RadioButtonListItem) inflater.inflate(R.layout.layout_radio_button_list_element, null, false);
				
				item.setHintText(radioButtonListActivityBundleWrapper.getHintText());
				item.setChoiceElement(elem,translator);
				item.setChoice1Label(radioButtonListActivityBundleWrapper.getChoice1Label());
				item.setChoice2Label(radioButtonListActivityBundleWrapper.getChoice2Label());
					
				item.setRadioButtonState(elem.state);
				container.addView(item);
				// A divider follows every item, including the last one.
				container.addView(inflater.inflate(R.layout.layout_include_list_devider, null,false));
				id ++;

				LogEx.v("Add View " + item + " - " + this);
			}
		}
	}
	
	/**
	 * An element counts as incomplete when no choice is set, or when its chosen option needs a
	 * non-optional comment and the description is null or empty. The TreeSet sorts the ids
	 * ascending and drops duplicates. The message is always appended, but the caller shows it only
	 * when this returns false.
	 */
	public boolean allItemsDone(StringBuilder result){
		Set<Integer> incompleteItems = new TreeSet<Integer>();
		for (RadioButtonListChoiceElement item : this.elements) {
			if(item.state == RadioButtonListState.Nothing){
				// absolutly nothing done here
				incompleteItems.add(item.id);
			} else {
				if (this.descriptionNeeded(item)
						&& (item.description == null || item.description.length() == 0)
						) {
					incompleteItems.add(item.id);
				}
			}
		}
		result.append(getString(R.string.lbl_multiple_choice_not_finished_text) + "\n");
		// The separators join the ids in natural language: for {2, 5, 7}, i=0 gives "2, ", i=1
		// gives "5 and ", and i=2 adds nothing, so the result is "2, 5 and 7"; a single id gets no
		// separator.
		int i = 0;
		for (Integer item : incompleteItems) {
			result.append(item);
			if(i < incompleteItems.size() - 2){
				result.append(", ");
			} else if(i < incompleteItems.size() - 1){
				result.append(" " + getString(R.string.and) + " ");
			}
			i++;
		}
							
		return incompleteItems.size() == 0;
	} 
	
	/**
	 * True only when the option currently selected has a comment attached and that comment is not
	 * optional; a comment on the unselected option is ignored.
	 */
	private boolean descriptionNeeded(RadioButtonListChoiceElement elem){
		RadioButtonComment comment = elem.commentOnChoice1;
		if (null != comment && elem.state == RadioButtonListState.Choice1){
			// one needed and is not optional
			return ! comment.optional;
		}
		comment = elem.commentOnChoice2;
		if (null != comment && elem.state == RadioButtonListState.Choice2){
			// one needed and is not optional
			return ! comment.optional;
		}
		
		return false;
	}

	@Override
	protected String getActionBarTitle() {
		return radioButtonListActivityBundleWrapper.getTitleText();
	}

	@Override
	public List<DataType> getDataTypes() {
		// no data needed
		return null;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		// no data task
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		// no data task
		return null;
	}
	
	/**hideKeyboard
	 * Methode die einfach die Tastatur ausblendet
	 * @param view Referenz auf das View
	 */										
		public void hideKeyboard(View view) {								
		   	   InputMethodManager inputMethodManager =(InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);   
		   	   inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);  
		   	}
	
	public void onBackClickListener(View view){
		// quasi einfach das back druecken
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// When back press is disallowed, both the hardware back key and the on-screen back button
		// do nothing; setDataViaIntent also hides that button.
		if(radioButtonListActivityBundleWrapper.getAllowBackPress () == true){
		Intent result = new Intent();
		result.putExtras(radioButtonListActivityBundleWrapper.getBundle());
		
		setResult(RESULT_CANCELED, result);
		finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_radio_button_list_activity);
		translator = new LanguageTranslator(this);
		// Pan mode shifts the window so a focused comment field stays visible above the soft
		// keyboard.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	    // After a recreation, the bundle saved in onSaveInstanceState replaces the intent extras,
	    // so the items are rebuilt with the choices made so far.
	    if (savedInstanceState != null) {
	    	setDataViaIntent(savedInstanceState.getBundle("RadioButtonListActivityBundleWrapper"));
		}  else {
			setDataViaIntent(getIntent().getExtras());
		}
	}

	@Override
	public void onDataServiceConnected() {
	}
	
	public void onOkClickListener(View view){
		
		StringBuilder incompleteItemsMessage = new StringBuilder();
		// The check short-circuits, so allItemsDone only runs, and the message is only built, when
		// incomplete answers are not allowed.
		if((allowOkClickWhenNotFinished) || (allItemsDone(incompleteItemsMessage))){

		Intent result = new Intent();
		result.putExtras(radioButtonListActivityBundleWrapper.getBundle());
		
		setResult(RESULT_OK, result);
		finish();
		} else {
			TextDialog.get(
					this,
					getString(R.string.lbl_multiple_choice_not_finished_title),
					incompleteItemsMessage.toString(),
					getString(R.string.ok)
					).show();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// no need here
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle("RadioButtonListActivityBundleWrapper", radioButtonListActivityBundleWrapper.getBundle());
	}

	@Override
	protected void onStart() {
		super.onStart();
		//  Aktionsbalken ausblenden
		this.disableAllActionbarButtons();
	}
	
	/**
	 * Has to run after setContentView, because it looks up the container and other views. A null
	 * bundle becomes an empty one in the wrapper, which gives a null element list and no items.
	 */
	protected void setDataViaIntent (Bundle bundle) {
		
		this.radioButtonListActivityBundleWrapper = new RadioButtonListActivityBundleWrapper(bundle);
		this.elements = radioButtonListActivityBundleWrapper.getElementList();
		// mit Scrollview und ListElementen beschaeftigen
		addElementsToScrollView();
    	
    	// The description view appears only when a text is supplied; otherwise it keeps the
    	// visibility set in the layout.
    	if( radioButtonListActivityBundleWrapper.getDescText()!= null ){
    		
    		TextView tv = (TextView) findViewById(R.id.radio_button_list_dialog_desc);
    		tv.setText(radioButtonListActivityBundleWrapper.getDescText());
    		tv.setVisibility(View.VISIBLE);
    	}
    	if ( radioButtonListActivityBundleWrapper.getAllowBackPress()){
    		
    		findViewById(R.id.btn_multiple_choice_back).setVisibility(View.VISIBLE);
    	} else {
    		findViewById(R.id.btn_multiple_choice_back).setVisibility(View.GONE);
    	}
	}

}
