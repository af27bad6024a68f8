/*
 * Custom layout that draws one vehicle axle as up to three tire pairs of buttons, plus a label for
 * an axle value. Button positions are numbered 1 to 3 from inner to outer, negative on the left
 * and positive on the right. Callers use axle-relative indices, which are shifted outward by the
 * number of pairs this axle has fewer than the vehicle maximum, both when values are set and when
 * clicks are reported. The binding and buttons exist only after onFinishInflate, and both pair
 * counts must be set before tire values are.
 */
package de.obvitix.mobile.android.spedionapp.ui.tire;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutAxleViewBinding;
import de.obvitix.mobile.android.spedionapp.model.tire.TireStateLevel;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class AxleView extends RelativeLayout {

    /**
     * Formats tire and axle values with one decimal place using the default locale's symbols, e.g.
     * 8.34 becomes "8.3".
     */
    private static final NumberFormat singlePointPrecisionFormat = new DecimalFormat("0.0");

    private LayoutAxleViewBinding binding;
    private IOnTireClickListener tireClickListener;
    /**
     * The six tire buttons, filled in onFinishInflate and used for click listeners and rotation.
     */
    private Button[] allButtons;

    /**
     * Axle number, shown in the label and passed to the click listener.
     */
    private int axle;
    /**
     * Pair counts of this axle and of the vehicle maximum; their difference drives the index shift
     * and which pairs are hidden.
     */
    private int maxTirePairCountOnAxle;
    private int maxTirePairCountOnVehicle;

    public AxleView(Context context) {
        super(context);
    }

    public AxleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AxleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21.
     */
    @TargetApi(21)
    public AxleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public int getAxle() {
        return axle;
    }

    /**
     * Builds "#axle" over the value and bolds the first line; axle 2 with "7.5" gives "#2\n7.5"
     * with "#2" in bold.
     */
    private SpannableString getAxleTextViewText(String value) {
        String valueStr = "#" + axle + "\n" + (value != null ? value : "");
        SpannableString spannableValue = new SpannableString(valueStr);
        spannableValue.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                0, valueStr.indexOf("\n"), 0);
        return spannableValue;
    }

    /**
     * Maps a level to a button drawable; null or any other level falls back to black.
     */
    private int getBackgroundForEventLevel(TireStateLevel level) {
        if (level != null) {
            switch (level) {
                case ERROR:
                    return R.drawable.ani_tire_button_red;
                case WARNING:
                    return R.drawable.ani_tire_button_orange;
                case OK:
                    return R.drawable.ani_tire_button_green;
            }
        }
        return R.drawable.ani_tire_button_black;
    }

    /**
     * Shifts an axle-relative index outward by the pairs this axle lacks: with 3 pairs on the
     * vehicle and 1 on the axle, 1 becomes 3 and -1 becomes -3. Index 0 stays 0 because signum(0)
     * is 0.
     */
    private static int getCorrectedTireIndex(int index, int maxTirePairCountOnVehicle, int maxTirePairCountOnAxle) {
        return index + (int) Math.signum(index) * (maxTirePairCountOnVehicle - maxTirePairCountOnAxle);
    }

    /**
     * Reverses getCorrectedTireIndex for a clicked view: the right outer button (3) on a 1-pair
     * axle of a 3-pair vehicle reports 1. Unknown ids give null.
     */
    private Integer getCorrectedTireIndexForView(int tireViewId) {
        Integer tireIndexOnVehicle = getTireIndexForView(tireViewId);
        if (tireIndexOnVehicle != null) {
            return tireIndexOnVehicle - (int) Math.signum(tireIndexOnVehicle) * (maxTirePairCountOnVehicle - maxTirePairCountOnAxle);
        }
        return null;
    }

    /**
     * Returns null for any shifted index outside -3..-1 and 1..3, including 0.
     */
    private Button getTire(int index) {
        int indexOnVehicle = getCorrectedTireIndex(index, maxTirePairCountOnVehicle, maxTirePairCountOnAxle);
        switch (indexOnVehicle) {
            case -1:
                return binding.tireLeftInner;
            case -2:
                return binding.tireLeftMiddle;
            case -3:
                return binding.tireLeftOuter;
            case 1:
                return binding.tireRightInner;
            case 2:
                return binding.tireRightMiddle;
            case 3:
                return binding.tireRightOuter;
            default:
                return null;
        }
    }

    private Integer getTireIndexForView(int tireViewId) {
        if (tireViewId == binding.tireLeftInner.getId()) {
            return -1;
        } else if (tireViewId == binding.tireRightInner.getId()) {
            return 1;
        } else if (tireViewId == binding.tireLeftMiddle.getId()) {
            return -2;
        } else if (tireViewId == binding.tireRightMiddle.getId()) {
            return 2;
        } else if (tireViewId == binding.tireLeftOuter.getId()) {
            return -3;
        } else if (tireViewId == binding.tireRightOuter.getId()) {
            return 3;
        } else {
            return null;
        }
    }

    /**
     * First decides which pairs exist from the vehicle maximum: 3 or more shows all pairs, 2 drops
     * the outer pair, and anything lower keeps only the inner pair.
     */
    private void makeTirePairsVisible(int maxTirePairCountOnVehicle, int maxTirePairCountOnAxle) {
        if (maxTirePairCountOnVehicle >= 3) {
            setVisibilityOfInnerPair(View.VISIBLE);
            setVisibilityOfMiddlePair(View.VISIBLE);
            setVisibilityOfOuterPair(View.VISIBLE);
        } else {
            setVisibilityOfOuterPair(View.GONE);
            if (maxTirePairCountOnVehicle == 2) {
                setVisibilityOfInnerPair(View.VISIBLE);
                setVisibilityOfMiddlePair(View.VISIBLE);
            } else {
                setVisibilityOfMiddlePair(View.GONE);
                setVisibilityOfInnerPair(View.VISIBLE);
            }
        }

        // Pairs the axle lacks are made INVISIBLE from the inner pair outward, so they keep their
        // layout space. With 3 on the vehicle and 1 on the axle, inner and middle are hidden and
        // the outer pair shows, matching where getTire places index ±1.
        int tirePairsMissingOnAxle = maxTirePairCountOnVehicle - maxTirePairCountOnAxle;
        if (tirePairsMissingOnAxle >= 1) {
            setVisibilityOfInnerPair(View.INVISIBLE);
            if (tirePairsMissingOnAxle >= 2) {
                setVisibilityOfMiddlePair(View.INVISIBLE);
            }
        }

        // An axle without tires removes all three pairs and their axle parts from the layout.
        if (maxTirePairCountOnAxle == 0) {
            setVisibilityOfInnerPair(View.GONE);
            setVisibilityOfMiddlePair(View.GONE);
            setVisibilityOfOuterPair(View.GONE);
        }
    }

    private void setListeners() {
        for (Button button : allButtons) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is computed at click time, so it reflects the pair counts current
                    // then; clicks are dropped when no listener is set.
                    Integer correctedIndex = getCorrectedTireIndexForView(v.getId());
                    if (correctedIndex != null && tireClickListener != null) {
                        tireClickListener.onTireClick(correctedIndex, axle);
                    }
                }
            });
        }
    }

    /**
     * Axle 1 also turns every tire button by 10 degrees; allButtons is set only in
     * onFinishInflate, so this must run after inflation.
     */
    public void setAxle(int axle) {
        this.axle = axle;
        if (axle == 1) {
            setTireRotation(10);
        }
    }

    private void setVisibilityOfInnerPair(int visibility) {
        binding.tireRightInner.setVisibility(visibility);
        binding.tireLeftInner.setVisibility(visibility);
        binding.axleInner.setVisibility(visibility);
    }

    private void setVisibilityOfMiddlePair(int visibility) {
        binding.tireRightMiddle.setVisibility(visibility);
        binding.tireLeftMiddle.setVisibility(visibility);
        binding.axleMiddle.setVisibility(visibility);
    }

    private void setVisibilityOfOuterPair(int visibility) {
        binding.tireRightOuter.setVisibility(visibility);
        binding.tireLeftOuter.setVisibility(visibility);
        binding.axleOuter.setVisibility(visibility);
    }

    public void setMaxTirePairCountOnAxle(int maxTirePairCountOnAxle) {
        this.maxTirePairCountOnAxle = maxTirePairCountOnAxle;
    }

    public void setMaxTirePairCountOnVehicle(int maxTirePairCountOnVehicle) {
        this.maxTirePairCountOnVehicle = maxTirePairCountOnVehicle;
    }

    public void setTireClickListener(IOnTireClickListener tireClickListener) {
        this.tireClickListener = tireClickListener;
    }

    public void setTireRotation(int rotation) {
        for (Button button : allButtons) {
            button.setRotation(rotation);
        }
    }

    /**
     * Does nothing when the index maps to no button. Otherwise it refreshes pair visibility from
     * the current counts, sets the one-decimal text (null clears it) and sets the level
     * background.
     */
    public void setTireValue(int index, Double value, TireStateLevel level) {
        Button tire = getTire(index);
        if (tire != null) {
            makeTirePairsVisible(maxTirePairCountOnVehicle, maxTirePairCountOnAxle);
            if (value != null) {
                tire.setText(singlePointPrecisionFormat.format(value));
            } else {
                tire.setText(null);
            }
            tire.setBackground(getResources().getDrawable(getBackgroundForEventLevel(level)));
        }
    }

    /**
     * Always makes the label visible; a null value leaves only the bold "#axle" line above an
     * empty line.
     */
    public void setValueOnAxle(Double value) {
        binding.textViewAxle.setVisibility(View.VISIBLE);
        if (value != null) {
            binding.textViewAxle.setText(getAxleTextViewText(singlePointPrecisionFormat.format(value)));
        } else {
            binding.textViewAxle.setText(getAxleTextViewText(null));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The binding and button array are created here, so no method that touches them may run
        // before inflation finishes.
        binding = LayoutAxleViewBinding.bind(this);

        allButtons = new Button[] {
                binding.tireRightInner,
                binding.tireLeftInner,
                binding.tireRightMiddle,
                binding.tireLeftMiddle,
                binding.tireRightOuter,
                binding.tireLeftOuter};

        setListeners();
    }

    /**
     * Receives the axle-relative tire index, already shifted back from the button position,
     * together with the axle number.
     */
    public interface IOnTireClickListener {
        void onTireClick(int tireIndex, int axle);
    }
}
