/*
 * Holds the state of a multi-step login: PINs that were typed or read via NFC, the resolved driver
 * and vehicle, step counters, the login type, and the trailer or vehicle choice. buildBundle
 * flattens the state into a Bundle and loadFromBundle rebuilds it; Driver and Vehicle travel as
 * byte arrays produced by GenericJavaObjectSerializer. Not every field makes the round trip:
 * prefAlreadyUpToDate, useNumberplateAsTrailerIdentifier, subCategoryOfObject,
 * vehicleManagementDataUsedForCapacityCheck and loginExitAction are not written. Two constructors
 * set up trailer and load-carrier logins from a result map or explicit values.
 */
package de.obvitix.mobile.android.spedionapp.ui.login;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict false, unknown XML elements are skipped during Simple XML deserialization instead of
 * causing an error.
 */
@Root(strict = false)
public class LoginData implements ILoginResult {

	/**
	 * Bundle keys shared by buildBundle and loadFromBundle. A key must be identical in both
	 * methods, or that value restores as null, 0 or false.
	 */
	private static final String CHOSEN_TRAILER_OR_VEHICLE = "chosenTrailerOrVehicle";
	private static final String VEHICLE = "vehicle";
	private static final String DRIVER = "driver";
	private static final String CO_DRIVER_MANAGEMENT_OLD_DRIVER = "coDriverManagementOldDriver";
	private static final String MAX_STEPS = "maxSteps";
	private static final String CURRENT_STEP = "currentStep";
	private static final String TRAILER_IDENTIFICATION = "trailerIdentification";
	private static final String LOGIN_TYPE = "loginType";
	private static final String ENTERED_VEHICLE_PIN = "enteredVehiclePin";
	/**
	 * Public, so code outside this class can read the driver PIN straight from a bundle.
	 */
	public static final String ENTERED_DRIVER_PIN = "enteredDriverPin";
	private static final String NR_OF_LOGIN_TRY = "nrOfLoginTry";
	private static final String NFC_DRIVER = "nfcDriver";
	private static final String READ_DRIVER_PIN = "readDriverDin";
	private static final String NFC_VEHICLE = "nfcVehicle";
	private static final String SET_LANGUAGE_VIA_MDM_DONE = "SET_LANGUAGE_VIA_MDM_DONE";

	public String enteredDriverPin;

	public String nfcDriverPin;

	public String enteredVehiclePin;
	public String nfcVehiclePin;

	public int nrOfLoginTry;

	public Vehicle resolvedVehicle;
	public Driver resolvedDriver;

	/**
	 * Starts at 0. maxSteps stays 0 until it is set.
	 */
	public int currentStep = 0;
	public int maxSteps;
	@Element(required = false)
	public boolean prefAlreadyUpToDate;

	public boolean useNumberplateAsTrailerIdentifier = false;
	public String subCategoryOfObject;

	public Driver coDriverManagementOldDriver;

	public LoginType loginType;
	
	public String readDriverDin;
	
	public String trailerIdentification;
	public String chosenITrailerOrVehicle;

	public VehicleManagementData vehicleManagementDataUsedForCapacityCheck;
	
	public LoginExitAction loginExitAction;
	public boolean setLanguageViaMDMDone = false;
	
	public LoginData() {
		// empty by default
	}
	
	public Bundle buildBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(ENTERED_DRIVER_PIN, enteredDriverPin);
		bundle.putString(ENTERED_VEHICLE_PIN, enteredVehiclePin);
		bundle.putString(READ_DRIVER_PIN, readDriverDin);

		bundle.putInt(CURRENT_STEP, currentStep);
		bundle.putInt(MAX_STEPS, maxSteps);
		// Requires loginType to be set, since toString is called on it.
		bundle.putString(LOGIN_TYPE, loginType.toString());

		bundle.putString(CHOSEN_TRAILER_OR_VEHICLE, chosenITrailerOrVehicle);
		bundle.putString(TRAILER_IDENTIFICATION, trailerIdentification);

		bundle.putString(NFC_DRIVER, nfcDriverPin);
		bundle.putString(NFC_VEHICLE, nfcVehiclePin);

		// Both objects share one try block. If the driver fails to serialize, the vehicle is not
		// written either, and the bundle is returned without them.
		try {
			bundle.putByteArray(DRIVER, GenericJavaObjectSerializer.serializeToByte(resolvedDriver));
			bundle.putByteArray(VEHICLE, GenericJavaObjectSerializer.serializeToByte(resolvedVehicle));
		} catch (IOException e) {
			e.printStackTrace();
		}

		bundle.putInt(NR_OF_LOGIN_TRY, nrOfLoginTry);
		bundle.putBoolean(SET_LANGUAGE_VIA_MDM_DONE, setLanguageViaMDMDone);
		bundle.putSerializable(CO_DRIVER_MANAGEMENT_OLD_DRIVER, coDriverManagementOldDriver);

		return bundle;
	}

	public static LoginData loadFromBundle(Bundle bundle) {
		LoginData loginData = new LoginData();
		loginData.enteredDriverPin = bundle.getString(ENTERED_DRIVER_PIN);
		loginData.enteredVehiclePin = bundle.getString(ENTERED_VEHICLE_PIN);
		loginData.readDriverDin = bundle.getString(READ_DRIVER_PIN);

		loginData.currentStep = bundle.getInt(CURRENT_STEP);
		loginData.maxSteps = bundle.getInt(MAX_STEPS);
		// Expects the name written by buildBundle. valueOf throws for a missing or unknown name.
		loginData.loginType = LoginType.valueOf(bundle.getString(LOGIN_TYPE));

		loginData.chosenITrailerOrVehicle = bundle.getString(CHOSEN_TRAILER_OR_VEHICLE);
		loginData.trailerIdentification = bundle.getString(TRAILER_IDENTIFICATION);

		// On failure the error is logged and the driver and vehicle that were not yet read stay
		// null. A failed driver read also skips the vehicle.
		try {
			loginData.resolvedDriver = GenericJavaObjectSerializer.deserializeFromByte(bundle.getByteArray(DRIVER));
			loginData.resolvedVehicle = GenericJavaObjectSerializer.deserializeFromByte(bundle.getByteArray(VEHICLE));
		} catch (IOException | ClassNotFoundException e) {
			LogEx.e(e);
		}

		// Missing int keys read as 0 and missing booleans as false.
		loginData.nrOfLoginTry = bundle.getInt(NR_OF_LOGIN_TRY);

		loginData.nfcDriverPin = bundle.getString(NFC_DRIVER);
		loginData.nfcVehiclePin = bundle.getString(NFC_VEHICLE);
		
		loginData.setLanguageViaMDMDone = bundle.getBoolean(SET_LANGUAGE_VIA_MDM_DONE);

		loginData.coDriverManagementOldDriver = (Driver) bundle.getSerializable(CO_DRIVER_MANAGEMENT_OLD_DRIVER);

		return loginData;

	}

	public LoginData(Map<String, String> d8WebAppExtensionResultMap, Vehicle vehicleResolvedFromD8, TrailerManagementDefinitions trailerManagementDefinitions) {
		// Maps the result keys: "CarrierForLoadCarrier" to chosenTrailerOrVehicle, "PIN" to
		// enteredPin and "type" to subCategoryOfObject.
		this(vehicleResolvedFromD8, trailerManagementDefinitions, getLoginTypeFromResult(d8WebAppExtensionResultMap), d8WebAppExtensionResultMap.get("CarrierForLoadCarrier"),
				d8WebAppExtensionResultMap.get("PIN"), d8WebAppExtensionResultMap.get("type"));
	}

	private static LoginType getLoginTypeFromResult(Map<String, String> d8WebAppExtensionResultMap) {
		String result = d8WebAppExtensionResultMap.get("TRAILER_OR_LOAD_CARRIER");
		// Only an exact "NewTrailer" yields NewTrailer; any other value yields NewLoadCarrier. A
		// missing key leaves result null, and equals then throws NullPointerException.
		return result.equals(LoginType.NewTrailer.name()) ? LoginType.NewTrailer : LoginType.NewLoadCarrier;
	}

	/**
	 * Sets up a vehicle-side login: driver fields stay unset. trailerManagementDefinitions must
	 * not be null because its numberplate flag is read.
	 */
	public LoginData(Vehicle resolvedVehicle, TrailerManagementDefinitions trailerManagementDefinitions, LoginType loginType, String chosenTrailerOrVehicle, String enteredPin,
			String subCategoryOfObject) {
		this.enteredVehiclePin = enteredPin;
		this.loginType = loginType;
		chosenITrailerOrVehicle = chosenTrailerOrVehicle;
		this.resolvedVehicle = resolvedVehicle;
		useNumberplateAsTrailerIdentifier = trailerManagementDefinitions.isUseNumberplateAsIdentifier();
		this.subCategoryOfObject = subCategoryOfObject;
	}

	/**
	 * Constant names are stored in bundles and compared with map values, so renaming a constant
	 * changes what matches and restores.
	 */
	public enum LoginType {
		NORMAL,
		NFC,
		D8,
		D8Automatic,
		NewCoDriverNormal,
		NewCoDriverD8,
		ChangeDriver,

		NewTrailer,
		NewLoadCarrier,

		SingleTour

	}
	
}
