/*
 * Bundle tagged 1078 with data type INFO that carries no content, so its type alone signals the
 * request to the visitor.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;

public class TriggerManualRemoteDownloadProcessBundle extends AbstractProcessBundle {


    public TriggerManualRemoteDownloadProcessBundle() {

        super();

        this.bundleIdentifyer = 1078;
        this.dataType = DataType.INFO;

    }

    @Override
    public void visit(IProcessBundleVisitor visitor) {

        visitor.visit(this);

    }
}
