/*
 * Turns tagged FMS data tokens from the adapter into fields of a Cangine2FmsData object. Each
 * command key ("$NN", the D8 "#NN" keys, or "header") maps to an ITokenConverter, which splits the
 * parameter on ';' (and in one case on '/') and writes the parsed values into the data object.
 * convertToken is the entry point: it sends a parameter that passes isValidToken to the converters
 * map and a placeholder parameter to invalidTokenConverters, and it ignores unknown commands. The
 * parse helpers turn placeholders and unparsable text into 0, false or null, but reading a field
 * index that the split did not produce still throws.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.parser;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.Cangine2FmsData;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.fms.model.FMSVersion;
import de.obvitix.mobile.fms.model.TellTaleState;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

public class Cangine2TokenConverterDefintion {

    /**
     * Used only when the whole parameter is a placeholder or null. For $05 and $07 the raw text is
     * kept in the *_String fields, and the numeric fields of those keys are not touched.
     */
    public static final HashMap<String, ITokenConverter> invalidTokenConverters =
            new HashMap<String, ITokenConverter>() {
                // Double-brace initialisation creates an anonymous HashMap subclass, which is
                // Serializable and so declares its own serialVersionUID.
                private static final long serialVersionUID = 6466041685114944383L;

                {
                    put("$05",
                            new ITokenConverter() {

                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    fmsData.Total_Distance_String = param;

                                }
                            });
                    put("$07",
                            new ITokenConverter() {

                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    fmsData.Total_Fuel_Consumption_String =
                                            param;

                                }
                            });
                }
            };

    /**
     * A single shared instance used by "#00". The pattern "yyyy.MM.dd-HH:mm:ss" is read as UTC,
     * not the device zone; the zone is set in an instance initialiser of an anonymous subclass.
     */
    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss") {
                private static final long serialVersionUID = 5018132244957108492L;
                {
                    this.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
            };

    /**
     * Null passes through as null; any other value goes to ActivityType.parse.
     */
    public static ActivityType getActivityType(Integer rawValue) {

        if (rawValue != null)
            return ActivityType.parse(rawValue);
        else
            return null;

    }

    /**
     * Unlike parseInt, this neither strips '+' nor catches errors, so a valid but non-numeric
     * token such as "x" throws NumberFormatException out of the converter. Placeholders give null.
     */
    public static ActivityType getActivityType(String token) {

        if (isValidToken(token))
            return ActivityType.parse(Integer.parseInt(token));
        else
            return null;

    }

    /**
     * Only the whole parameter is checked here; the sub-fields of a valid parameter are checked by
     * the parse helpers. ("$05", "1234.5") calls setTotalDistance(1234.5), ("$05", "*") stores "*"
     * in Total_Distance_String, and ("$03", "*") does nothing because that key has no
     * invalid-token entry.
     */
    public static void convertToken(String command, String param,
            Cangine2FmsData fmsData) {

        if (isValidToken(param)) {

            if (converters.containsKey(command))
                converters.get(command).convert(param, fmsData);

        } else {

            if (invalidTokenConverters.containsKey(command))
                invalidTokenConverters.get(command).convert(param, fmsData);

        }

    }

    /**
     * Only "1", "on", "true" and "set" (case-sensitive) give true; everything else, including "0"
     * and the placeholders, gives false. The token must not be null.
     */
    private static boolean getBoolean(String token) {

        if (token.equals("1")) {
            return true;
        }
        if (token.equals("on")) {
            return true;
        }
        if (token.equals("true")) {
            return true;
        }

        if (token.equals("set")) {
            return true;
        }
        return false;

    }

    /**
     * Three-valued variant. It uses the same true words, "*" and "n" give null, and anything else,
     * including the placeholders "e" and "o", gives false.
     */
    private static Boolean getBooleanObject(String token) {

        if (token.equals("1")) {
            return true;
        }
        if (token.equals("on")) {
            return true;
        }
        if (token.equals("true")) {
            return true;
        }

        if (token.equals("set")) {
            return true;
        }

        if (token.equals("*")) {
            return null;
        }

        if (token.equals("n")) {
            return null;
        }

        return false;

    }

    /**
     * Collapses null to 0.0, so a missing value cannot be told apart from a real zero;
     * parseDoubleOrNull keeps that difference.
     */
    private static double getDouble(String token) {

        Double value = getDoubleWithNull(token);

        if (value != null) {
            return value;
        }

        return 0d;

    }

    /**
     * Every '+' is removed before the check: "+12.5" gives 12.5 and "*" gives null. "abc", or "+"
     * alone (empty after stripping), fails parsing, is logged and gives null.
     */
    private static Double getDoubleWithNull(String token) {

        token = token.replaceAll("[+]", "");

        if (!isValidToken(token)) {
            return null;
        }

        try {

            return Double.parseDouble(token);

        } catch (Exception e) {

            LogEx.e("Exception: Token is  " + token, e);
            return null;
        }

    }

    /**
     * The same stripping is done as for doubles: "+7" gives 7 and "n" gives 0. "12.5" fails
     * Integer.parseInt, is logged and gives 0.
     */
    private static int getInt(String token) {

        token = token.replaceAll("[+]", "");

        if (!isValidToken(token)) {
            return 0;
        }

        try {

            return Integer.parseInt(token);

        } catch (Exception e) {

            LogEx.e("Exception: Token is  " + token, e);
            return 0;
        }

    }

    /**
     * Removes every '+' and every lower-case "0x", so "0x8001" gives 32769. An upper-case "0X" is
     * kept, parsing fails and the result is 0.
     */
    private static int getIntFromHex(String token) {

        token = token.replaceAll("[+]", "");
        token = token.replaceAll("0x", "");

        if (!isValidToken(token)) {
            return 0;
        }

        try {

            return Integer.parseInt(token, 16);

        } catch (Exception e) {

            LogEx.e("Exception: Token is  " + token, e);
            return 0;
        }

    }

    /**
     * Returns the token itself when it is valid; placeholders become null.
     */
    private static String getString(String token) {

        if (isValidToken(token)) {
            return token;
        }
        return null;

    }

    /**
     * The placeholders are exactly "*", "n", "e" and "o", compared whole and case-sensitively, and
     * null is invalid too. An empty string counts as valid, and the numeric helpers then fail on
     * it and fall back.
     */
    public static boolean isValidToken(String token) {
        if (token == null)
            return false;
        if (token.equals("*")) {
            return false;
        }
        if (token.equals("n")) {
            return false;
        }
        if (token.equals("e")) {
            return false;
        }
        if (token.equals("o")) {
            return false;
        }
        return true;
    }

    /**
     * Package-private entry points that delegate to the private helpers without changing their
     * behaviour.
     */
    static boolean parseBoolean(String token) {

        return getBoolean(token);

    }

    static Boolean parseBooleanObject(String token) {

        return getBooleanObject(token);

    }

    static double parseDouble(String token) {

        return getDouble(token);

    }

    static Double parseDoubleOrNull(String token) {

        return getDoubleWithNull(token);

    }

    static int parseInt(String token) {

        return getInt(token);

    }

    static int parseHexInt(String token) {

        return getIntFromHex(token);
    }

    static String parseString(String token) {

        return getString(token);

    }

    /**
     * Each converter writes only its own fields, so values from earlier tokens stay on the same
     * data object until overwritten. Where two keys write one field, the token converted last
     * wins.
     */
    public static final HashMap<String, ITokenConverter> converters =
            new HashMap<String, ITokenConverter>() {

                private static final long serialVersionUID = 8342926851242855034L;

                {

                    put("$00",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // With limit 2, "1200;35" gives engine speed 1200.0 and torque
                                    // 35. "1200" sets only the speed, and the torque keeps its
                                    // previous value.
                                    String[] split = param.split(";", 2);

                                    fmsData.setEngineSpeed(parseDouble(split[0]));

                                    if (split.length > 1)
                                        fmsData.ActualEnginePercentTorque =
                                                parseInt(split[1]);

                                }
                            });

                    put("$01",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // Needs two fields. Without a limit, trailing empty fields are
                                    // dropped, so "45.5;" yields one element and split[1] throws
                                    // ArrayIndexOutOfBoundsException.
                                    String[] split = param.split(";");

                                    fmsData.Accelerator_Position =
                                            parseDouble(split[0]);
                                    fmsData.Engine_Percent_Load =
                                            parseInt(split[1]);

                                }
                            });
                    put("$02",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // Expects nine fields: the speed, six boolean flags read with
                                    // parseBoolean, then two driver triples.
                                    String[] split = param.split(";");

                                    fmsData.TCO_Speed = parseDouble(split[0]);
                                    fmsData.TCO_Motion_Detected =
                                            parseBoolean(split[1]);
                                    fmsData.TCO_Overspeed_Detected =
                                            parseBoolean(split[2]);
                                    fmsData.TCO_Direction =
                                            parseBoolean(split[3]);
                                    fmsData.TCO_Tachograph_Performance =
                                            parseBoolean(split[4]);
                                    fmsData.TCO_Handling_Information =
                                            parseBoolean(split[5]);
                                    fmsData.TCO_Tachograph_Event =
                                            parseBoolean(split[6]);
                                    String[] driver1 = split[7].split("[/]");
                                    fmsData.TCO_Driver_1_Present =
                                            parseBooleanObject(driver1[0]);
                                    fmsData.TCO_Driver_1_Work_Status =
                                            getActivityType(driver1[1]);
                                    fmsData.TCO_Driver_1_Time_Status =
                                            parseInt(driver1[2]);
                                    String[] driver2 = split[8].split("[/]");
                                    fmsData.TCO_Driver_2_Present =
                                            parseBooleanObject(driver2[0]);
                                    fmsData.TCO_Driver_2_Work_Status =
                                            getActivityType(driver2[1]);
                                    fmsData.TCO_Driver_2_Time_Status =
                                            parseInt(driver2[2]);

                                }
                            });
                    put("$03",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    String[] split = param.split(";");

                                    // Five fields. The speed goes through setFMSVehicleSpeed, not
                                    // a direct assignment, and a placeholder flag reads as false.
                                    fmsData.setFMSVehicleSpeed(parseDouble(split[0]));
                                    fmsData.Cruise_Control =
                                            parseBoolean(split[1]);
                                    fmsData.Brake = parseBoolean(split[2]);
                                    fmsData.Clutch = parseBoolean(split[3]);
                                    fmsData.PTO_Power_Takeoff_Device =
                                            parseBoolean(split[4]);

                                }
                            });
                    put("$04",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    fmsData.Service_Distance_Int =
                                            parseInt(param);

                                }
                            });
                    // Only reached with a valid parameter; the placeholder case is handled in
                    // invalidTokenConverters.
                    put("$05",
                            new ITokenConverter() {

                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    fmsData.setTotalDistance(parseDouble(param));
                                }
                            });
                    put("$06",
                            new ITokenConverter() {

                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    fmsData.Engine_Hours = parseDouble(param);

                                }
                            });
                    put("$07",
                            new ITokenConverter() {
                                @Override
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // Writes the same field as "$26".
                                    fmsData.Total_Fuel_Consumption =
                                            parseDouble(param);
                                }
                            });
                    put("$08",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    String[] split = param.split(";");

                                    // A fresh five-element array is created each time, so old
                                    // weights never remain. Only every second field is read, into
                                    // slots 0 to 2, and slots 3 and 4 stay 0: "1000;a;2000;b;3000"
                                    // gives {1000, 2000, 3000, 0, 0}.
                                    fmsData.Axle_Weight = new double[5];

                                    if (split.length > 0)
                                        fmsData.Axle_Weight[0] =
                                                parseDouble(split[0]);

                                    if (split.length > 2)
                                        fmsData.Axle_Weight[1] =
                                                parseDouble(split[2]);

                                    if (split.length > 4)
                                        fmsData.Axle_Weight[2] =
                                                parseDouble(split[4]);

                                }
                            });
                    put("$09",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    fmsData.Engine_Temperature =
                                            parseInt(param);

                                }
                            });
                    put("$10",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    Double value = parseDoubleOrNull(param);
                                    // -1 marks a value that could not be parsed, such as "abc" or
                                    // "+" alone. A parameter that is wholly a placeholder never
                                    // reaches this converter.
                                    fmsData.Fuel_Level =
                                            value != null ? value : -1;

                                }
                            });

                    put("$11",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // Stored as received; the whole-parameter check in
                                    // convertToken is the only filter.
                                    fmsData.Vehicle_ID = param;
                                }
                            });

                    put("$12",
                            new ITokenConverter() {

                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // Only the part before the first ';' is kept, both for
                                    // FMSVersion.parse and as the stored text.
                                    param = param.split(";")[0];
                                    fmsData.FMS_Version_Type =
                                            FMSVersion.parse(param);
                                    fmsData.FMS_Version = param;
                                }
                            });

                    put("$17",
                            new ITokenConverter() {

                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // With limit 2, a third field stays joined to the second, so
                                    // that parseInt fails and gives 0; a single field throws on
                                    // split[1].
                                    String[] split = param.split(";", 2);

                                    fmsData.ServiceBrakeAirPressureCircuit1 =
                                            parseInt(split[0]);
                                    fmsData.ServiceBrakeAirPressureCircuit2 =
                                            parseInt(split[1]);

                                }
                            });

                    put("$20",
                            new ITokenConverter() {

                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    fmsData.Ambient_Temperature =
                                            parseDouble(param);

                                }
                            });
                    put("$21",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // With limit 6, this reads two triples of ID, card type and
                                    // card country, and placeholders become null. Fewer than six
                                    // fields throws.
                                    String[] split = param.split(";", 6);

                                    fmsData.TCO_Driver1_ID =
                                            parseString(split[0]);
                                    fmsData.TCO_Driver1_Card_Type =
                                            parseString(split[1]);
                                    fmsData.TCO_Driver1_Card_Country =
                                            parseString(split[2]);

                                    fmsData.TCO_Driver2_ID =
                                            parseString(split[3]);
                                    fmsData.TCO_Driver2_Card_Type =
                                            parseString(split[4]);
                                    fmsData.TCO_Driver2_Card_Country =
                                            parseString(split[5]);

                                }
                            });

                    put("$22",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    String[] split = param.split(";");

                                    // Both values stay nullable, so placeholders remain distinct
                                    // from zero.
                                    fmsData.Fuel_Rate_Nullable =
                                            parseDoubleOrNull(split[0]);
                                    fmsData.Fuel_Economy_Nullable =
                                            parseDoubleOrNull(split[1]);

                                }
                            });

                    // one tell tale state per token
                    put("$23",
                            new ITokenConverter() {
                                @Override
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // Holds at most 60 states; any further fields stay, semicolons
                                    // included, in the last element. With a positive limit,
                                    // trailing empty fields are kept. The array is replaced on
                                    // each call and sized to the field count.
                                    String[] split = param.split(";", 60);

                                    fmsData.TellTaleStates = new TellTaleState[split.length];

                                    for (int i = 0; i < split.length; i++) {
                                        fmsData.TellTaleStates[i] = TellTaleState
                                                .valueOfString(split[i]);
                                    }
                                }
                            });

                    put("$24",
                            new ITokenConverter() {
                                @Override
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {
                                    fmsData.BrakeCount = parseInt(param);

                                }
                            });

                    put("$25",
                            new ITokenConverter() {
                                @Override
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {
                                    // Only ever sets the flag. A 0 or a placeholder leaves the
                                    // previous value, which "$03" also writes, so the result
                                    // depends on token order.
                                    int parseInt = parseInt(param);
                                    if (parseInt == 1)
                                        fmsData.PTO_Power_Takeoff_Device = true;

                                }
                            });

                    put("$26",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // Writes the same field as "$07".
                                    fmsData.Total_Fuel_Consumption =
                                            parseDouble(param);

                                }
                            });

                    put("$27",
                            new ITokenConverter() {
                                @Override
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {
                                    fmsData.AftertreatmentDieselExhaustFluidTankLevel =
                                            parseDouble(param);

                                }
                            });

                    put("$28",
                            new ITokenConverter() {
                                @Override
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {
                                    fmsData.GrossCombinationVehicleWeight =
                                            parseInt(param);

                                }
                            });

                    put("$29",
                            new ITokenConverter() {
                                @Override
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // With limit 3, the torque mode and the retarder torque are
                                    // parsed as ints and the selection as a double.
                                    String[] split = param.split(";", 3);

                                    fmsData.RetarderTorqueMode =
                                            parseInt(split[0]);
                                    fmsData.ActualRetarderPercentTorque =
                                            parseInt(split[1]);
                                    fmsData.RetarderSelection =
                                            parseDouble(split[2]);
                                }
                            });

                    // D8 specific
                    put("#00",
                            new ITokenConverter() {

                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // A parse failure is logged, and D8_TCO_Time keeps its
                                    // previous value.
                                    try {
                                        fmsData.D8_TCO_Time =
                                                dateFormat.parse(param);
                                    } catch (Exception e) {
                                        LogEx.e(e);

                                    }

                                }
                            });

                    put("#02",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // Six flat fields, not '/'-triples as in "$02". Presence uses
                                    // parseBoolean, so a placeholder reads as false rather than
                                    // null.
                                    String[] split = param.split(";");

                                    fmsData.D8_TCO_Driver_1_Present =
                                            parseBoolean(split[0]);
                                    fmsData.D8_TCO_Driver_1_Work_Status =
                                            getActivityType(split[1]);
                                    fmsData.D8_TCO_Driver_1_Time_Status =
                                            parseInt(split[2]);

                                    fmsData.D8_TCO_Driver_2_Present =
                                            parseBoolean(split[3]);
                                    fmsData.D8_TCO_Driver_2_Work_Status =
                                            getActivityType(split[4]);
                                    fmsData.D8_TCO_Driver_2_Time_Status =
                                            parseInt(split[5]);

                                }
                            });
                    put("#03",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    fmsData.setD8VehicleSpeed(parseDouble(param));

                                }
                            });
                    put("#04",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    fmsData.setD8TotalDistance(parseDouble(param));

                                }
                            });

                    put("#05",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    fmsData.TripDistance = parseDouble(param);

                                }
                            });
                    put("#06",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // Dots are removed before int parsing, so "1.234" gives 1234
                                    // and "12.5" gives 125.
                                    fmsData.K_Factor =
                                            parseInt(param.replaceAll("[.]",
                                                    ""));
                                }
                            });

                    put("#07",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    fmsData.setD8EngineSpeed(parseDouble(param));

                                }
                            });

                    put("#09",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // parseString returns the parameter unchanged here, since
                                    // convertToken has already checked it.
                                    fmsData.Vehicle_Identifier =
                                            parseString(param);

                                }
                            });
                    put("#10",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // Only the part before the first ';' is stored, and it is not
                                    // checked for placeholders.
                                    String[] split = param.split(";", 2);

                                    fmsData.Vehicle_Registration = split[0];

                                }
                            });

                    put("#11",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    // With limit 3, this reads ID, card type and card country for
                                    // driver 1; fewer than three fields throws.
                                    String[] split = param.split(";", 3);

                                    fmsData.D8_TCO_Driver1_ID =
                                            parseString(split[0]);
                                    fmsData.D8_TCO_Driver1_Card_Type =
                                            parseString(split[1]);
                                    fmsData.D8_TCO_Driver1_Card_Country =
                                            parseString(split[2]);

                                }
                            });

                    put("#12",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    String[] split = param.split(";", 3);

                                    fmsData.D8_TCO_Driver2_ID =
                                            parseString(split[0]);
                                    fmsData.D8_TCO_Driver2_Card_Type =
                                            parseString(split[1]);
                                    fmsData.D8_TCO_Driver2_Card_Country =
                                            parseString(split[2]);

                                }
                            });
                    put("#14",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {

                                    fmsData.trailer_Id = parseString(param);
                                }
                            });

                    put("header",
                            new ITokenConverter() {
                                public void convert(String param,
                                        Cangine2FmsData fmsData) {
                                    String adapterModel;
                                    String adapterHwVersion;
                                    String adapterSwVersion;
                                    // "x;0x8001;M;H;S" sets type "M", hardware "H", software "S"
                                    // and Adapter_Version "Model=M\nHW-Version=H\nSW-Version=S".
                                    // Field 0 is not read.
                                    String[] hValues = param.split(";");
                                    if (hValues.length >= 5) {
                                        // hValues[1] = error code
                                        adapterModel = hValues[2];
                                        adapterHwVersion = hValues[3];
                                        adapterSwVersion = hValues[4];
                                        fmsData.Fms_Adapter_Type =
                                                adapterModel;
                                        fmsData.Fms_Adapter_Hardware_Version =
                                                adapterHwVersion;
                                        fmsData.Fms_Adapter_Software_Version =
                                                adapterSwVersion;
                                        fmsData.Adapter_Version =
                                                ("Model=" + adapterModel
                                                        + "\n" + "HW-Version=" + adapterHwVersion + "\n"
                                                        + "SW-Version=" + adapterSwVersion);
                                    } else {
                                        // With fewer than five fields, only this text is replaced;
                                        // the separate type and version fields keep their old
                                        // values.
                                        fmsData.Adapter_Version = "Unkown";
                                    }

                                    // This does not depend on the five-field check, so two to four
                                    // fields still set the error code. The masked bit 0x8000 goes
                                    // to digital input 0: 0x8001 passes 32768 and 0x0001 passes 0.
                                    // With fewer than two fields the code is reset to 0 and
                                    // digital input 0 is not touched.
                                    if (hValues.length >= 2) {
                                        String sHexCanErr = hValues[1];
                                        fmsData.setCangineErrorCode(parseHexInt(sHexCanErr));
                                        fmsData.setDigitalInput(0, (fmsData.getCangineErrorCode() & 0x8000));
                                    } else
                                        fmsData.setCangineErrorCode(0);
                                }

                            });
                }
            };

}
