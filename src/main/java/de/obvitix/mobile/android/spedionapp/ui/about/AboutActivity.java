/*
 * Builds the About screen's swipe-menu buttons from an XML configuration supplied by
 * CompanyBrandingHelper. getMenuButtons reads the XML and deserializes it into an
 * AboutActivityItemList. It then adds one button per configured item, and each button opens that
 * item's language-specific page through WebBrowserActivity. The open source licenses button is
 * appended last by buildOssLicensesMenuButton. If loading or parsing fails, the error is logged
 * and an empty button list is returned. The data-service hooks return null or do nothing, since
 * this screen takes no service data.
 */
package de.obvitix.mobile.android.spedionapp.ui.about;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.tools.AbstractSwipeMenuActivty;
import de.obvitix.mobile.android.spedionapp.ui.web.WebBrowserActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.res.RessourcesHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValuesList;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.Collections;
import java.util.List;

public class AboutActivity extends AbstractSwipeMenuActivty {
    /**
     * Marks the configured licenses entry: items whose current-language URL equals this value are
     * skipped in the loop, because the licenses screen is reached through its own button.
     */
    private final String OSS_LICENSES_URL = "https://update.vendor.example/mobileApp/impressum/os_licences.html";
    /**
     * Drawable resource name, resolved at runtime, for the licenses button icon.
     */
    private final String OSS_ICON_MENU_BUTTON_NAME = "ic_txt_file";


    @Override
    protected MenuButtonValuesList getMenuButtons() {
        MenuButtonValuesList buttons = new MenuButtonValuesList();
        AboutActivityItemList itemList = null;

        // Any exception while loading or deserializing leaves itemList null, so no buttons are
        // added below.
        try{
            String xml = CompanyBrandingHelper.getAboutConfig(this);
            LogEx.v("loadXml: " + xml);
            itemList =
                    SimpleXMLSerializer.deserializeFromString(AboutActivityItemList.class, xml);
        }catch (Exception ex){
            LogEx.e(ex);
        }

        // The licenses button is added only inside this block, so a failed config load hides it
        // too.
        if (itemList != null) {
            LanguageTranslator lt = new LanguageTranslator(this);
            // A config without item elements leaves apps null; the empty list turns the loop into
            // a no-op while still appending the licenses button.
            for (ConfigurableWebViewUrlConfig item : itemList.apps != null ? itemList.apps : Collections.<ConfigurableWebViewUrlConfig>emptyList()) {
                //skip the open source licenses entry; it is added separately at the end of the list.
                if(OSS_LICENSES_URL.equals(item.getUrlForCurrentLanguage(this))){
                    continue;
                }
                // Labels in the config are passed through LanguageTranslator before display.
                String label = lt.translate(item.label);

                LogEx.v("LanguageSpecificURL: " + item.getUrlForCurrentLanguage(this));

                extendedDashboardModulsManager.addBtt(
                        buttons,
                        label,
                        RessourcesHelper.getDrawableIdByName(item.icon, this),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = WebBrowserActivity.buildIntentForConfigurableWebViewUrlConfig(item, AboutActivity.this);
                                // A null intent means nothing is started, so the tap is ignored.
                                if(i != null) {
                                    startActivity(i);
                                }
                            }
                        },
                        null
                );
            }
            // Added after the loop so the licenses entry is the last button.
            buildOssLicensesMenuButton(buttons, lt.translate(getString(R.string.open_source_licenses)), RessourcesHelper.getDrawableIdByName(OSS_ICON_MENU_BUTTON_NAME, this));
        }

        return buttons;
    }

    /**
     * Adds a button that opens the Play services open source licenses list under the
     * translated-resource title.
     */
    public void buildOssLicensesMenuButton(MenuButtonValuesList buttons, String label, int drawableId){
        extendedDashboardModulsManager.addBtt(
                buttons,
                label,
                drawableId,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setActivityTitle is a static setter, so it runs before startActivity for
                        // the new screen to show this title.
                        OssLicensesMenuActivity.setActivityTitle(getString(R.string.open_source_licenses));
                        Intent intent = new Intent(AboutActivity.this,
                                OssLicensesMenuActivity.class);
                        v.getContext().startActivity(intent);
                    }
                },
                null
        );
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

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.about_title);
    }
}
