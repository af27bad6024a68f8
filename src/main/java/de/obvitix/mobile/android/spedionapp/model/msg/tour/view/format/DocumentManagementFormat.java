/*
 * Links a document name in message text and, on click, opens it through
 * DocumentManagementFileOpenHelper using the activity injected by setActivity. Which text is
 * linked depends on fixDocumentName. Without it, the link is text ending in a dot and up to three
 * non-space characters. With it, each line is linked and the fixed name is opened instead of the
 * clicked text. format must run before setLinks, because format is where the pattern is chosen.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.text.SpannableString;

import androidx.appcompat.app.AppCompatActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.document.DocumentManagementFileOpenHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentManagementFormat extends LinkedTextFormat implements ITextFormatWithRequiredActivity {

    @Attribute(required = false)
    public String fixDocumentName;
    private AppCompatActivity act;

    public DocumentManagementFormat() {
        setRegEx(".*\\.\\S{0,3}");
    }

    @Override
    public void setActivity(AppCompatActivity activity) {
        this.act = activity;
    }

    @Override
    protected IOnLinkClickedListener getOnLinkClickedListener() {
        return new IOnLinkClickedListener() {

            @Override
            public void onLinkClicked(String url, ContextWrapper contextWrapper) {
                // The view binder sets the activity before text is bound. Without it, an error
                // dialog is shown instead of the document.
                if (act == null) {
                    TextDialog.show(contextWrapper, contextWrapper.getString(R.string.error), contextWrapper.getString(R.string.document_management_text_format_document_activity_is_null_desc), contextWrapper.getString(R.string.ok));
                } else {
                    String name = url;
                    if (fixDocumentName != null && fixDocumentName.length() > 0) {
                        name = fixDocumentName;
                    }
                    DocumentManagementFileOpenHelper.openDocumentWithName(act, name, null, false);
                }
            }
        };
    }

    @Override
    public SpannableString format(SpannableString spannableString, ContextWrapper contextWrapper) {
        // Overwrites any regEx attribute on each call. For example, "invoice.pdf" is matched whole
        // by the default pattern. An empty fixDocumentName counts as absent.
        if (fixDocumentName == null || fixDocumentName.length() <= 0) {
            setRegEx(".*\\.\\S{0,3}");
        } else {
            setRegEx(".*");
        }
        return new SpannableString(spannableString);
    }
}
