/*
 * Three tests: the first builds a ValidationManager from a ValidationList read from XML, copies it
 * by Java serialization and checks the combined summary for container numbers. The other two call
 * single validators directly through the valid helper, with a null second argument. Together they
 * fix which inputs each validator accepts and how the summary reports strict and non-strict
 * failures.
 */
package de.obvitix.mobile.android.base.util.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import de.obvitix.mobile.android.base.model.validator.IValidator;
import de.obvitix.mobile.android.base.model.validator.ValidationSummary;
import de.obvitix.mobile.android.base.util.validation.validator.ISO6346ContainerNumberValidator;
import de.obvitix.mobile.android.base.util.validation.validator.IntegerRangeValidator;
import de.obvitix.mobile.android.base.util.validation.validator.MinTextLengthValidator;
import de.obvitix.mobile.android.base.util.validation.validator.NotEmptyValidator;
import de.obvitix.mobile.android.base.util.validation.validator.NumberRangeValidator;
import de.obvitix.mobile.android.base.util.validation.validator.RegexValidator;
import de.obvitix.mobile.android.spedionapp.model.action.validation.ValidationList;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Input validation as the barcode list and the action inputs use it: the validators of a configured ValidationList,
 * run by a ValidationManager into one summary, and the rules of the single validators.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidationManagerTest {

	/**
	 * Robolectric's application resolves the error titles, the translated entries and the message
	 * texts below.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void configuredValidatorsCheckAScannedValue() throws Exception {
		// The XML attributes configure each validator: strict on the container check, and a regex
		// with an errorText whose {0} takes the checked value.
		ValidationList list = SimpleXMLSerializer.deserializeFromString(ValidationList.class, "<Validation errorTitle=\"Container\">"
				+ "<ISO6346ContainerNumberValidator strict=\"true\"/>"
				+ "<RegexValidator regex=\"[A-Z]{4}[0-9]{7}\" errorText=\"Upper case only: {0}\"/></Validation>");
		// The assertions run on the serialized copy, so the title and the entries must survive the
		// round trip.
		ValidationManager<String> manager = new ValidationManager<>(list.getErrorTitle(app));
		manager.addAllEntries(list.buildSimpleEntries(new LanguageTranslator(app), app));
		// kept in the saved instance state of the screen
		manager = GenericJavaObjectSerializer.deserializeFromByte(GenericJavaObjectSerializer.serializeToByte(manager));

		assertTrue(manager.validate("CSQU3054383").wasSuccessful());

		// The lowercase value passes the container check, which ignores case, and fails only the
		// non-strict regex, so the summary is not strict and shows the regex text with {0} filled
		// in and a trailing newline.
		ValidationSummary lowerCase = manager.validate("csqu3054383");
		assertFalse(lowerCase.wasSuccessful());
		assertFalse(lowerCase.isStrict());
		assertEquals("Upper case only: csqu3054383\n", lowerCase.getErrorMessage());
		assertEquals("Container", lowerCase.getErrorDialogTitle());

		// Only the check digit differs, so the regex still matches and only the strict container
		// validator fails; its default format text is reported.
		ValidationSummary wrongCheckDigit = manager.validate("CSQU3054384");
		assertFalse(wrongCheckDigit.wasSuccessful());
		assertTrue(wrongCheckDigit.isStrict());
		assertEquals("The value CSQU3054384 does not have the required format.\n", wrongCheckDigit.getErrorMessage());
	}

	private static boolean valid(IValidator<String> validator, String value) {
		return validator.validate(value, null);
	}

	@Test
	public void numberValidatorsAcceptOnlyNumbersInTheirRange() {
		IntegerRangeValidator integer = new IntegerRangeValidator();
		integer.setMin(-5);
		integer.setMax(10);
		assertTrue(valid(integer, "-5") && valid(integer, "10"));
		// A leading plus sign and decimals are rejected, and both bounds are inclusive.
		assertFalse(valid(integer, "11") || valid(integer, "-6") || valid(integer, "+5") || valid(integer, "1.5"));
		// 99999999999 exceeds the int range and is rejected.
		assertFalse(valid(integer, "99999999999") || valid(integer, "") || valid(integer, null));
		// The bounds are filled into the message, while {0} stays for the value.
		assertEquals("The value {0} must be between -5 and 10.", integer.getErrorMessage(app));

		NumberRangeValidator number = new NumberRangeValidator();
		number.setMin(0.5);
		number.setMax(2.5);
		// Surrounding spaces and a missing leading zero are accepted, and 2.5 counts as inside the
		// range.
		assertTrue(valid(number, "2.5") && valid(number, " .5 "));
		// A decimal comma is rejected.
		assertFalse(valid(number, "2,5") || valid(number, "-") || valid(number, "") || valid(number, "2.51"));
	}

	@Test
	public void textValidatorsCheckFormatLengthAndPresence() {
		assertTrue(valid(new RegexValidator("[0-9]{3}"), "123"));
		assertFalse(valid(new RegexValidator("[0-9]{3}"), "1234"));

		assertTrue(valid(new MinTextLengthValidator(3), "abc"));
		// "  ab " has five characters but fails a minimum of 3, so the length is counted without
		// the surrounding spaces.
		assertFalse(valid(new MinTextLengthValidator(3), "  ab "));

		NotEmptyValidator<String> notEmpty = new NotEmptyValidator<>();
		notEmpty.setStrict(false);
		// The validator stays strict even after setStrict(false).
		assertTrue(notEmpty.isStrict());
		// A single space counts as not empty; only "" and null fail.
		assertTrue(valid(notEmpty, " "));
		assertFalse(valid(notEmpty, "") || valid(notEmpty, null));

		ISO6346ContainerNumberValidator container = new ISO6346ContainerNumberValidator();
		// Case, spaces and the hyphen are ignored.
		assertTrue(valid(container, "csqu 305438-3"));
		assertTrue(valid(container, "ABCU1000080")); // check sum 10 gives check digit 0
		// Rejected: a fourth letter A, a number one digit short, and null.
		assertFalse(valid(container, "CSQA3054383") || valid(container, "CSQU305438") || valid(container, null));
	}
}
