/*
 * Static helpers for reading NFC tags and for asking the user to turn NFC on.
 * createIntentFiltersForAllNfcTags and allTechLists describe which tag discoveries to receive.
 * getIdOfTag turns a tag ID into upper-case hex, and loadAdditionalData pulls text from NDEF
 * record payloads. showNFCSettingsDialogIfNotActive shows a dialog only on devices whose NFC
 * hardware is switched off, and onDialogPositiveClick opens the system NFC settings.
 */
package de.obvitix.mobile.android.spedionapp.util.nfc;

import android.annotation.TargetApi;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;

import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

import java.util.ArrayList;
import java.util.List;

@TargetApi(10)
public class NfcHelper {
    /**
     * One inner array holding nine tag technology class names.
     */
    public static final String[][] allTechLists = new String[][]{new String[]{IsoDep.class.getName(), NfcA.class.getName(), NfcB.class.getName(), NfcF.class.getName(), NfcV.class.getName(), MifareClassic.class.getName(), MifareUltralight.class.getName(), Ndef.class.getName(), NdefFormatable.class.getName()}};
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    private static String bytesToHex(byte[] bytes) {
        // Two hex characters per byte, high nibble first; the mask with 255 removes sign
        // extension, so byte -1 maps to "FF" instead of a negative index. Example: {0x0A, 0xFF}
        // gives "0AFF".
        char[] hexChars = new char[(bytes.length * 2)];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 255;
            int i = j * 2;
            hexChars[i] = hexArray[v >>> 4];
            hexChars[i + 1] = hexArray[v & 15];
        }
        return new String(hexChars);
    }

    // Hex string with the byte order reversed
    private static String bytesToHexBackwards(byte[] bytes) {
        // Each byte keeps its nibble order while the byte order is reversed. Example: for {0x0A,
        // 0xFF}, secondIndex is 3, byte 0 fills positions 2 and 3 with "0A", byte 1 fills
        // positions 0 and 1 with "FF", giving "FF0A".
        char[] hexChars = new char[(bytes.length * 2)];
        int secondIndex = hexChars.length - 1;
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 255;
            hexChars[secondIndex - ((j * 2) + 1)] = hexArray[v >>> 4];
            hexChars[secondIndex - (j * 2)] = hexArray[v & 15];
        }
        return new String(hexChars);
    }

    public static IntentFilter[] createIntentFiltersForAllNfcTags() {
        IntentFilter intentFilter = new IntentFilter("android.nfc.action.NDEF_DISCOVERED");
        try {
            intentFilter.addDataType("*/*");
            return new IntentFilter[]{intentFilter, new IntentFilter("android.nfc.action.TAG_DISCOVERED"), new IntentFilter("android.nfc.action.TECH_DISCOVERED")};
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }
    }

    public static String getIdOfTag(Tag tag) {
        // Only tags that list NfcV get the reversed ID; all other tags use forward byte order.
        for (String tech : tag.getTechList()) {
            if (NfcV.class.getName().equals(tech)) {
                LogEx.v("NFCV gefunden");
                return bytesToHexBackwards(NfcV.get(tag).getTag().getId());
            }
        }
        return bytesToHex(tag.getId());
    }

    public static List<String> loadAdditionalData(NdefMessage ndefMessage) {
        List<String> additionalData = new ArrayList(4);
        // A null message, null record array, null record or null payload is skipped, so the result
        // is empty but never null.
        if (!(ndefMessage == null || ndefMessage.getRecords() == null)) {
            for (NdefRecord ndefRecord : ndefMessage.getRecords()) {
                if (!(ndefRecord == null || ndefRecord.getPayload() == null)) {
                    // The payload is decoded with the platform default charset; the first three
                    // characters are dropped, and payloads of three characters or fewer add
                    // nothing.
                    String payload = new String(ndefRecord.getPayload());
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("NFC detected: string ");
                    stringBuilder.append(payload);
                    LogEx.v(stringBuilder.toString());
                    if (payload.length() > 3) {
                        additionalData.add(payload.substring(3));
                    }
                }
            }
        }
        return additionalData;
    }

    public static void onDialogPositiveClick(ContextWrapper context) {
        // Starts the system NFC settings screen through its action string.
        context.startActivity(new Intent("android.settings.NFC_SETTINGS"));
    }

    public static ObvitixTextDialogFragment showNFCSettingsDialogIfNotActive(FragmentActivity activity, String dialogFrangmentTag, boolean cancelable) {
        // Returns null, with no dialog shown, when the device has no NFC hardware or NFC is
        // already on, so callers must handle null.
        if (!DeviceEnvironmentHelper.hasNFCSensor(activity) || DeviceEnvironmentHelper.isNFCSensorActive(activity)) {
            return null;
        }
        ObvitixTextDialogFragment dialog = ObvitixTextDialogFragment.newInstance(activity.getString(R.string.lbl_nfc_activate_nfc_title), activity.getString(R.string.lbl_nfc_activate_nfc_text), activity.getString(R.string.menu_settings), null);
        dialog.setCancelable(cancelable);
        dialog.show(activity.getSupportFragmentManager(), dialogFrangmentTag);
        return dialog;
    }
}
