/*
 * Declares a Binder callback with two one-way methods, each carrying a Bundle. On the receiving
 * side, an implementation extends Stub, whose onTransact matches the transaction code and reads
 * the Bundle before calling the method. On the calling side, Proxy writes the interface token and
 * the Bundle into a Parcel and sends it without waiting for a reply. _Parcel frames each Bundle
 * with a presence flag so that null survives the trip, and Default supplies no-op methods.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing;

import android.os.Parcel;
import android.os.Parcelable;

public interface IDataProcessingCallback extends android.os.IInterface
{
/**
 * Proxy writes this as the interface token and onTransact checks it, so both sides must use the
 * same string.
 */
public static final java.lang.String DESCRIPTOR = "de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingCallback";
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements IDataProcessingCallback
{
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingCallback interface,
 * generating a proxy if needed.
 */
public static IDataProcessingCallback asInterface(android.os.IBinder obj)
{
if ((obj==null)) {
return null;
}
// A binder living in this process returns its local object, so no Parcel is involved; a remote
// binder is wrapped in a Proxy.
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin!=null)&&(iin instanceof IDataProcessingCallback))) {
return ((IDataProcessingCallback)iin);
}
return new de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingCallback.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
// Only app-defined codes carry the interface token; system codes such as INTERFACE_TRANSACTION are
// dispatched without that check.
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
case TRANSACTION_processDataStorageChange:
{
android.os.Bundle _arg0;
// The Bundle is null when the caller passed null; no reply is written, because the call is
// one-way.
_arg0 = _Parcel.readObject(data, android.os.Bundle.CREATOR);
this.processDataStorageChange(_arg0);
return true;
}
case TRANSACTION_processGet:
{
android.os.Bundle _arg0;
_arg0 = _Parcel.readObject(data, android.os.Bundle.CREATOR);
this.processGet(_arg0);
return true;
}
default:
{
return super.onTransact(code, data, reply, flags);
}
}
}
private static class Proxy implements IDataProcessingCallback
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
@Override public void processDataStorageChange(android.os.Bundle bundle) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_Parcel.writeObject(_data, bundle, 0);
// FLAG_ONEWAY with a null reply parcel makes transact return without waiting for the remote
// method, so exceptions thrown there never reach this caller.
mRemote.transact(Stub.TRANSACTION_processDataStorageChange, _data, null, android.os.IBinder.FLAG_ONEWAY);
}
finally {
// Returns the parcel to the pool whether or not transact throws.
_data.recycle();
}
}
@Override public void processGet(android.os.Bundle bundle) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_Parcel.writeObject(_data, bundle, 0);
mRemote.transact(Stub.TRANSACTION_processGet, _data, null, android.os.IBinder.FLAG_ONEWAY);
}
finally {
_data.recycle();
}
}
}
/**
 * Codes are numbered in method order from FIRST_CALL_TRANSACTION, and both sides must agree on
 * them.
 */
static final int TRANSACTION_processDataStorageChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
static final int TRANSACTION_processGet = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
}
public void processDataStorageChange(android.os.Bundle bundle) throws android.os.RemoteException;
public void processGet(android.os.Bundle bundle) throws android.os.RemoteException;
/** Default implementation for IDataProcessingCallback. */
public static class Default implements de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingCallback
{
@Override public void processDataStorageChange(android.os.Bundle bundle)
{
}
@Override public void processGet(android.os.Bundle bundle)
{
}
@Override
public android.os.IBinder asBinder() {
return null;
}
}
static class _Parcel {
static private <T> T readObject(android.os.Parcel parcel, android.os.Parcelable.Creator<T> c)
{
return readTypedObject(parcel, c);
}
static private void writeObject(android.os.Parcel parcel, android.os.Parcelable p, int parcelableFlags)
{
writeTypedObject(parcel, p, parcelableFlags);
}
private static <T> T readTypedObject(android.os.Parcel parcel, android.os.Parcelable.Creator<T> c)
{
T result = null;
// A leading 0 means the sender wrote null; any other value means the object's content follows.
if (parcel.readInt() != 0)
{
result = c.createFromParcel(parcel);
}
return result;
}

private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable, int parcelableFlags)
{
// Example: a null Bundle is sent as the single int 0 and read back as null, while a non-null one
// is sent as 1 followed by its content.
if (parcelable == null)
{
parcel.writeInt(0);
return;
}
parcel.writeInt(1);
parcelable.writeToParcel(parcel, parcelableFlags);
}}
}
