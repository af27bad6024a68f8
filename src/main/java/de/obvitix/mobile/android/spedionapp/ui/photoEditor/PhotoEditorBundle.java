/*
 * Carries the settings for one photo-editor session as a mutable bean that can cross Android
 * component boundaries as a Parcelable: title, description, background-source flags, save options
 * and an optional picture attachment. Callers fill it through the setters. writeToParcel flattens
 * the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in exactly that order. hasValidBackgroundConfig is the one computed answer, derived from
 * four of the flags.
 */
package de.obvitix.mobile.android.spedionapp.ui.photoEditor;

import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.base.util.parcel.ParcelHelperV2;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IPictureAttachment;

public class PhotoEditorBundle implements Parcelable {


	private String title;
	private String desc;
	private boolean saveImageIntoGallery;
	/**
	 * Set to false explicitly, like saveAsCopy below; the other boolean fields get the same false
	 * default from Java field initialisation, so a bundle built with the empty constructor has
	 * every flag off.
	 */
	private boolean isInActionDefinition = false;
	private boolean isAlreadySavedInActionDefinition = false;
	private boolean useWhiteBackground;
	private boolean useAttachmentFromActionInput;
	private boolean usePictureFromDocumentManagement;
	private boolean usePictureFromGallery;
	private boolean saveAsCopy = false;
	private IPictureAttachment picture;


	/**
	 * Creates an empty bundle
	 */
	public PhotoEditorBundle() {
		super();
	}


	@Override
	public int describeContents() {
		return 0;
	}

	public String getDesc() {
		return desc;
	}

	public boolean getIsAlreadySavedInActionDefinition() {
		return isAlreadySavedInActionDefinition;
	}

	public boolean getIsInActionDefinition() {
		return isInActionDefinition;
	}

	public IPictureAttachment getPicture() {
		return picture;
	}

	public boolean getSaveAsCopy() {
		return saveAsCopy;
	}

	public boolean getSaveImageIntoGallery() {
		return saveImageIntoGallery;
	}

	public String getTitle() {
		return title;
	}

	public boolean getUseAttachmentFromActionInput() {
		return useAttachmentFromActionInput;
	}

	public boolean getUsePictureFromDocumentManagement() {
		return usePictureFromDocumentManagement;
	}

	public boolean getUsePictureFromGallery() {
		return usePictureFromGallery;
	}

	public boolean getUseWhiteBackground() {
		return useWhiteBackground;
	}

	/**
	 * True when at least one of the four background sources is on; a fresh bundle returns false
	 * until one of those setters gets true, e.g. setUsePictureFromGallery(true) alone is enough.
	 * saveImageIntoGallery and saveAsCopy play no part.
	 */
	public boolean hasValidBackgroundConfig() {
		return useWhiteBackground || useAttachmentFromActionInput || usePictureFromDocumentManagement || usePictureFromGallery;
	}

	public void setDesc(final String desc) {
		this.desc = desc;
	}

	public void setIsAlreadySavedInActionDefinition(final boolean isAlreadySavedInActionDefinition) {
		this.isAlreadySavedInActionDefinition = isAlreadySavedInActionDefinition;
	}

	public void setIsInActionDefinition(final boolean isInActionDefinition) {
		this.isInActionDefinition = isInActionDefinition;
	}

	public void setPicture(final IPictureAttachment picture) {
		this.picture = picture;
	}

	public void setSaveAsCopy(final boolean saveAsCopy) {
		this.saveAsCopy = saveAsCopy;
	}

	public void setSaveImageIntoGallery(final boolean saveImageIntoGallery) {
		this.saveImageIntoGallery = saveImageIntoGallery;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setUseAttachmentFromActionInput(final boolean useAttachmentFromActionInput) {
		this.useAttachmentFromActionInput = useAttachmentFromActionInput;
	}

	public void setUsePictureFromDocumentManagement(final boolean usePictureFromDocumentManagement) {
		this.usePictureFromDocumentManagement = usePictureFromDocumentManagement;
	}

	public void setUsePictureFromGallery(final boolean usePictureFromGallery) {
		this.usePictureFromGallery = usePictureFromGallery;
	}

	public void setUseWhiteBackground(final boolean useWhiteBackground) {
		this.useWhiteBackground = useWhiteBackground;
	}

	/**
	 * Field order here is a contract with the Parcel constructor: title, desc, seven flags,
	 * picture, then saveImageIntoGallery. Adding, removing or reordering a write without the
	 * matching read shifts every later value.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(getTitle());
		dest.writeString(getDesc());
		// The boolean getters autobox to Boolean, so these flags travel as serialized objects
		// rather than primitive values, and each slot holds a non-null Boolean.
		dest.writeSerializable(getIsInActionDefinition());
		dest.writeSerializable(getIsAlreadySavedInActionDefinition());
		dest.writeSerializable(getUsePictureFromGallery());
		dest.writeSerializable(getUseWhiteBackground());
		dest.writeSerializable(getUseAttachmentFromActionInput());
		dest.writeSerializable(getUsePictureFromDocumentManagement());
		dest.writeSerializable(getSaveAsCopy());
		// The attachment goes through Java serialization, so its runtime class must be
		// Serializable; a null picture is written as a null entry and read back as null.
		dest.writeSerializable(getPicture());
		// The only field written through ParcelHelperV2, and it must stay last to line up with its
		// read in the constructor.
		ParcelHelperV2.writeBoolean(dest, getSaveImageIntoGallery());
	}

	/**
	 * Creates a new bundle with data from the given <code>Parcel</code>
	 *
	 * @param in  the parcel to create the bundle from
	 */
	public PhotoEditorBundle(final Parcel in) {
		super();

		setTitle(in.readString());
		setDesc(in.readString());
		// The cast unboxes the Boolean written by writeToParcel, so each slot must hold a Boolean;
		// unboxing a null would throw NullPointerException.
		setIsInActionDefinition((boolean) in.readSerializable());
		setIsAlreadySavedInActionDefinition((boolean) in.readSerializable());
		setUsePictureFromGallery((boolean) in.readSerializable());
		setUseWhiteBackground((boolean) in.readSerializable());
		setUseAttachmentFromActionInput((boolean) in.readSerializable());
		setUsePictureFromDocumentManagement((boolean) in.readSerializable());
		setSaveAsCopy((boolean) in.readSerializable());
		setPicture((IPictureAttachment) in.readSerializable());
		setSaveImageIntoGallery(ParcelHelperV2.readBoolean(in));
	}

	/**
	 * Special field "CREATOR", which is used to reconstruct a parcelable object
	 */
	public static final Parcelable.Creator<PhotoEditorBundle> CREATOR = new Creator<PhotoEditorBundle>() {
		// Rebuilds the bundle through the Parcel constructor, which reads the slots in
		// writeToParcel's order.
		@Override
		public PhotoEditorBundle createFromParcel(final Parcel source) {
			return new PhotoEditorBundle(source);
		}


		@Override
		public PhotoEditorBundle[] newArray(final int size) {
			return new PhotoEditorBundle[size];
		}
	};
}
