/*
 * Maps the numeric input-mode codes used in action definitions to enum constants and back; fromId
 * and getId are inverse for every constant listed.
 */
package de.obvitix.mobile.android.spedionapp.model.action;

public enum ActionInputModes {
	TextInput,
	NumberViaPicker,
	NumberViaTextfield,
	Photo,
	SignatureWithoutName,
	BarcodeSingle,
	TextView,
	SignatureWithName,
	BarcodeMultible,
	PackagingManagement,
	TextInputMultiline,
	PasswortInput,
	DateInput,
	Choise,
	RadioButtonList;
	
	/**
	 * Codes 0 to 12 map in order to the first thirteen constants, while Choise and RadioButtonList
	 * use 100 and 101; for example fromId(101) yields RadioButtonList.
	 */
	public static ActionInputModes fromId(int inputMode) {
    	switch(inputMode)
    	{
	    	case 0: return TextInput;    	
	    	case 1: return NumberViaPicker;    	
	    	case 2: return NumberViaTextfield;
	    	case 3: return Photo;    	
	    	case 4: return SignatureWithoutName;    	
	    	case 5: return BarcodeSingle;    	
	    	case 6: return TextView;    	
	    	case 7: return SignatureWithName;    	
	    	case 8: return  BarcodeMultible;    	
	    	case 9: return PackagingManagement ;    	
	    	case 10: return TextInputMultiline ; 
	    	case 11: return PasswortInput ; 
	    	case 12: return DateInput;
	    	case 100: return Choise;
	    	case 101: return RadioButtonList;
    	}
    	
    	// Any unlisted code, such as 13 or -1, falls back to TextInput instead of failing.
    	return ActionInputModes.TextInput;
    }
	
	public int getId() {
    	switch(this)
    	{
	    	case TextInput: return 0;    	
	    	case NumberViaPicker: return 1;    	
	    	case NumberViaTextfield: return 2;
	    	case Photo: return 3;    	
	    	case SignatureWithoutName: return 4;    	
	    	case BarcodeSingle: return 5;    	
	    	case TextView: return 6;    	
	    	case SignatureWithName: return 7;    	
	    	case BarcodeMultible: return 8;    	
	    	case PackagingManagement: return 9;    	
	    	case TextInputMultiline: return 10;
	    	case PasswortInput: return 11;
	    	case DateInput: return 12;
	    	case Choise: return 100;
	    	case RadioButtonList: return 101;
    	}
    	
    	// Not reached for the current constants, since each has a case above; the compiler still
    	// requires a return after a switch without default.
    	return 0;
    }
}
