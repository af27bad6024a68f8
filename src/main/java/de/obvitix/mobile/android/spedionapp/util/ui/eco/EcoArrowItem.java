/*
 * A row that shows an eco title, a value and an arrow turned by a trend value. Each setter looks
 * up its child view by id, so the inflated layout must contain these views before a setter is
 * called.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.eco;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.ArrowView;

public class EcoArrowItem extends LinearLayout {

  public EcoArrowItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EcoArrowItem(Context context) {
    super(context);
  }

  /**
   * Maps the trend to degrees at 9 per unit, capped at ±90: 5 gives 45, -3 gives -27, 12 gives 90,
   * -15 gives -90. NaN fails the first test and gives 0.
   */
  private float calcArrowRotation(double tendence) {
    if (tendence >= 10)
      return 90;
    if (tendence == 0 || Double.isNaN(tendence))
      return 0;
    if (tendence < 10 && tendence > -10)
      return (float) (tendence * 9);
    return -90;
  }

  public void setTendence(double value) {
    ((ArrowView) this.findViewById(R.id.eco_arrow)).setRotationOfArrow(calcArrowRotation(value));// E CO-BENEHMEN-TENDENZ
  }

  public void setTitle(String text) {
    ((TextView) this.findViewById(R.id.eco_title)).setText(text);
  }

  public void setValue(String text) {
    ((TextView) this.findViewById(R.id.eco_value)).setText(text);
  }
}
