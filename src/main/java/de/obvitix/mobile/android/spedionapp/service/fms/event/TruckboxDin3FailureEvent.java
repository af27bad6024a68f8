package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The digital input 3 test of the TruckBox hardware test failed.
 */
public class TruckboxDin3FailureEvent implements IFmsEvent {

    private static final long serialVersionUID = 2854665122161651346L;
}
