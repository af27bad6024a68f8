/*
 * Holds two untyped LiveData holders for a translation, one for results and one for errors. Each
 * is created on first access and then kept for the view model's lifetime, so every reader and
 * poster using this view model shares one instance.
 */
package de.obvitix.mobile.android.spedionapp.ui.textmessage.translation;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class TranslationViewModel extends ViewModel {

    private MutableLiveData translationResultLiveData;
    private MutableLiveData translationErrorLiveData;

    public MutableLiveData getErrorLiveData() {
        if(translationErrorLiveData == null){
            translationErrorLiveData = new MutableLiveData();
        }
        return translationErrorLiveData;
    }

    public MutableLiveData getTranslationResultLiveData() {
        if (translationResultLiveData == null) {
            translationResultLiveData = new MutableLiveData();
        }
        return translationResultLiveData;
    }
}
