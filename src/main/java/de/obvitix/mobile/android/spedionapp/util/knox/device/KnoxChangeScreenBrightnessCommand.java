/*
 * Sets the screen brightness through the Knox custom settings manager. The level comes from the
 * constructor or from setBrightness, and success means a result code of 0.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.content.Context;

import com.samsung.android.knox.custom.CustomDeviceManager;

import de.obvitix.mobile.android.spedionapp.util.knox.IKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;

public class KnoxChangeScreenBrightnessCommand implements IKnoxCommand {
    private int brightness;

    public KnoxChangeScreenBrightnessCommand() {
        // -1 is passed to setBrightness unchanged if no level is set before executeCommand runs.
        this.brightness = -1;
    }

    public KnoxChangeScreenBrightnessCommand(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public boolean executeCommand(Context context) {
        int result = CustomDeviceManager.getInstance().getSettingsManager().setBrightness(brightness);
        return result == 0;
    }

    @Override
    public void removeRestriction(Context context) {
        // not needed
    }

    @Override
    public boolean isSupportedByDevice() {
        return KnoxVersionHelper.isFunctionUsableOnDevice(22);
    }

    /**
     * Lets one instance be reused with a new level before the next executeCommand call.
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }
}
