/*
 * Describes an available update, read from an XML "update" element in which unknown elements are
 * tolerated, and adds device lookups to the data held by TestableUpdateDescription.
 * getUpdateRelevantForDevice gathers the current versions, model, build variant, firmware build
 * and install source, then hands them to the overload that takes explicit values. The installed
 * app's name and version are looked up by package name only for AndroidApk updates. Through
 * Parcelable, writeToParcel and the Parcel constructor share one field order.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import android.content.ContextWrapper;
import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.base.util.parcel.ParcelHelper;
import de.obvitix.mobile.android.base.util.update.InstallationSourceHelper;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

import org.simpleframework.xml.Root;

@Root(name = "update", strict=false)
public class UpdateDescription extends TestableUpdateDescription implements Parcelable {
	private static final long serialVersionUID = 6617777856126619803L;

	private boolean isUpdateForObvitixAppItself(ContextWrapper context) {
		// True when the update's package name equals the running app's package; a null packageName
		// gives false.
		return context.getPackageName().equals(packageName);
	}

	public void addUpdateInfosAsAdditionalsToMsg(final Action msg,ContextWrapper context) {
		// Attributes are added one at a time, so an exception part-way leaves the earlier ones on
		// the message; it is logged and not rethrown.
		try {
			msg.addAnyAttribute("AppName", getAppName(context));
			msg.addAnyAttribute("PackageName", getPackageName());
			msg.addAnyAttribute("CurrentVersion",getCurrentVersion(context));
			msg.addAnyAttribute("UpdateVersion",getUpdateVersionName());
			// The version-code attribute is sent only when a code is known.
			if (getLongUpdateVersionCode()!=null) {
				msg.addAnyAttribute("UpdateVersionCode",""+getLongUpdateVersionCode());
			}
		} catch (final Exception ex) {
			LogEx.e("Exception: ", ex);
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getAppName(ContextWrapper context) {
		try {
			// Only APK updates with a non-empty package name ask for the installed app's name.
			// Other types, a null result or any exception fall back to the appName field.
			if (this.updateType == UpdateType.AndroidApk 
					&& this.packageName != null 
					&& !this.packageName.equals("")) {
				final String name = DeviceInfoHelper.getAppName(context,this.packageName);
				if (name != null)
					return name;
			} 
		} catch (final Exception ex) {
			LogEx.e(ex);
		}
		return this.appName;
	}
	
	public String getCurrentVersion(ContextWrapper context) {
		// Non-APK updates report "0.0". An APK update without a package name uses the context-only
		// version lookup instead of a per-package lookup.
		if (updateType==UpdateType.AndroidApk) {
			if (packageName!=null
					&& !packageName.equals("")) {
				return DeviceInfoHelper.getAppVersion(context,packageName);
			}
			return DeviceInfoHelper.getAppVersion(context);
		}
		return "0.0";
	}
	
	public Long getCurrentVersionCode(ContextWrapper context) {
		// Works like getCurrentVersion: 0 for non-APK updates, and the context-only lookup when no
		// package name is set.
		if (updateType==UpdateType.AndroidApk) {
			if (packageName!=null
					&& !packageName.equals("")) {
				return DeviceInfoHelper.getAppVersionCode(context,packageName);
			}
			return DeviceInfoHelper.getAppVersionCode(context);
		}
		return 0L;
	}
	
	public UpdateRelevanceResult getUpdateRelevantForDevice(ContextWrapper context) {
		// Argument order matters for the overload: the target package's version name and code,
		// Android version, model, build variant, firmware build name, the context-only app
		// version, the Play Store install flag, and whether the update targets this app.
		return getUpdateRelevantForDevice(getCurrentVersion(context),
				getCurrentVersionCode(context),
				DeviceInfoHelper.getAndroidVersion(),
				DeviceEnvironmentHelper.getModelName(),
				CompanyBrandingHelper.getBuildVariant(context),
				DeviceInfoHelper.getBuildName(),
				DeviceInfoHelper.getAppVersion(context),InstallationSourceHelper.isThisAppInstalledViaPlayStore(context),isUpdateForObvitixAppItself(context));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write has a matching read in the Parcel constructor, in the same order. doDowngrade
		// is stored as a raw byte while the enable flags go through ParcelHelper, so each write
		// must keep the encoding its read expects.
		dest.writeString(updateVersionName);
		ParcelHelper.writeInt(dest,updateVersionCode);
		ParcelHelper.writeInt(dest,updateVersionCodeMajor);
		dest.writeString(changeLog);
		dest.writeString(updateURL);
		dest.writeString(packageName);
		dest.writeString(hash);
		dest.writeParcelable(translatedChangeLogs, 0);
		dest.writeByte((byte) (doDowngrade?1:0));
		dest.writeSerializable(selection);
		ParcelHelper.writeBoolean(dest,enableForcedUpdate);
		ParcelHelper.writeBoolean(dest,enableSilentUpdate);
		ParcelHelper.writeBoolean(dest,enableUpdateViaMDM);
		dest.writeString(appName);
		dest.writeSerializable(updateType);
	}
	
	public static final Parcelable.Creator<UpdateDescription> CREATOR
 	= new Parcelable.Creator<UpdateDescription>() {
		@Override
		public UpdateDescription createFromParcel(Parcel in) {
			return new UpdateDescription(in);
		}

		@Override
		public UpdateDescription[] newArray(int size) {
			return new UpdateDescription[size];
		}
	};
	
	private UpdateDescription(Parcel in) {
		updateVersionName = in.readString();
		updateVersionCode = ParcelHelper.readInt(in);
		updateVersionCodeMajor = ParcelHelper.readInt(in);
		changeLog = in.readString();
		updateURL = in.readString();
		packageName = in.readString();
		hash = in.readString();
		// ChangeLogList's class loader is passed so the nested Parcelable can be instantiated.
		translatedChangeLogs = in.readParcelable(ChangeLogList.class.getClassLoader());
		doDowngrade = in.readByte()!=0;
		selection = (UpdateSelection) in.readSerializable();
		enableForcedUpdate = ParcelHelper.readBoolean(in);
		enableSilentUpdate = ParcelHelper.readBoolean(in);
		enableUpdateViaMDM = ParcelHelper.readBoolean(in);
		appName = in.readString();
		updateType = (UpdateType) in.readSerializable();
	}
	
	
	public UpdateDescription() {
		super();
	}
	
	
}
