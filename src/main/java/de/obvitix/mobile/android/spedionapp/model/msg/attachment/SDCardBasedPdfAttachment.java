/*
 * SD-card attachment for PDF files. It always reports the PDF view action and carries a page count
 * and an optional preview image file, both set from outside.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

import android.net.Uri;

import java.io.File;

import org.simpleframework.xml.Root;

@Root(strict = false, name = "SDCardBasedPdfAttachment")
public class SDCardBasedPdfAttachment extends SDCardBasedAttachment  {

	private static final long serialVersionUID = -1311373766955883862L;
        
	/**
	 * Stays 0 until setNumberPages is called.
	 */
	private int numberPages;
        
        private File previewImageFile;
	
	public SDCardBasedPdfAttachment(String url, String name, boolean copyToTemp, boolean deletable){
		super(url, name, copyToTemp, deletable);

	}
	
	@Override
	public AttachmentViewAction getAttachmentViewAction() {
		return AttachmentViewAction.pdfView;
	}

	public int getNumberPages() {
		return numberPages;
	}
        
        public Uri getPreviewImage(){
            return previewImageFile!=null? Uri.fromFile(previewImageFile): null;
        }

	public void setNumberPages(int numberPages) {
		this.numberPages = numberPages;
	}
        
        public void setPreviewImageFile(File previewImageFile) {
		this.previewImageFile = previewImageFile;
	}

      
}
