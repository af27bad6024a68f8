/*
 * Holds the XML-mapped settings shared by place state transition checks: an optional state range,
 * a strict flag, and a factory method each concrete config implements to build its check.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.place.transition;

import android.content.Context;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public abstract class AbstractPlaceStateTransitionCheckConfig {

    @Attribute(required = false)
    public Integer startState;
    @Attribute(required = false)
    public Integer endState;
    @Attribute(required = false)
    public boolean isStrict = false;


    public abstract IPlaceStateTransitionCheck buildCheck(Context context);

    /**
     * Both bounds are inclusive, and a null bound leaves that side open.
     */
    public boolean isActiveAtState(int state) {
        if (startState != null && state < startState) {
            return false;
        }
        if (endState != null && state > endState) {
            return false;
        }
        return true;
    }
}
