/*
 * Lets a client in another process call the data processing service through Android Binder. The
 * Proxy writes each call's arguments into a Parcel after the interface token and sends them under
 * a fixed transaction code. The Stub, on the service side, checks the token, reads the arguments
 * back in the same order, calls its own implementation, then writes an exception marker and any
 * result into the reply. Both sides must agree on the codes and on the field order, so adding or
 * reordering a method changes the format for both. _Parcel carries nullable Bundles as a presence
 * flag followed by the data.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Binder interface of the DataProcessingService. Clients register one callback per DataType
 * (passed as its ordinal), send get and process bundles, and the alarm forwarders hand on the
 * alarm types. Answers go back through the registered IDataProcessingCallback instances.
 */
public interface IDataProcessingService extends android.os.IInterface
{
/**
 * Every proxy call writes this name as its interface token and the stub checks it, so a call meant
 * for another interface is refused.
 */
public static final java.lang.String DESCRIPTOR = "de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService";
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements IDataProcessingService
{
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService interface,
 * generating a proxy if needed.
 */
public static IDataProcessingService asInterface(android.os.IBinder obj)
{
// A null binder yields a null service, so callers have to check the result before use.
if ((obj==null)) {
return null;
}
// When the binder lives in the same process, queryLocalInterface returns the Stub itself and calls
// go straight to it without any parcel work; otherwise a Proxy wraps the remote binder.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof IDataProcessingService))) {
return ((IDataProcessingService)iin);
}
return new de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
// Only this interface's own call codes carry the token; system codes such as INTERFACE_TRANSACTION
// arrive without one and must not be checked.
if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
data.enforceInterface(DESCRIPTOR);
}
switch (code)
{
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_registriereCallback:
{
IDataProcessingCallback _arg0;
// asInterface turns the received binder into a callback proxy, or into the local object in the
// same process; a null binder stays null.
_arg0 = IDataProcessingCallback.Stub.asInterface(data.readStrongBinder());
int _arg1;
_arg1 = data.readInt();
this.registriereCallback(_arg0, _arg1);
// The no-exception marker has to come before any result, because the proxy's readException reads
// it first and only then the result.
reply.writeNoException();
return true;
}
case TRANSACTION_entferneCallback:
{
IDataProcessingCallback _arg0;
_arg0 = IDataProcessingCallback.Stub.asInterface(data.readStrongBinder());
int _arg1;
_arg1 = data.readInt();
this.entferneCallback(_arg0, _arg1);
reply.writeNoException();
return true;
}
case TRANSACTION_get:
{
android.os.Bundle _arg0;
_arg0 = _Parcel.readObject(data, android.os.Bundle.CREATOR);
this.get(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_process:
{
android.os.Bundle _arg0;
_arg0 = _Parcel.readObject(data, android.os.Bundle.CREATOR);
this.process(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_alarmRecieved:
{
int _arg0;
_arg0 = data.readInt();
this.alarmRecieved(_arg0);
reply.writeNoException();
return true;
}
case TRANSACTION_isStarted:
{
boolean _result = this.isStarted();
reply.writeNoException();
// A boolean travels as the int 1 or 0; the proxy takes any nonzero value as true.
reply.writeInt(((_result)?(1):(0)));
return true;
}
default:
{
// Unknown codes fall through to Binder's own handling.
return super.onTransact(code, data, reply, flags);
}
}
}
private static class Proxy implements IDataProcessingService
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
@Override public void registriereCallback(IDataProcessingCallback callback, int datatypeRequest) throws android.os.RemoteException
{
// Both parcels come from a shared pool and go back in finally, even when transact or readException
// throws.
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
// A null callback is sent as a null binder, which the stub reads back as null.
_data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
_data.writeInt(datatypeRequest);
// Flag 0 makes the call synchronous: the client thread waits until the service's method has
// returned and the reply is filled.
mRemote.transact(Stub.TRANSACTION_registriereCallback, _data, _reply, 0);
// Rethrows on the client side an exception that the stub wrote into the reply instead of the
// no-exception marker.
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void entferneCallback(IDataProcessingCallback callback, int datatypeRequest) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
_data.writeInt(datatypeRequest);
mRemote.transact(Stub.TRANSACTION_entferneCallback, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void get(android.os.Bundle bundle) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
// A null bundle is sent as the flag 0 alone, and the stub then passes null to get.
_Parcel.writeObject(_data, bundle, 0);
mRemote.transact(Stub.TRANSACTION_get, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void process(android.os.Bundle bundle) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_Parcel.writeObject(_data, bundle, 0);
mRemote.transact(Stub.TRANSACTION_process, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public void alarmRecieved(int alarmtype) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeInt(alarmtype);
mRemote.transact(Stub.TRANSACTION_alarmRecieved, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
@Override public boolean isStarted() throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
boolean _result;
try {
_data.writeInterfaceToken(DESCRIPTOR);
mRemote.transact(Stub.TRANSACTION_isStarted, _data, _reply, 0);
_reply.readException();
// Reads the result only after readException, in the order the stub wrote it.
_result = (0!=_reply.readInt());
}
finally {
_reply.recycle();
_data.recycle();
}
return _result;
}
}
/**
 * The codes follow the method order from FIRST_CALL_TRANSACTION upward; a proxy and a stub that
 * numbered them differently would call the wrong method.
 */
static final int TRANSACTION_registriereCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_entferneCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
static final int TRANSACTION_get = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
static final int TRANSACTION_process = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
static final int TRANSACTION_alarmRecieved = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
static final int TRANSACTION_isStarted = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
}
/** Registers the callback for the DataType with the given ordinal. */
public void registriereCallback(IDataProcessingCallback callback, int datatypeRequest) throws android.os.RemoteException;
/** Removes the callback registered for the DataType with the given ordinal. */
public void entferneCallback(IDataProcessingCallback callback, int datatypeRequest) throws android.os.RemoteException;
/** Sends a get bundle; the answer comes back through processGet of the callbacks. */
public void get(android.os.Bundle bundle) throws android.os.RemoteException;
/** Sends a process bundle to be carried out by the service. */
public void process(android.os.Bundle bundle) throws android.os.RemoteException;
/** Hands on an alarm of the given type (10 position, 20 receive, 30 send, ...). */
public void alarmRecieved(int alarmtype) throws android.os.RemoteException;
/** Whether the service has finished onCreate. */
public boolean isStarted() throws android.os.RemoteException;
static class _Parcel {
/**
 * Reads the presence flag first; 0 gives null without calling the creator, any other value lets
 * the creator read the object from the following data.
 */
static private <T> T readObject(android.os.Parcel parcel, android.os.Parcelable.Creator<T> c)
{
if (parcel.readInt() != 0)
{
return c.createFromParcel(parcel);
}
return null;
}
/**
 * Mirror of readObject: it writes 0 for null, else 1 followed by the object's own data, so both
 * sides stay aligned.
 */
static private <T extends Parcelable> void writeObject(Parcel parcel, T parcelable, int parcelableFlags)
{
if (parcelable == null)
{
parcel.writeInt(0);
return;
}
parcel.writeInt(1);
parcelable.writeToParcel(parcel, parcelableFlags);
}
}
}
