/*
 * Holds an error title and a list of PdfValidator objects; it is Java-serializable but has no
 * Parcel support.
 */
package de.obvitix.mobile.android.base.model.pdfeditor;

import de.obvitix.mobile.android.base.util.validation.validator.PdfValidator;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;
import java.util.List;

public final class PdfEditorValidationConfig implements Serializable {

  private static final long serialVersionUID = -4703195L;
  /**
   * An empty holder with no state, created once through its marker-taking constructor, which is
   * called with null.
   */
  public static final Companion Companion = new Companion(null);
  private String errorTitle;
  private List<? extends PdfValidator> validators;

  public final String getErrorTitle() {
    return this.errorTitle;
  }

  public final void setErrorTitle(String errorTitle) {
    this.errorTitle = errorTitle;
  }

  @SuppressWarnings("unchecked")
  public final List<PdfValidator> getValidators() {
    // Returns the stored list object itself, not a copy, viewed as List<PdfValidator> through an
    // unchecked cast; it is null when no list was set.
    return (List<PdfValidator>) this.validators;
  }

  public final void setValidators(List<? extends PdfValidator> validators) {
    this.validators = validators;
  }

  public static final class Companion {
    private Companion() {}

    public /* synthetic */ Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
