package de.obvitix.mobile.android.spedionapp.ui.signature;

/**
 * Learns when the signatory starts drawing.
 */
public interface ISignatureDrawingListener {

    void onStartDrawing();
}
