/*
 * Base class for attachments backed by a file on the SD card, located by an absolute path kept in
 * url. The constructor either works on the file in place or first copies it into a temp folder
 * laid out as Attachments/Temp/<timestamp>/<md5>/<name>. copyOrMoveToOutgoingAndChangeUrl later
 * relocates the file to outgoing/<messageId>/<md5>/<name>. Files already in temp or outgoing are
 * moved instead of copied. The static factories choose a subclass from the MIME type or the view
 * action.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.cleanup.AttachmentDBCleanupWorker;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.attachment.AttachmentHelper;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.encoding.HashBuilder;
import de.obvitix.mobile.base.utils.file.FileExtension;
import de.obvitix.mobile.base.utils.file.FileReader;
import de.obvitix.mobile.base.utils.log.LogHelper;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public abstract class SDCardBasedAttachment extends AbstractAttachment implements IAttachmentWithStreamData, IAttachmentWithFile {

	private static final long serialVersionUID = -3809282118973250407L;

	/**
	 * Holds "NOT_SET" only until the constructor's calcHash runs. Later it is refreshed only when
	 * calcHash runs again; setData does not refresh it.
	 */
	protected String md5Hash = "NOT_SET";
	protected String url;
	/**
	 * Taken from the url given at construction; later renames or relocations do not update it.
	 */
	protected String extension;
	
        protected boolean copyToTemp;
        
	/**
	 * delete() removes files only while this is true. Copying to temp sets it to true, and moving
	 * to outgoing sets it to false.
	 */
	private boolean deletable;

	/**
	 * The name is assigned before copying because the temp path is built from getName().
	 */
	protected SDCardBasedAttachment(String url, String name, boolean copyToTemp, boolean deletable) {
		this.url = url;
                this.copyToTemp = copyToTemp;
		this.deletable = deletable;
		File dest = new File(this.url);
		this.name = name;

		extension = getFileExtensionFromUrl(url);

		if (copyToTemp) {
			copyToTempHashFolderAndChangeUrl(true);
			dest=null;
		}

		// Without a copy, url is normalised to an absolute path, and the name given is replaced by
		// the file's actual name.
		if(dest!=null){
			LogEx.d("Path: " + url);
			this.url = dest.getAbsolutePath();
			this.name = dest.getName();
		}
		
		// The hash is computed from the file at its final location, which is the temp copy when
		// one was made.
		calcHash();

	}

	/**
	 * If hashing yields null, a "hash_NULL_<millis>" placeholder is stored, so two calls on an
	 * unhashable file give different values.
	 */
	private String calcHash() {
		String hash = HashBuilder.getHashMD5(getFile());
		if (hash == null) {
			md5Hash = "hash_NULL_" + System.currentTimeMillis();
		} else
			md5Hash = hash;
		return md5Hash;
	}

	/**
	 * Example: "photo.JPG" has extension "JPG", which is lowercased to "jpg", maps to "image/jpeg"
	 * and yields SDCardBasedPictureAttachment. An unknown or missing extension gives a null MIME
	 * type and falls back to SDCardBasedFileAttachment.
	 */
	public static SDCardBasedAttachment createSDCardBasedAttachment(String url, String name, boolean copyToTemp, boolean deletable) {
                
                String extension = getFileExtensionFromUrl(url);
                
		String mimeType = getMimeType(extension);
                LogEx.d("Create attachment from URL " + url + " with type " + mimeType + " and work on copy: "+ copyToTemp);
		
                if (mimeType != null) {
			
                    // The SVG check has to come before the generic "image/" check, because
                    // "image/svg+xml" also contains "image/".
                    if (mimeType.contains("text/"))
				return new SDCardBasedTextAttachment(url, name, copyToTemp, deletable);
			else if(mimeType.contains("image/svg+xml"))
				return new SDCardBasedSVGAttachment(url, name, copyToTemp, deletable);
			else if (mimeType.contains("image/"))
				return new SDCardBasedPictureAttachment(url, name, copyToTemp, deletable);
                        else if (mimeType.contains("pdf"))
				return new SDCardBasedPdfAttachment(url, name, copyToTemp, deletable);
		}
                
		return new SDCardBasedFileAttachment(url, name, copyToTemp, deletable);
	}

        
	public static File getAttachmentTempDir() {
		return FileHelper.getDirOnSDinObvitixFolder("Attachments/Temp");
	}

	public static File getAttachmentTempFileWithoutHashFolder(String fileName) {
		return FileHelper.getFileOnSDinObvitixFolder("Attachments/Temp", fileName);
	}

	/**
	 * Takes the text after the last dot, and only when that dot is neither the first nor the last
	 * character. "a/b.pdf" gives "pdf", while ".hidden" and "file." give null.
	 */
	public static String getFileExtensionFromUrl(String url) {
	    if (url==null)
                return null;
            
	    int extensionPos = url.lastIndexOf('.');
	    if (extensionPos > 0 && extensionPos < url.length() - 1) {
	      return url.substring(extensionPos + 1);
	    }
	    return null;
	  }
	
	public static String getMimeType(String extension) {
		  
		  String type = null;
		  if (extension!=null) {
		   
		    MimeTypeMap mime = MimeTypeMap.getSingleton();
		    type = mime.getMimeTypeFromExtension(extension.toLowerCase());
		  }
		  LogEx.d("getMimeTypeFromURL of extension " + extension + " equals " + type);
		  return type;
		}

	public boolean IsAvailable() {
		if (new File(url).exists())
			return true;
		return false;
	}

	/**
	 * The file is moved only when copy is false and it sits in the temp or outgoing folder; in
	 * every other case it is copied. If source and destination are the same path, nothing happens
	 * and url is left unchanged.
	 */
	public void copyOrMoveToFileAndChangeUrl(File dest, boolean copy) {

		IOException exception = null;

		File source = getFile();

		dest.getParentFile().mkdirs();
		boolean move= isInTempFolder() || isInOutgoingFolder();
		AttachmentLogger.writeAttachmentMoveLog((copy || !move ? "Copy " : "Move ") + getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + " from " + url + " to "+dest.getAbsolutePath());
		
		if(copy || !move){
			
			// A failed copy keeps url at its old value; the IOException is recorded and logged
			// below instead of being thrown.
			if (!source.getAbsolutePath().equals(dest.getAbsolutePath())) {
				try {
					dest.createNewFile();
					FileHelper.copy(source, dest);
					url = dest.getAbsolutePath();	

				} catch (IOException e) {
					exception = e;

				}
			}
		}else{
			
				if (!source.getAbsolutePath().equals(dest.getAbsolutePath())) {
					//Move and delete parent directories (attachment/temp) 
					File oldDirectory = source.getParentFile();
					// Given the temp layout <timestamp>/<md5>/<name>, these are the md5 and
					// timestamp folders. Deleting a directory only succeeds while it is empty, so
					// shared folders survive.
					File parentDirectory= oldDirectory.getParentFile();
					source.renameTo(dest);
					oldDirectory.delete();
					parentDirectory.delete();
					url = dest.getAbsolutePath();	
				}

		}
		
		if (exception != null) {
			AttachmentLogger.writeAttachmentMoveLog("Attachment move failed: " + url + ", " + dest.getAbsolutePath());
			AttachmentLogger.writeAttachmentMoveLog(exception.getMessage());
			LogEx.e(exception);
		}

	}
	/**
	 * The hash is recomputed here and becomes part of the destination path. Marking the attachment
	 * non-deletable stops delete() from removing the file once it is in outgoing.
	 */
	public void copyOrMoveToOutgoingAndChangeUrl(IMessage message) {
		File dest = new File(FileHelper.getOutgoingAttachmentsFolder().getAbsolutePath() + File.separator + message.getID() + File.separator + calcHash() + File.separator + getName());
		copyOrMoveToFileAndChangeUrl(dest, false);
		deletable=false;
	}
	
	/**
	 * Passing copy=false moves a file that already sits in temp or outgoing into a fresh temp
	 * folder, rather than duplicating it.
	 */
	public void copyToTempHashFolderAndChangeUrl(boolean copy) {
		File dest = getAttachmentTempFileWithHashFolder();
		// If a file with the same timestamp, hash and name already exists but has a different
		// length, a sibling folder with "_<millis>" appended to the hash folder name is used
		// instead.
		if (dest.exists()){
			if (dest.length() == getFile().length()){
				LogEx.v("Duplicate file with same hash exists in temp " + getName() + " were not added");
			} else{
				LogEx.v("Duplicate file with same initial hash but other size ");
				String s = dest.getParent() + "_" + new Date().getTime() + File.separator + getName();
				LogEx.v("new url: " + s);
				File dest2 = new File(s);
				dest = dest2;
			}
		}
		copyOrMoveToFileAndChangeUrl(dest, copy);
                this.copyToTemp = true;
		deletable = true;
	}

	/**
	 * The parent folder, and the grandparent folder when the path contains "Attachments", are
	 * deleted only if they are empty, since directory deletion needs that. Every call is written
	 * to the cleanup log.
	 */
	@Override
	public void delete(Context context) {
		if (isDeletable()) {
			File file = new File(url);
			File parentFolder = file.getParentFile();
			File parentParentFolder= parentFolder.getParentFile();
			file.delete();
			parentFolder.delete();
			
			//TODO: Only deleteable if folder is empty
			if (isInAttachmentFolder()){
				 parentParentFolder.delete();
			}
			AttachmentDBCleanupWorker.writeLog("Deleted without cleaner from context " + url + "\n" + LogHelper.getStackTrace(new Throwable()));
	
		}else{
			AttachmentDBCleanupWorker.writeLog("Attachment with deletable false: " + url);
		}
	}

	/**
	 * Each call recomputes the hash and uses the current time to the second, so two calls in
	 * different seconds return different paths.
	 */
	public File getAttachmentTempFileWithHashFolder() {
		String folder = DateUtilities.toString(DateUtilities.getActDateTime(), "ddMMyyyy_HHmmss") + File.separator + calcHash();
		return FileHelper.getFileOnSDinObvitixFolder("Attachments/Temp" + File.separator + folder, getName());
	}

	@Override
	public AttachmentViewAction getAttachmentViewAction() {
		return AttachmentHelper.getAttachmentViewActionFromFileName(getName());
	}

	/**
	 * Returns null if the file cannot be read; the IOException is only logged.
	 */
	@Override
	public byte[] getData(Context context) {
		try {
			return FileReader.getBytesFromFile(new File(url));
		} catch (IOException e) {
			LogEx.e(e);
		}
		return null;
	}

	@Override
	public InputStream getDataStream(ContextWrapper context) {
		final File file = new File(url);

		try {
			return SentryFileInputStream.Factory.create(new FileInputStream(file), file);
		} catch (FileNotFoundException e) {
			LogEx.e(e);
		}
		return null;
	}

	@Override
	public File getFile() {
		return new File(url);
	}

	@Override
	public String getHashMD5(ContextWrapper context) {
		return md5Hash;
	}

	/**
	 * A missing file has length 0. The long length is cast to int.
	 */
	@Override
	public int getSize(ContextWrapper context) {
		return (int) new File(url).length();
	}

	public String getUrl() {
		return url;
	}
        
        public boolean isDeletable() {
            return deletable;
        }

    public boolean isInAttachmentFolder() {
        return  new File(url).getAbsolutePath().contains("Attachments");
    }
    
    public boolean isInOutgoingFolder() {
		return  new File(url).getAbsolutePath().contains(FileHelper.getOutgoingAttachmentsFolder().getAbsolutePath());
	}

	public boolean isInTempFolder() {
        return  new File(url).getAbsolutePath().contains("Attachments/Temp");
    }

	/**
	 * Nothing is written when url is null, and write errors are only logged.
	 */
	@Override
	public void setData(byte[] data, ContextWrapper context) {

		if (url != null) {
			try {
				FileHelper.writeFileOnSD(url, data);
			} catch (IOException e) {
				LogEx.e(e);
			}
		}

	}

	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}

	/**
	 * The file is renamed within its own folder. Name and url change only if the rename succeeds;
	 * otherwise both stay as they were.
	 */
	@Override
	public final void setName(String name) {
		File file = getFile();
		File renamed = new File(file.getParent(), name);
		if (file.renameTo(renamed)) {
			super.setName(name);
			this.url = renamed.getAbsolutePath();
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Preplanned navigation routes get their own viewer, and every other known extension opens in
	 * the default viewer. An attachment without an extension is reported to the crash handler and
	 * the user sees a toast. A null url does nothing.
	 */
	@Override
	public void view(AbstractDataServiceClient tab, boolean isDashboard) {
		if (url != null) {
			if (extension!=null) {
				if (FileExtension.isNavigationPreplannedRoute(extension)) {
					NavigationPreplannedRouteAttachment.view(tab, new File(url));
				} else {
					AttachmentHelper.showFileInDefaultViewer(tab, new File(url), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, isDashboard);
				}
			} else {
				CrashHandler.getInstance().addBreadcrumb("Missing extension! URL: " + url);
				CrashHandler.getInstance().logException(new RuntimeException("AttachmentDownload failed. File missing"));
				Toast.makeText(tab, tab.getString(R.string.attachment_view_not_available_unknown_type), Toast.LENGTH_LONG).show();
			}
		}

	}
        
        
        /**
         * SVG, PNG and JPG view actions create the subclass directly and always work on the file
         * in place, ignoring copyToTemp. All other cases go to the MIME-based factory with the
         * flags as given.
         */
        public static SDCardBasedAttachment createSDCardBasedAttachment(UrlBasedAttachment urlAttachment, boolean copyToTemp, boolean deletable) {
            
            if(urlAttachment.getAttachmentViewAction()==AttachmentViewAction.svgView){
                return new SDCardBasedSVGAttachment(urlAttachment.getLocalUrl(), urlAttachment.getName(), false, deletable);
            }
            
            if(urlAttachment.getAttachmentViewAction()==AttachmentViewAction.pngImageView || urlAttachment.getAttachmentViewAction()==AttachmentViewAction.jpgImageView){
                return new SDCardBasedPictureAttachment(urlAttachment.getLocalUrl(), urlAttachment.getName(), false, deletable);
            }
            
            return createSDCardBasedAttachment(urlAttachment.getLocalUrl(), urlAttachment.getName(), copyToTemp, deletable);
            
	}

  
}
