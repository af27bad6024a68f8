/*
 * Parses an adapter scan response string into a hardware version, a firmware version and an
 * adapter type, and exposes them through getters. All parsing happens once, in the constructor,
 * where three independent regular-expression searches each fill their own fields. A search that
 * finds nothing leaves its fields null. The int getters unbox Integer fields, so callers can check
 * hasValidVersionInfos before using them.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.firmware;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.regex.RegExHelper;

import java.util.regex.MatchResult;

public class CangineVersionInfo {


    public enum CangineType {
        CangineII_FR, CangineII_FR_BT
    }

    private Integer                     firmwareVersionMaintenance;
    private Integer                     firmwareVersionMajor;
    private Integer                     firmwareVersionMinor;
    private String                      firmwareVersionString;
    private Integer                     hardwareVersionMaintenance;
    private Integer                     hardwareVersionMajor;
    private Integer                     hardwareVersionMinor;

    private String                      hardwareVersionString;

    /**
     * Null when the type pattern did not match, or when the matched name ends in none of the
     * recognised suffixes.
     */
    private CangineType                 cangineType;


    /**
     * Any exception is caught and logged, so a partly parsed object can result: fields set before
     * the failure keep their values and later ones stay null.
     */
    public CangineVersionInfo(String scanResonseString) {

        try {


            // The third group and the dash before it are optional. "hw:01-02" gives 1, 2 and
            // maintenance 0, "hw:01-02-03" gives 1, 2, 3, and "hw:01-0203" also matches as 1, 2,
            // 3.
            MatchResult cangineAdapterHardwareVersion =
                    RegExHelper
                            .findPatternInTextWithGroups(
                                    "hw:(\\d\\d)-(\\d\\d)-?(\\d\\d)?",
                                    scanResonseString);
            // groupCount is a property of the pattern, which has three groups, so that part of the
            // check holds on every match.
            if ((null != cangineAdapterHardwareVersion)
                    && (null != cangineAdapterHardwareVersion.group())
                    && (cangineAdapterHardwareVersion.groupCount() == 3)) {

                hardwareVersionString = cangineAdapterHardwareVersion.group();
                hardwareVersionMajor = Integer.parseInt(cangineAdapterHardwareVersion.group(1));
                hardwareVersionMinor = Integer.parseInt(cangineAdapterHardwareVersion.group(2));
                String versionRawMaintenance = cangineAdapterHardwareVersion.group(3);
                // Group 3 is null when the optional part is absent, and 0 is used instead, so a
                // hardware match always yields a non-null maintenance value.
                if (null != versionRawMaintenance)
                    hardwareVersionMaintenance = Integer.parseInt(versionRawMaintenance);
                else
                    hardwareVersionMaintenance = 0;

            }

            // The maintenance part is exactly four digits: "fw:01-02-0345" gives major 1, minor 2
            // and maintenance 345.
            MatchResult cangineAdapterFirmwareVersion =
                    RegExHelper
                            .findPatternInTextWithGroups(
                                    "fw:(\\d\\d)-(\\d\\d)-(\\d\\d\\d\\d)",
                                    scanResonseString);

            if ((null != cangineAdapterFirmwareVersion)
                    && (null != cangineAdapterFirmwareVersion.group())
                    && (cangineAdapterFirmwareVersion.groupCount() == 3)) {
                firmwareVersionString =
                        cangineAdapterFirmwareVersion.group();

                firmwareVersionMajor = Integer.parseInt(cangineAdapterFirmwareVersion.group(1));
                firmwareVersionMinor = Integer.parseInt(cangineAdapterFirmwareVersion.group(2));
                firmwareVersionMaintenance = Integer.parseInt(cangineAdapterFirmwareVersion
                        .group(3));

            }

            // The name must be followed by whitespace or a comma, so a name at the very end of the
            // response does not match.
            MatchResult cangineAdapterTypeVersion =
                    RegExHelper
                            .findPatternInTextWithGroups(
                                    "(CANgineII[-\\w]+)[\\s,]",
                                    scanResonseString);

            if ((null != cangineAdapterTypeVersion)
                    && (null != cangineAdapterTypeVersion.group())
                    && (cangineAdapterTypeVersion.groupCount() == 1)) {

                String cangineTypeInfo = cangineAdapterTypeVersion.group(1);

                // Matching is by suffix. "CANgineII-FR-BT_PRE1" also maps to the BT type, while a
                // name such as "CANgineII-FR-X" ends in no known suffix and gives null.
                if (cangineTypeInfo.endsWith("CANgineII-FR-BT")) {
                    cangineType = CangineType.CangineII_FR_BT;
                } else if (cangineTypeInfo.endsWith("CANgineII-FR-BT_PRE1")) {
                    cangineType = CangineType.CangineII_FR_BT;
                } else if (cangineTypeInfo.endsWith("CANgineII-FR")) {
                    cangineType = CangineType.CangineII_FR;
                } else {
                    cangineType = null;
                }

            }

        } catch (Exception e) {
            LogEx.e("Error at parsing Cangine Version Infos", e);
        }

    }

    public CangineType getCangineType() {
        return cangineType;
    }

    /**
     * Unboxes the field, so it needs a firmware match; hasValidVersionInfos checks this first.
     */
    public int getFirmwareVersionMaintenance() {
        return firmwareVersionMaintenance;
    }

    public int getFirmwareVersionMajor() {
        return firmwareVersionMajor;
    }

    public int getFirmwareVersionMinor() {
        return firmwareVersionMinor;
    }

    public String getFirmwareVersionString() {
        return firmwareVersionString;
    }

    /**
     * Unboxes the field, which is null only when no hardware version matched.
     */
    public int getHardwareVersionMaintenance() {
        return hardwareVersionMaintenance;
    }

    public int getHardwareVersionMajor() {
        return hardwareVersionMajor;
    }

    public int getHardwareVersionMinor() {
        return hardwareVersionMinor;
    }

    public String getHardwareVersionString() {
        return hardwareVersionString;
    }

    /**
     * True only when all three patterns matched and the type was recognised; the two version
     * strings are not part of this check.
     */
    public boolean hasValidVersionInfos() {

        return (cangineType != null)
                && (hardwareVersionMajor != null)
                && (hardwareVersionMinor != null)
                && (hardwareVersionMaintenance != null)
                && (firmwareVersionMajor != null)
                && (firmwareVersionMinor != null)
                && (firmwareVersionMaintenance != null);
    }

    /**
     * Replaces only the text; the parsed hardware numbers are left unchanged.
     */
    public void setHardwareVersionString(String hardwareVersionString) {
        this.hardwareVersionString = hardwareVersionString;
    }

}
