package de.obvitix.mobile.android.spedionapp.model.msg.attachment;

/**
 * How an attachment is shown to the user.
 */
public enum AttachmentViewAction {
	unknown, imageView, jpgImageView, pngImageView, svgView, textView, pdfView, navigationPreplannedRouteView
}
