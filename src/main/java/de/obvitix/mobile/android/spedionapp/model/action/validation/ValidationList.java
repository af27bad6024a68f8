/*
 * Holds the validators read from a Validation XML element and turns them into validation entries.
 * Simple XML maps each child element name in the union to a validator class; the element
 * BaseDataInputValidator produces a FormattedValueInputValidator. buildEditTextEntries binds each
 * validator to an EditText with translated full and short error messages, while buildSimpleEntries
 * creates entries without a field and with only the full message. validators stays null until
 * parsing or addValidator fills it, so every accessor handles null.
 */
package de.obvitix.mobile.android.spedionapp.model.action.validation;

import android.content.Context;
import android.widget.EditText;

import de.obvitix.mobile.android.base.model.translation.ILanguageTranslator;
import de.obvitix.mobile.android.base.model.validator.IValidationEntry;
import de.obvitix.mobile.android.base.model.validator.IValidator;
import de.obvitix.mobile.android.base.util.validation.EditTextValidationEntry;
import de.obvitix.mobile.android.base.util.validation.SimpleValidationEntry;
import de.obvitix.mobile.android.base.util.validation.validator.ISO6346ContainerNumberValidator;
import de.obvitix.mobile.android.base.util.validation.validator.IntegerRangeValidator;
import de.obvitix.mobile.android.base.util.validation.validator.MinTextLengthValidator;
import de.obvitix.mobile.android.base.util.validation.validator.NotEmptyValidator;
import de.obvitix.mobile.android.base.util.validation.validator.NumberRangeValidator;
import de.obvitix.mobile.android.base.util.validation.validator.PdfValidator;
import de.obvitix.mobile.android.base.util.validation.validator.RegexValidator;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

@Root(name="Validation")
public class ValidationList implements Serializable {

	private static final long serialVersionUID = 6528568860642415352L;

	/**
	 * Optional; getErrorTitle substitutes a resource string when it is absent.
	 */
	@Attribute(required=false)
	String errorTitle;
	
	/**
	 * Inline union: validator elements sit directly inside Validation, in any mix, and all go into
	 * this one list.
	 */
	@ElementListUnion({
		@ElementList(inline=true, name="RegexValidator",required=false,type=RegexValidator.class),
		@ElementList(inline=true, name="IntegerRangeValidator",required=false,type=IntegerRangeValidator.class),
		@ElementList(inline=true, name="NumberRangeValidator",required=false,type=NumberRangeValidator.class),
		@ElementList(inline=true, name="ISO6346ContainerNumberValidator",required=false,type=ISO6346ContainerNumberValidator.class),
		@ElementList(inline=true, name="BaseDataInputValidator",required=false,type=FormattedValueInputValidator.class),
		@ElementList(inline=true, name="NotEmptyValidator",required=false,type=NotEmptyValidator.class),
		@ElementList(inline=true, name="PdfValidator",required=false,type=PdfValidator.class),
		@ElementList(inline=true, name="MinTextLengthValidator",required=false,type=MinTextLengthValidator.class),
	})
	private List<IValidator<?>> validators;
	
	public ValidationList() {
	}

	public void addValidator(final IValidator<?> validator) {
		// Created on first add so an instance that has no validators can keep null.
		if (validators == null) {
			validators = new ArrayList<IValidator<?>>();
		}
		validators.add(validator);
	}
	
	public List<IValidationEntry<EditText>> buildEditTextEntries(final EditText field,
			ILanguageTranslator translator, Context context) {
		// Returns null, not an empty list, when there is nothing to build, unlike
		// buildSimpleEntries.
		if (validators == null || validators.isEmpty()) {
			return null;
		}
		List<IValidationEntry<EditText>> resultList = new ArrayList<IValidationEntry<EditText>>(
				validators.size());
		for(IValidator<?> val : validators) {
			try {
				String errorMsg = val.getErrorMessage(context);
				if (errorMsg != null)  {
					// Messages are translated after being resolved; a null message is passed on
					// untranslated.
					errorMsg = translator.translate(errorMsg);
				}
				String shortErrorMsg = val.getShortErrorMessage(context);
				if (shortErrorMsg != null) {
					shortErrorMsg = translator.translate(shortErrorMsg);
				}
				resultList.add(
						new EditTextValidationEntry(field, errorMsg, shortErrorMsg, (IValidator) val)
					);
			} catch (ClassCastException ex) {
				SentryLogcatAdapter.e("ValidationList", "", ex);
			}
		}
		return resultList;
	}

	public <T> List<IValidationEntry<T>> buildSimpleEntries(
			ILanguageTranslator translator, Context context) {
		// Never null: with no validators this stays an empty list.
		List<IValidationEntry<T>> entries = new ArrayList<IValidationEntry<T>>();
		if (validators != null) {
			for(IValidator<?> val : validators) {
				try {
					String errorMsg = val.getErrorMessage(context);
					if (errorMsg != null)  {
						errorMsg = translator.translate(errorMsg);
					}
					entries.add(
							new SimpleValidationEntry(null, errorMsg, (IValidator) val)
					);
				} catch (ClassCastException ex) {
					SentryLogcatAdapter.e("ValidationList", "", ex);
				}
			}
		}
		return entries;
	}

	public String getErrorTitle(final Context context) {
		if (errorTitle == null) {
			return context.getString(R.string.lbl_invalid_input_title);
		} else {
			// A configured title is returned as given, without translation.
			return errorTitle;
		}
	}

	public List<IValidator<?>> getValidators() {
		return validators;
	}

	/**
	 * Filters by runtime class into a new list, or returns null when no validators exist. Example:
	 * with a RegexValidator and a NotEmptyValidator, asking for RegexValidator.class gives a
	 * one-element list.
	 */
	public <T extends IValidator<?>> List<T> getValidatorsOfType(Class<T> cls) {
		if (validators != null) {
			List<T> copy = new ArrayList<T>();
			for (IValidator<?> validator : validators) {
				if (cls.isInstance(validator))
					try {
						copy.add((T)validator);
					} catch (ClassCastException ex) {
						LogEx.e(ex);
					}
			}
			return copy;
		}
		return null;
	}

	public boolean isEmpty() {
		// Null and an empty list both count as empty.
		return (validators == null || validators.isEmpty());
	}
	
}
