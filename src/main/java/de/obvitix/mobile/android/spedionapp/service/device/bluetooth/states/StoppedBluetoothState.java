/*
 * Holds the stopped state of the Bluetooth state machine. Every callback does nothing, getStateID
 * reports STOPPED and send returns false, so events that arrive after stopping change no state.
 */
package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states;

public class StoppedBluetoothState implements IBluetoothState {

    @Override
    public void scanFailed() {
    }

    @Override
    public void scanOk() {
    }

    @Override
    public void sleepFinished() {
    }

    @Override
    public void doEntryAction() {
    }

    @Override
    public BluetoothState getStateID() {
        return BluetoothState.STOPPED;
    }

    @Override
    public boolean send(byte[] sendMessage) {
        // Sends nothing and returns false, so callers see that no message was written.
        return false;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void connectOk() {
    }

    @Override
    public void connectFailed(int lostBytes) {
    }

    @Override
    public void doExitAction() {
    }

    @Override
    public void connectionFailed() {
    }

    @Override
    public void connectRefused() {
    }

    @Override
    public void bluetoothDisabled() {
        //do nothing
    }
}
