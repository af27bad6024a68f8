/*
 * Fallback filter that matches every device; GpsFilterConfig uses it only after no
 * hardware-specific filter matched, and only when it has an algorithm.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.filter;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.data.MatchResult;

import org.simpleframework.xml.Root;

@Root(name = "DefaultFilter")
public class DefaultFilter extends AbstractGpsFilter {
    @Override
    public MatchResult isMatchingForDevice(Context context) {
        return MatchResult.Companion.success();
    }
}
