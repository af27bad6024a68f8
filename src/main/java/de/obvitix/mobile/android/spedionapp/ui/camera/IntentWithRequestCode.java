/*
 * Intent that carries a request code as a plain field rather than an extra. The no-argument
 * constructor leaves the code at 0, and the other constructors set it after building the intent.
 */
package de.obvitix.mobile.android.spedionapp.ui.camera;

import android.content.Context;
import android.content.Intent;

public class IntentWithRequestCode extends Intent {

    private int requestCode;

    public IntentWithRequestCode() {
        super();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public IntentWithRequestCode(Context packageContext, Class<?> cls, int requestCode) {
        super(packageContext, cls);
        setRequestCode(requestCode);
    }

    public IntentWithRequestCode(Intent intent, int requestCode) {
        super(intent);
        setRequestCode(requestCode);
    }
}
