/*
 * A LinearLayout, inflated from the list-element layout, that shows one question: a title, two
 * radio buttons and a comment field. setChoiceElement binds it to a RadioButtonListChoiceElement,
 * writes radio changes back into the element's state and attaches the element's text watcher to
 * the field. setEditTextVisibility shows the field only when the selected option has a comment,
 * applies that comment's hint, input type and filter, and keeps separate text for each option, so
 * switching back and forth brings back what was typed for each.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.radiobuttonlist;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.RadioButtonComment;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.filter.RegExInputFilter;

public class RadioButtonListItem extends LinearLayout {
	
	private RadioButtonListChoiceElement choiceElement;
	private LanguageTranslator translator;
	/**
	 * Text typed under each option, kept aside while the other option's text is in the field;
	 * setEditTextVisibility swaps them.
	 */
	private String lastChoice1Text = null;
	private String lastChoice2Text = null;
	/** The choice whose text the field currently holds, or null before any was loaded. */
	private RadioButtonListState textShownFor = null;

	public RadioButtonListItem(Context context) {
		super(context);
	}

	public RadioButtonListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Static accessors that the anonymous checked-change listener uses to reach this item's
	 * element and field.
	 */
	static RadioButtonListChoiceElement getChoiceElementOf(RadioButtonListItem item){
		return item.choiceElement;
	}
	
	static EditText getEditTextOf(RadioButtonListItem item){
		return item.getEditText();
	}
	
	private EditText getEditText(){
		return ((EditText) this.findViewById(R.id.editText));
	}
	
	private RadioButton getRadioButtonChoice1(){
		return (RadioButton) findViewById(R.id.multiple_choice_element_true);
	}
	
	private RadioButton getRadioButtonChoice2(){
		return (RadioButton) findViewById(R.id.multiple_choice_element_false);
	}
	
	private RadioGroup getRadioGroup(){
		return (RadioGroup) findViewById(R.id.multiple_choice_element_state_group);
	}
	
	private TextView getTitleTextView(){
		return (TextView) findViewById(R.id.multiple_choice_element_title);
	}
	
	private void setEditText(String text){
		EditText editText = this.getEditText();
		
		editText.setText(text);
	}
	
	public RadioButtonListChoiceElement getChoiceElement(){
		return this.choiceElement;
	}
	
	public void setChoice1Label(String label){
		this.getRadioButtonChoice1().setText(label);
	}
	
	public void setChoice2Label(String label){
		this.getRadioButtonChoice2().setText(label);
	}
	
	public void  setChoiceElement(RadioButtonListChoiceElement choiceElement, LanguageTranslator translator){
		this.choiceElement = choiceElement;
		this.translator = translator;
		
		// For an id of 3 and a key of "Tires ok?", the title reads "3. Tires ok?"; literal
		// backslash-n sequences in the key become line breaks.
		this.setTitle(choiceElement.id + ". " + choiceElement.key.replace("\\n", "\n"));
		
		// The radio button is set before the listener below is registered, so this first check
		// does not trigger it.
		this.setRadioButtonState(choiceElement.state);
		
		// Visibility runs before the description is written. On the first visible call the field
		// is loaded with the still-null stored text, and textShownFor then already names the
		// selected option, so the description set next counts as that option's text.
		this.setEditTextVisibility(this.choiceElement, this.getEditText());
		
		this.setEditText(choiceElement.description);
		
		this.getRadioGroup().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every other id, including the -1 that clearCheck reports, maps to Nothing, which
				// hides the field.
				if(checkedId == R.id.multiple_choice_element_true ){
					RadioButtonListItem.getChoiceElementOf(RadioButtonListItem.this).state = RadioButtonListState.Choice1;
				} else if(checkedId == R.id.multiple_choice_element_false ) {
					RadioButtonListItem.getChoiceElementOf(RadioButtonListItem.this).state = RadioButtonListState.Choice2;
				} else {
					RadioButtonListItem.getChoiceElementOf(RadioButtonListItem.this).state = RadioButtonListState.Nothing;
				}
				LogEx.v("setEditTextVisibility2");
				RadioButtonListItem.this.setEditTextVisibility(RadioButtonListItem.getChoiceElementOf(RadioButtonListItem.this) , RadioButtonListItem.getEditTextOf(RadioButtonListItem.this));
				}
		});
		
		// Registered last, so the setText calls above do not reach the element's watcher; later
		// text swaps in setEditTextVisibility do reach it.
		this.getEditText().addTextChangedListener(this.choiceElement.getTextWatcher());	
    }
	
	protected void setCommentValues(RadioButtonComment comment){
		// Whenever a comment becomes visible, its translated hint replaces the hint the activity
		// set; setHintText falls back to the default string when the result is null.
		setHintText(translator.translate(comment.getHint()));
		setTextInputType(comment.inputType);
		setTextInputFilter(comment.regex);
	}
	
	protected void setEditTextVisibility(RadioButtonListChoiceElement elem , EditText editText){
    	
    	if(elem.state == RadioButtonListState.Choice1 && elem.commentOnChoice1 != null){
    		// for text visibility set value to editText
    		editText.setVisibility(View.VISIBLE);
    		this.setCommentValues(elem.commentOnChoice1);
    		// If the field was showing the other choice's text until now, that text is saved under
    		// the other choice before this choice's text is loaded.
    		if(this.textShownFor != RadioButtonListState.Choice1){
    			if(this.textShownFor == RadioButtonListState.Choice2){
    				this.lastChoice2Text = editText.getText().toString();
    			}
    			this.textShownFor = RadioButtonListState.Choice1;
    			editText.setText(lastChoice1Text);
    		}
    		// Puts the cursor at the end of the loaded text. For example, if "flat" is typed under
    		// Choice1 and the user switches to Choice2, "flat" goes into lastChoice1Text and the
    		// field shows Choice2's text (empty at first); switching back brings "flat" back.
    		editText.setSelection(editText.getText().length());
    	} else if(elem.state == RadioButtonListState.Choice2 && elem.commentOnChoice2 != null){
    		// for text visibility set value to editText
    		editText.setVisibility(View.VISIBLE);
    		this.setCommentValues(elem.commentOnChoice2);
    		if(this.textShownFor != RadioButtonListState.Choice2){
    			if(this.textShownFor == RadioButtonListState.Choice1){
    				this.lastChoice1Text = editText.getText().toString();
    			}
    			this.textShownFor = RadioButtonListState.Choice2;
    			editText.setText(lastChoice2Text);
    		}
    		editText.setSelection(editText.getText().length());
    	} else {
    		// Hiding the field keeps its text and textShownFor, so choosing the same option again
    		// shows the text unchanged.
    		editText.setVisibility(View.GONE);
    	}
	}
	
	public void setHintText(String hintText){
		if(null != hintText){
			this.getEditText().setHint(hintText);
		} else {
			this.getEditText().setHint(R.string.lbl_radio_button_list_element_hint_default);
		}
	}

	protected void setRadioButtonState(RadioButtonListState state){
		if (state == RadioButtonListState.Choice1){
			this.getRadioGroup().check(R.id.multiple_choice_element_true);
		} else if (state == RadioButtonListState.Choice2){ // State ist Choice2
			this.getRadioGroup().check(R.id.multiple_choice_element_false);
		} else { // State ist Nothing
			this.getRadioGroup().clearCheck();
		}
	}
	
	public void setTextInputFilter(String filterRegEx){
		if(null != filterRegEx){
			// Replaces any earlier filter; an empty array removes filtering when no regex is
			// given.
			this.getEditText().setFilters(new InputFilter[]{new RegExInputFilter(filterRegEx)});
		} else {
			this.getEditText().setFilters(new InputFilter[0]);
		}
	}
	
	public void setTextInputType(Integer inputType){
		if(null != inputType){
			this.getEditText().setInputType(inputType);
		} else {
			// With no input type in the comment, the field falls back to plain text.
			this.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
	/**
	 * Sets the title label of this item, which reflects
	 * {@link RadioButtonListChoiceElement#key} and {@link RadioButtonListChoiceElement#id}
	 */
	public void setTitle(String title){
		this.getTitleTextView().setText(title);
	}

}
