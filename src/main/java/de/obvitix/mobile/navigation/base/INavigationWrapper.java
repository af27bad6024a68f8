/*
 * Defines the calls an app makes on a navigation wrapper service in another process, together with
 * the binder plumbing that carries them. A caller turns the service's IBinder into this interface
 * with Stub.asInterface. Its Proxy writes the interface token and the arguments into a Parcel,
 * sends them with transact under a fixed code, and reads back any exception and result. On the
 * service side Stub.onTransact checks the token, reads the arguments in the same order, calls the
 * implementing method and writes the reply. Nullable Parcelable arguments go through _Parcel,
 * which writes a 0 or 1 presence flag before the object.
 */
package de.obvitix.mobile.navigation.base;

import de.obvitix.mobile.navigation.base.destination.NavigationOptions;
import de.obvitix.mobile.navigation.base.destination.ParcelableNavigationDestination;

/**
 * Binder interface of a navigation wrapper service (bound with the action
 * de.obvitix.mobile.android.spedionapp.navigation.INavigationWrapper): starts and stops the
 * navigation, routes to a destination or route file and registers the callbacks for its events.
 */
public interface INavigationWrapper extends android.os.IInterface
{
/**
 * Interface token written first in each request and checked by onTransact. It must be identical in
 * both processes, or enforceInterface throws a SecurityException.
 */
public static final java.lang.String DESCRIPTOR = "de.obvitix.mobile.navigation.base.INavigationWrapper";
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements INavigationWrapper
{
/** Construct the stub at attach it to the interface. */
public Stub()
{
// Registers this object under DESCRIPTOR so that queryLocalInterface finds it when the caller
// lives in the same process.
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an de.obvitix.mobile.navigation.base.INavigationWrapper interface,
 * generating a proxy if needed.
 */
public static INavigationWrapper asInterface(android.os.IBinder obj)
{
// A null binder gives null instead of a proxy, so callers must check the result.
if ((obj==null)) {
return null;
}
// In the same process this finds the Stub itself, and calls go to it directly without parceling.
// For another process the lookup returns null and a Proxy is built.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof INavigationWrapper))) {
return ((INavigationWrapper)iin);
}
return new de.obvitix.mobile.navigation.base.INavigationWrapper.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
// Only codes in the user call range must carry the token; system codes such as
// INTERFACE_TRANSACTION are handled without checking it.
if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
data.enforceInterface(DESCRIPTOR);
}
switch (code)
{
// Answers a descriptor query with the interface name.
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_registerCallback:
{
INavigationWrapperCallback _arg0;
// The callback arrives as a binder and becomes a proxy that calls back into the registering
// process, or null if the caller sent null.
_arg0 = INavigationWrapperCallback.Stub.asInterface(data.readStrongBinder());
this.registerCallback(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_unregisterCallback:
{
INavigationWrapperCallback _arg0;
_arg0 = INavigationWrapperCallback.Stub.asInterface(data.readStrongBinder());
this.unregisterCallback(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_start:
{
this.start();
reply.writeNoException();
return true;
}
case TRANSACTION_stop:
{
this.stop();
reply.writeNoException();
return true;
}
case TRANSACTION_show:
{
this.show();
reply.writeNoException();
return true;
}
case TRANSACTION_routeTo:
{
ParcelableNavigationDestination _arg0;
// Arguments are read in exactly the order the Proxy wrote them, destination first and then
// options. Either one is null when its presence flag was 0.
_arg0 = _Parcel.readObject(data, ParcelableNavigationDestination.CREATOR);
NavigationOptions _arg1;
_arg1 = _Parcel.readObject(data, NavigationOptions.CREATOR);
this.routeTo(_arg0, _arg1);
reply.writeNoException();
return true;
}
case TRANSACTION_routeToFile:
{
java.lang.String _arg0;
_arg0 = data.readString();
this.routeToFile(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_runNavigationCommand:
{
java.lang.String _arg0;
_arg0 = data.readString();
this.runNavigationCommand(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_getVersion:
{
// The result goes after writeNoException because the Proxy calls readException before readString.
java.lang.String _result = this.getVersion();
reply.writeNoException();
reply.writeString(_result);
return true;
}
case TRANSACTION_requestLogFileUri:
{
java.lang.String _arg0;
_arg0 = data.readString();
java.lang.String _result = this.requestLogFileUri(_arg0);
reply.writeNoException();
reply.writeString(_result);
return true;
}
default:
{
// Codes not listed here go to Binder's own handling, which returns false for codes it does not
// know.
return super.onTransact(code, data, reply, flags);
}
}
}
/**
 * Client side, used when the service runs in another process. Each method sends one transaction
 * with flags 0, not FLAG_ONEWAY, so it blocks until the service has replied.
 */
private static class Proxy implements INavigationWrapper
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
@Override public void registerCallback(INavigationWrapperCallback callback) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
// Sends the callback's binder, or null, so that the service can call back into this process.
_data.writeStrongBinder(((callback!=null))?(callback.asBinder()):(null));
// Blocks until the service's onTransact has returned. It throws a RemoteException if the service
// process has died.
mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
// Throws here any exception recorded in the reply. This must happen before any result is read.
_reply.readException();
}
finally {
// Both parcels go back to the pool even when transact throws, so neither may be used afterwards.
_reply.recycle();
_data.recycle();
}
}
@Override public void unregisterCallback(INavigationWrapperCallback callback) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeStrongBinder(((callback!=null))?(callback.asBinder()):(null));
mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void start() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void stop() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void show() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_show, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void routeTo(ParcelableNavigationDestination destination, NavigationOptions options) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
// Written in the order onTransact reads them. A null destination or null options is sent as the 0
// flag alone.
_Parcel.writeObject(_data, destination, 0);
_Parcel.writeObject(_data, options, 0);
mRemote.transact(Stub.TRANSACTION_routeTo, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void routeToFile(java.lang.String filePath) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(filePath);
mRemote.transact(Stub.TRANSACTION_routeToFile, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void runNavigationCommand(java.lang.String command) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(command);
mRemote.transact(Stub.TRANSACTION_runNavigationCommand, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public java.lang.String getVersion() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
java.lang.String _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
_reply.readException();
// Read only after readException, so a failure in the service surfaces as an exception and not as a
// wrong string.
_result = _reply.readString();
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
@Override public java.lang.String requestLogFileUri(java.lang.String authority) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
java.lang.String _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(authority);
mRemote.transact(Stub.TRANSACTION_requestLogFileUri, _data, _reply, 0);
_reply.readException();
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
static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
/**
 * Adding a method anywhere but at the end shifts the codes after it. For example, a new method
 * placed after start would move stop from FIRST_CALL_TRANSACTION + 3 to + 4, and a counterpart
 * built without that change would dispatch to the wrong method.
 */
static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_start = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
static final int TRANSACTION_show = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
static final int TRANSACTION_routeTo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
static final int TRANSACTION_routeToFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
static final int TRANSACTION_runNavigationCommand = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
static final int TRANSACTION_getVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
static final int TRANSACTION_requestLogFileUri = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
}
/**
 * Events go to every registered callback until it is unregistered or its process dies.
 */
public void registerCallback(INavigationWrapperCallback callback) throws android.os.RemoteException;
/**
 * AbstractNavigationWrapperStub keeps callbacks in a RemoteCallbackList, which matches by binder,
 * so the same callback object used for registration must be passed here.
 */
public void unregisterCallback(INavigationWrapperCallback callback) throws android.os.RemoteException;
public void start() throws android.os.RemoteException;
public void stop() throws android.os.RemoteException;
public void show() throws android.os.RemoteException;
/**
 * Routes to the coordinates, or to the address when the coordinates are not valid.
 */
public void routeTo(ParcelableNavigationDestination destination, NavigationOptions options) throws android.os.RemoteException;
/**
 * Loads a route file (e.g. a pre-planned route) that the app has written.
 */
public void routeToFile(java.lang.String filePath) throws android.os.RemoteException;
/**
 * The command string is passed on unchanged; what it does is left to the implementing wrapper.
 */
public void runNavigationCommand(java.lang.String command) throws android.os.RemoteException;
/**
 * @return version of the navigation app
 */
public java.lang.String getVersion() throws android.os.RemoteException;
/**
 * Asks the wrapper to share its log file through the given content provider authority.
 * 
 * @return the content uri of the log file, or null
 */
public java.lang.String requestLogFileUri(java.lang.String authority) throws android.os.RemoteException;
/**
 * Codec for nullable Parcelable values: a leading int of 0 means null, and 1 means that the
 * object's own data follows.
 */
static class _Parcel {
static private <T> T readObject(android.os.Parcel parcel, android.os.Parcelable.Creator<T> c)
{
// Any value other than 0 counts as present, and the creator then reads the object starting right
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
// No object data follows the 0 flag, so the reader must not read further for this value.
parcel.writeInt(0);
return;
}
parcel.writeInt(1);
// Every caller here passes 0 and not PARCELABLE_WRITE_RETURN_VALUE, so the object is written as a
// plain argument.
p.writeToParcel(parcel, parcelableFlags);
}
}
}
