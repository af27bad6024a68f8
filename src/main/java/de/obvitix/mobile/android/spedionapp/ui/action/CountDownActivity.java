/*
 * Makes the user wait until a prescribed duration has passed since a given start time. onCreate
 * reads the start time, duration, skip flag, texts and title from the intent extras. It hands them
 * to CountDownViewModel, starts its timer, and observes two LiveData values. Remaining-time
 * updates refresh the current-time and remaining-time lines. The finished flag swaps the info text
 * and enables the OK button. OK returns RESULT_OK, and back returns RESULT_CANCELED, each with an
 * empty intent.
 */
package de.obvitix.mobile.android.spedionapp.ui.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutCountdownBinding;

import java.util.Date;

public class CountDownActivity extends AppCompatActivity {

    public static final String INTENT_EXTRA_TIME_UNTIL_PERMISSION_TO_CONTINUE = "INTENT_EXTRA_TIME_UNTIL_PERMISSION_TO_CONTINUE";
    public static final String INTENT_EXTRA_INFO_TEXT = "INTENT_EXTRA_INFO_TEXT";
    /**
     * The key's text differs from the constant's name, so callers must pass the constant.
     */
    public static final String INTENT_EXTRA_COUNT_DOWN_IS_FINISHED_TEXT = "INTENT_EXTRA_FINISH_TEXT";
    public static final String INTENT_EXTRA_START_TIME_OF_ACTION_DEFINITION = "INTENT_EXTRA_START_TIME_OF_ACTION";
    public static final String INTENT_EXTRA_IS_COUNT_DOWN_SKIPABLE = "INTENT_EXTRA_IS_COUNT_DOWN_SKIPABLE";
    public static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";
    private LayoutCountdownBinding binding;
    private CountDownViewModel countDownViewModel;
    private Bundle bundle;

    /**
     * Only ever enables the button; nothing in this class disables it again.
     */
    private void setDialogOkButtonClickable(){
        binding.btnDialogOk.setEnabled(true);
    }

    public void onBackButtonClicked(View view) {
        Intent returnData = new Intent();
        this.setResult(RESULT_CANCELED, returnData);
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LayoutCountdownBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        bundle = getIntent().getExtras();

        countDownViewModel = new ViewModelProvider(this).get(CountDownViewModel.class);
        // This extra must be present, because the view model computes the elapsed time from it.
        countDownViewModel.setStartTime((Date) bundle.getSerializable(INTENT_EXTRA_START_TIME_OF_ACTION_DEFINITION));
        // getLong gives 0 when the extra is missing, which makes the countdown finish at once.
        countDownViewModel.setConfigDurationUntilPermissionToContinue(bundle.getLong(INTENT_EXTRA_TIME_UNTIL_PERMISSION_TO_CONTINUE));
        // getBoolean gives false when the extra is missing.
        countDownViewModel.setCountDownSkipable(bundle.getBoolean(INTENT_EXTRA_IS_COUNT_DOWN_SKIPABLE));

        binding.minimumDurationTextView.setText(getString(R.string.prescribed_duration_as_word) + " " + countDownViewModel.getConfigDurationUntilPermissionToContinueInFormattedAsString());
        binding.dateBeginTextView.setText(getText(R.string.begin_as_word) + " " + countDownViewModel.getStartTime().toLocaleString());
        binding.headerText.toolbar.setTitle(bundle.getString(INTENT_EXTRA_TITLE));

        // The view model survives recreation, so calling this in every onCreate replaces the
        // running timer rather than adding a second one.
        countDownViewModel.addCountDownTimer();
        countDownViewModel.onChangeRemainingWaitingTime().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long remainingWaitingTime) {
                binding.dateCurrentlyTextView.setText(getText(R.string.now_as_word) + " " + new Date().toLocaleString());
                binding.countDownTextView.setText(getString(R.string.remaining_time) + " " + countDownViewModel.getRemainingWaitingTimeInFormattedAsString());
            }
        });

        // A skippable countdown enables OK right away; otherwise OK is enabled only once the
        // countdown has finished.
        if(countDownViewModel.isCountDownSkipable()){
            setDialogOkButtonClickable();
        }

        countDownViewModel.isCountDownFinished().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isCountDownFinished) {
                if (isCountDownFinished) {
                    if (bundle.getString(INTENT_EXTRA_COUNT_DOWN_IS_FINISHED_TEXT) != null) {
                        binding.infoTextView.setText(bundle.getString(INTENT_EXTRA_COUNT_DOWN_IS_FINISHED_TEXT));
                    } else {
                        binding.infoTextView.setText(getString(R.string.count_down_is_finished_text_default));
                    }
                    // Once finished, the current-time line is hidden, although its text is still
                    // updated.
                    binding.dateCurrentlyTextView.setVisibility(View.GONE);
                    binding.dateCurrentlyTextView.setText(getText(R.string.now_as_word) + " " + new Date().toLocaleString());

                    setDialogOkButtonClickable();
                } else {
                    // While running, each tick sets the info text from the extras again.
                    String infoText = bundle.getString(INTENT_EXTRA_INFO_TEXT);
                    binding.infoTextView.setText(infoText);
                }
            }
        });
    }

    public void onOkButtonClicked(View v) {
        Intent returnData = new Intent();
        this.setResult(RESULT_OK, returnData);
        this.finish();
    }
}
