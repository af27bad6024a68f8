/*
 * Carries events from a navigation wrapper service back to the app across processes, plus one
 * query, getPref, for which the app returns a string. The app subclasses Stub and passes it to
 * INavigationWrapper.registerCallback. The service receives the binder and wraps it in a Proxy
 * with asInterface. Each Proxy call writes the interface token and at most one nullable Parcelable
 * or string, then blocks in transact until the app's onTransact has run the matching method. It
 * then reads back any exception and, for getPref, the result.
 */
package de.obvitix.mobile.navigation.base;

import de.obvitix.mobile.navigation.base.destination.ETAInfo;
import de.obvitix.mobile.navigation.base.destination.GeocoodingResult;
import de.obvitix.mobile.navigation.base.destination.NavigationError;
import de.obvitix.mobile.navigation.base.destination.ParcelableNavigationDestination;
import de.obvitix.mobile.navigation.base.destination.PlannedRouteInfo;
import de.obvitix.mobile.navigation.base.destination.SpeedLimit;
import de.obvitix.mobile.navigation.base.mapupdate.MapUpdateInfo;
import de.obvitix.mobile.navigation.base.spedionnavigation.ObvitixNavigationEvent;

/**
 * Binder interface the app registers with a navigation wrapper service: the wrapper reports ETA,
 * destination, route, speed limit, map and error events through it and reads the app's settings
 * with getPref.
 */
public interface INavigationWrapperCallback extends android.os.IInterface
{
/**
 * Must match the token the wrapper side writes into each request; if the two differ,
 * enforceInterface rejects every call with a SecurityException.
 */
public static final java.lang.String DESCRIPTOR = "de.obvitix.mobile.navigation.base.INavigationWrapperCallback";
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements INavigationWrapperCallback
{
/** Construct the stub at attach it to the interface. */
public Stub()
{
// Lets asInterface find this object directly when the service and the app share a process.
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an de.obvitix.mobile.navigation.base.INavigationWrapperCallback interface,
 * generating a proxy if needed.
 */
public static INavigationWrapperCallback asInterface(android.os.IBinder obj)
{
// A null binder yields null instead of a proxy, so the caller must handle a missing callback.
if ((obj==null)) {
return null;
}
// A non-null local match means the callback lives in this process and is called directly.
// Otherwise a Proxy is created that parcels each event.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof INavigationWrapperCallback))) {
return ((INavigationWrapperCallback)iin);
}
return new de.obvitix.mobile.navigation.base.INavigationWrapperCallback.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
// The token check applies only to user call codes; system codes such as INTERFACE_TRANSACTION are
// handled without it.
if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
data.enforceInterface(DESCRIPTOR);
}
switch (code)
{
// Replies with the interface name so the other side can check what it is bound to.
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_etaUpdate:
{
ETAInfo _arg0;
// If the wrapper passed null, the flag read here is 0 and etaUpdate receives null, so
// implementations must accept a null argument.
_arg0 = _Parcel.readObject(data, ETAInfo.CREATOR);
this.etaUpdate(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_destinationReached:
{
ParcelableNavigationDestination _arg0;
// destinationReached and destinationNotFound take the same argument type and differ only in their
// code, so mixing up the codes would report a reached destination as not found.
_arg0 = _Parcel.readObject(data, ParcelableNavigationDestination.CREATOR);
this.destinationReached(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_destinationNotFound:
{
ParcelableNavigationDestination _arg0;
_arg0 = _Parcel.readObject(data, ParcelableNavigationDestination.CREATOR);
this.destinationNotFound(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_destinationGeocoded:
{
GeocoodingResult _arg0;
_arg0 = _Parcel.readObject(data, GeocoodingResult.CREATOR);
this.destinationGeocoded(_arg0);
reply.writeNoException();
return true;
}
// Event without arguments: nothing follows the token in the request.
case TRANSACTION_naviNotInstalled:
{
this.naviNotInstalled();
reply.writeNoException();
return true;
}
case TRANSACTION_naviStopped:
{
this.naviStopped();
reply.writeNoException();
return true;
}
case TRANSACTION_navigationErrorHappened:
{
NavigationError _arg0;
_arg0 = _Parcel.readObject(data, NavigationError.CREATOR);
this.navigationErrorHappened(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_plannedRouteUpdate:
{
PlannedRouteInfo _arg0;
_arg0 = _Parcel.readObject(data, PlannedRouteInfo.CREATOR);
this.plannedRouteUpdate(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_currentSpeedLimit:
{
SpeedLimit _arg0;
_arg0 = _Parcel.readObject(data, SpeedLimit.CREATOR);
this.currentSpeedLimit(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_onMapUpdateInfo:
{
MapUpdateInfo _arg0;
_arg0 = _Parcel.readObject(data, MapUpdateInfo.CREATOR);
this.onMapUpdateInfo(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_sendObvitixNavigationEvent:
{
ObvitixNavigationEvent _arg0;
_arg0 = _Parcel.readObject(data, ObvitixNavigationEvent.CREATOR);
this.sendObvitixNavigationEvent(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_getPref:
{
// The key may be null, because writeString and readString carry null across unchanged.
java.lang.String _arg0;
_arg0 = data.readString();
// The app's answer is written after writeNoException, where the Proxy's readString expects it. A
// null answer arrives as null.
java.lang.String _result = this.getPref(_arg0);
reply.writeNoException();
reply.writeString(_result);
return true;
}
default:
{
// Unknown codes fall back to Binder's handling, which returns false for codes it does not know.
return super.onTransact(code, data, reply, flags);
}
}
}
/**
 * Used by the wrapper service to call the app. With flags 0 each call waits until the app's Stub
 * has handled the event, so a slow handler also holds up the calling thread in the service.
 */
private static class Proxy implements INavigationWrapperCallback
{
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
@Override public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
@Override public void etaUpdate(ETAInfo etaInfo) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
// A null value is sent as the 0 flag only, so that the app receives null.
_Parcel.writeObject(_data, etaInfo, 0);
// Throws a RemoteException, such as DeadObjectException, when the app's process is gone, so the
// caller must catch it for each callback.
mRemote.transact(Stub.TRANSACTION_etaUpdate, _data, _reply, 0);
// Throws here any exception that the app's side recorded in the reply.
_reply.readException();
}
finally {
// Both parcels are recycled even after a failed transact and must not be used again.
_reply.recycle();
_data.recycle();
}
}
@Override public void destinationReached(ParcelableNavigationDestination destination) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_Parcel.writeObject(_data, destination, 0);
mRemote.transact(Stub.TRANSACTION_destinationReached, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void destinationNotFound(ParcelableNavigationDestination destination) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_Parcel.writeObject(_data, destination, 0);
mRemote.transact(Stub.TRANSACTION_destinationNotFound, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void destinationGeocoded(GeocoodingResult geocoodingResult) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_Parcel.writeObject(_data, geocoodingResult, 0);
mRemote.transact(Stub.TRANSACTION_destinationGeocoded, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void naviNotInstalled() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
// Only the token is sent; the event itself is the information.
mRemote.transact(Stub.TRANSACTION_naviNotInstalled, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void naviStopped() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_naviStopped, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void navigationErrorHappened(NavigationError error) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_Parcel.writeObject(_data, error, 0);
mRemote.transact(Stub.TRANSACTION_navigationErrorHappened, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void plannedRouteUpdate(PlannedRouteInfo plannedRouteInfo) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_Parcel.writeObject(_data, plannedRouteInfo, 0);
mRemote.transact(Stub.TRANSACTION_plannedRouteUpdate, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void currentSpeedLimit(SpeedLimit speedLimit) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_Parcel.writeObject(_data, speedLimit, 0);
mRemote.transact(Stub.TRANSACTION_currentSpeedLimit, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void onMapUpdateInfo(MapUpdateInfo mapUpdateInfo) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_Parcel.writeObject(_data, mapUpdateInfo, 0);
mRemote.transact(Stub.TRANSACTION_onMapUpdateInfo, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void sendObvitixNavigationEvent(ObvitixNavigationEvent obvitixNavigationEvent) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_Parcel.writeObject(_data, obvitixNavigationEvent, 0);
mRemote.transact(Stub.TRANSACTION_sendObvitixNavigationEvent, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public java.lang.String getPref(java.lang.String key) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
java.lang.String _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
// A null key is sent as a null string.
_data.writeString(key);
mRemote.transact(Stub.TRANSACTION_getPref, _data, _reply, 0);
_reply.readException();
// Read after readException, so a failure on the app side surfaces as an exception and not as a
// wrong value.
_result = _reply.readString();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
}
/**
 * These codes must match on both sides; they follow the method order, starting at
 * FIRST_CALL_TRANSACTION.
 */
static final int TRANSACTION_etaUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
/**
 * The twelve methods use codes FIRST_CALL_TRANSACTION + 0 to + 11. For example, getPref at + 11
 * only reaches getPref if the app numbers it the same way.
 */
static final int TRANSACTION_destinationReached = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_destinationNotFound = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
static final int TRANSACTION_destinationGeocoded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
static final int TRANSACTION_naviNotInstalled = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
static final int TRANSACTION_naviStopped = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
static final int TRANSACTION_navigationErrorHappened = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
static final int TRANSACTION_plannedRouteUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
static final int TRANSACTION_currentSpeedLimit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
static final int TRANSACTION_onMapUpdateInfo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
static final int TRANSACTION_sendObvitixNavigationEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
static final int TRANSACTION_getPref = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
}
/**
 * When called from another process, these methods run on a binder thread of the app and not on its
 * main thread.
 */
public void etaUpdate(ETAInfo etaInfo) throws android.os.RemoteException;
public void destinationReached(ParcelableNavigationDestination destination) throws android.os.RemoteException;
public void destinationNotFound(ParcelableNavigationDestination destination) throws android.os.RemoteException;
public void destinationGeocoded(GeocoodingResult geocoodingResult) throws android.os.RemoteException;
public void naviNotInstalled() throws android.os.RemoteException;
public void naviStopped() throws android.os.RemoteException;
public void navigationErrorHappened(NavigationError error) throws android.os.RemoteException;
public void plannedRouteUpdate(PlannedRouteInfo plannedRouteInfo) throws android.os.RemoteException;
public void currentSpeedLimit(SpeedLimit speedLimit) throws android.os.RemoteException;
public void onMapUpdateInfo(MapUpdateInfo mapUpdateInfo) throws android.os.RemoteException;
public void sendObvitixNavigationEvent(ObvitixNavigationEvent obvitixNavigationEvent) throws android.os.RemoteException;
/**
 * @return the app setting stored under the key, or null
 */
public java.lang.String getPref(java.lang.String key) throws android.os.RemoteException;
/**
 * Presence-flag codec for nullable Parcelables: 0 stands for null, and 1 is followed by the
 * object's data.
 */
static class _Parcel {
static private <T> T readObject(android.os.Parcel parcel, android.os.Parcelable.Creator<T> c)
{
// Any flag other than 0 hands the parcel to the creator, which reads the object starting right
// after the flag.
if (parcel.readInt() != 0)
{
return c.createFromParcel(parcel);
}
return null;
}
static private void writeObject(android.os.Parcel parcel, android.os.Parcelable p, int parcelableFlags)
{
if (p == null)
{
// Nothing else is written for a null value, and the reader stops after the flag.
parcel.writeInt(0);
return;
}
parcel.writeInt(1);
// All callers here pass 0, so the object is written as an argument and not as a return value.
p.writeToParcel(parcel, parcelableFlags);
}
}
}
