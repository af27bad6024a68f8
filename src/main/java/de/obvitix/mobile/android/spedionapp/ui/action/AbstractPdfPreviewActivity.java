/*
 * Base screen that previews a PDF attachment before it is accepted. onCreate takes an ActionInput
 * from the intent. When its first attachment is an SDCardBasedPdfAttachment, it shows the name,
 * page count, creation time, size and preview image. The OK button returns RESULT_OK and back
 * returns RESULT_CANCELED, each with the incoming intent. A child activity that finishes with
 * RESULT_OK passes its result straight through. Subclasses supply the middle button's text and
 * click action.
 */
package de.obvitix.mobile.android.spedionapp.ui.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutCameraDocumentScanPreviewActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.action.ActionInput;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedPdfAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata.MetaData;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.base.utils.converter.FileSizePrinter;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.List;

public abstract class AbstractPdfPreviewActivity extends AbstractDataServiceClient {

    public static final String EXTRA_ACTION_INPUT = "EXTRA_ACTION_INPUT";
    public static final String EXTRA_IS_PREVIEW_ACTIVITY = "EXTRA_IS_PREVIEW_ACTIVITY";

    /**
     * View binding for the layout; its views are reached through it instead of findViewById.
     */
    LayoutCameraDocumentScanPreviewActivityBinding binding;
    protected ActionInput actionInput;
    /**
     * Stays null when the first attachment is not this PDF type, which makes onShowPDF do nothing
     * and leaves the detail views unset.
     */
    protected SDCardBasedPdfAttachment attachment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = LayoutCameraDocumentScanPreviewActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        actionInput = (ActionInput) getIntent().getSerializableExtra(EXTRA_ACTION_INPUT);

        binding.buttonRetry.setText(getMiddleButtonText());

        // Only the first attachment is shown; later ones are not displayed here.
        if(!actionInput.attachments.isEmpty() && actionInput.attachments.get(0) instanceof SDCardBasedPdfAttachment){
            attachment = (SDCardBasedPdfAttachment) actionInput.attachments.get(0);

            MetaData metaData = attachment.getMetaData();
            binding.textViewFileName.setText(attachment.getName());
            // The page line is hidden for a count of zero or less; a count of 3 shows the pages
            // label followed by ": 3".
            if(attachment.getNumberPages() > 0) {
                binding.numberPagesText.setText(getString(R.string.pages) + ": " + attachment.getNumberPages());
                binding.numberPagesText.setVisibility(View.VISIBLE);
            }else{
                binding.numberPagesText.setVisibility(View.GONE);
            }

            binding.textViewFileCreationTime.setText(DateUtilities.toString(metaData.getTimestamp()));
            binding.textViewFileSize.setText(FileSizePrinter.getFileSize(attachment.getSize(getContext())));

            Uri uri = attachment.getPreviewImage();
            // Without a preview URI the image is made invisible rather than gone, so it keeps its
            // space in the layout.
            if(uri != null) {
                binding.previewImageView.setImageURI(uri);
                binding.previewImageView.setVisibility(View.VISIBLE);
            }else{
                binding.previewImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child screen confirmed with RESULT_OK ends this screen too, handing the child's data
        // on to this screen's caller.
        if(resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onShowPDF(View v){
        if (attachment!=null){
            attachment.view(this, false);
        }
    }

    public abstract void onMiddleButtonClicked(View v);
    public abstract String getMiddleButtonText();

    public void onOkClick(View v){
        // The incoming intent, including the action input, is returned as the result data.
        setResult(RESULT_OK, getIntent());
        this.finish();
    }

    public void onBackClick(View v){
        onBackPressed();
    }

    @Override
    public void onBackPressed(){
        // Cancel also returns the incoming intent, so the caller receives the same extras either
        // way.
        setResult(RESULT_CANCELED, getIntent());
        this.finish();
    }

    @Override
    public List<DataType> getDataTypes() {
        return null;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public void onDataServiceConnected() {

    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }
}
