/*
 * Lists installed packages with icon, app name and package name, and can send that list as a text
 * attachment in a support message. onCreate starts PackageLoader, which shows a non-cancelable
 * progress dialog, loads the entries in the background and then binds them to the ListView sorted
 * by app name. The sort button toggles the order of the shared infoList in place.
 * isSortedByPackageName sets the button label, which names the order the next click will apply.
 */
package de.obvitix.mobile.android.spedionapp.ui.externalApps;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.externalApps.ExternalAppsPackageNameHelper;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PackageNameViewerActivity extends AbstractActionDataServiceClient {
    /**
     * Starts false, matching the app-name sort applied when loading finishes.
     */
    private boolean isSortedByPackageName = false;
    /**
     * Replaced as a whole in onPostExecute. The adapter is built over whichever list is current at
     * that moment, so initAdapter must run after the replacement.
     */
    private List<Map<String, Object>> infoList = new LinkedList<>();
    private SimpleAdapter adapter;
    /**
     * Shared with PackageLoader and dismissed in onDestroy if it is still showing when the screen
     * closes.
     */
    ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_package_names);
        // Sets the label before loading so the button has text while the dialog is shown.
        setSortButtonText();

        PackageLoader packageLoader = new PackageLoader();
        packageLoader.executeOnThreadPool();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Sorts by the opposite order first, then flips the flag, so the label always names the
     * alternative order.
     */
    public void onSearchButtonClick(View view) {
        if (isSortedByPackageName)
            sortByAppName();
        else
            sortByPackageName();

        isSortedByPackageName = !isSortedByPackageName;
        setSortButtonText();
    }

    /**
     * Versendet die Liste der Paketnamen als Anhang einer Support-Nachricht
     */
    public void onSendButtonClick(View view) {
        // Builds a support message from the static SupportInfoWithAttachment action and attaches
        // the current list as PackageNames.txt, formatted by ExternalAppsPackageNameHelper.
        AbstractMessage message = ActionDefinitionBuilder.getInstance(DataProcessingService.getDataprocessingContextWrapper()).getStaticActionDefinition(StaticActionDefinitionTypes.SupportInfoWithAttachment).getAction(DataProcessingService.getDataprocessingContextWrapper());
        message.addAttachmentToList(new TextAttachment("PackageNames.txt", ExternalAppsPackageNameHelper.buildMessageText(infoList), this));

        try {
            // The screen is closed only after the bundle has been built and processed; an
            // IOException is logged and the screen stays open.
            Bundle bundle = new SendProcessBundle(message).buildBundle();
            super.process(bundle);
            finish();
        } catch (IOException e) {
            LogEx.e(e);
        }
    }

    private void initAdapter() {
        // The keys PackageName, Icon and AppName map by position to the view ids package_name,
        // icon and app_name.
        adapter = new SimpleAdapter(
                this,
                infoList,
                R.layout.layout_package_name_element,
                new String[]{"PackageName", "Icon", "AppName"},
                new int[]{R.id.package_name, R.id.icon, R.id.app_name});

        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // The default SimpleAdapter binding fills an ImageView only from a resource id or
                // a string, so Drawable icons are set here. Returning false leaves every other
                // view to the default binding.
                if ((view instanceof ImageView) && (data instanceof Drawable)) {
                    ImageView iv = (ImageView) view;
                    iv.setImageDrawable((Drawable) data);
                    return true;
                }
                return false;
            }

        });

        ListView lv = (ListView) findViewById(R.id.list);
        lv.setAdapter(adapter);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.package_name);
    }

    private void sortByPackageName() {
        ExternalAppsPackageNameHelper.sortByPackage(infoList);
        adapter.notifyDataSetChanged();
    }

    private void sortByAppName() {
        ExternalAppsPackageNameHelper.sortByAppName(infoList);
        adapter.notifyDataSetChanged();
    }

    /**
     * setzt den Button-Text passend zu isSortedByPackageName
     */
    private void setSortButtonText() {
        Button button = (Button) findViewById(R.id.sortButton);

        if (isSortedByPackageName)
            button.setText(getString(R.string.package_name_sort_by_app));
        else
            button.setText(getString(R.string.package_name_sort_by_package));
    }

    ///
    /// Loader for the Package Information
    ///
    private class PackageLoader extends ThreadPoolAsyncTask<Integer, Integer, List<Map<String, Object>>> {

        @Override
        protected void onPreExecute() {
            // The dialog is created on the main thread before the background load starts.
            dialog = new ProgressDialog(PackageNameViewerActivity.this);
            dialog.setMessage(getString(R.string.package_name_progress_text));
            dialog.setIcon(CompanyBrandingHelper.getBrandingIcon(PackageNameViewerActivity.this));
            dialog.setTitle(R.string.package_name_progress_title);
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected List<Map<String, Object>> doInBackground(Integer... params) {
            return ExternalAppsPackageNameHelper.loadAllPackageNames(PackageNameViewerActivity.this, false);
        }

        @Override
        protected void onPostExecute(List<Map<String, Object>> result) {
            // Order matters here: replace the list, build the adapter over it, sort by app name,
            // refresh the label, and only then dismiss the dialog.
            infoList = result;
            initAdapter();
            sortByAppName();
            setSortButtonText();

            dialog.dismiss();
            super.onPostExecute(result);
        }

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
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }
}
