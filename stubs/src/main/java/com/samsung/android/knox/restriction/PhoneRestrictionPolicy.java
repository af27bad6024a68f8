/*
 * Stand-in for the Samsung Knox SDK class
 * com.samsung.android.knox.restriction.PhoneRestrictionPolicy: keeps the call and SMS restriction
 * patterns and whether SMS may be sent and received. The boolean of the getters selects, in the
 * SDK, whether the patterns of all admins are combined; with one admin both give the same.
 */
package com.samsung.android.knox.restriction;

public class PhoneRestrictionPolicy {
    private String incomingCallRestriction;
    private String outgoingCallRestriction;
    private String incomingSmsRestriction;
    private String outgoingSmsRestriction;
    private boolean incomingSmsAllowed = true;
    private boolean outgoingSmsAllowed = true;

    public boolean setIncomingCallRestriction(String pattern) {
        this.incomingCallRestriction = pattern;
        return true;
    }

    public String getIncomingCallRestriction(boolean allAdmins) {
        return incomingCallRestriction;
    }

    public boolean removeIncomingCallRestriction() {
        this.incomingCallRestriction = null;
        return true;
    }

    public boolean setOutgoingCallRestriction(String pattern) {
        this.outgoingCallRestriction = pattern;
        return true;
    }

    public String getOutgoingCallRestriction(boolean allAdmins) {
        return outgoingCallRestriction;
    }

    public boolean removeOutgoingCallRestriction() {
        this.outgoingCallRestriction = null;
        return true;
    }

    public boolean setIncomingSmsRestriction(String pattern) {
        this.incomingSmsRestriction = pattern;
        return true;
    }

    public String getIncomingSmsRestriction(boolean allAdmins) {
        return incomingSmsRestriction;
    }

    public boolean removeIncomingSmsRestriction() {
        this.incomingSmsRestriction = null;
        return true;
    }

    public boolean allowIncomingSms(boolean allow) {
        this.incomingSmsAllowed = allow;
        return true;
    }

    public boolean setOutgoingSmsRestriction(String pattern) {
        this.outgoingSmsRestriction = pattern;
        return true;
    }

    public String getOutgoingSmsRestriction(boolean allAdmins) {
        return outgoingSmsRestriction;
    }

    public boolean removeOutgoingSmsRestriction() {
        this.outgoingSmsRestriction = null;
        return true;
    }

    public boolean allowOutgoingSms(boolean allow) {
        this.outgoingSmsAllowed = allow;
        return true;
    }
}
