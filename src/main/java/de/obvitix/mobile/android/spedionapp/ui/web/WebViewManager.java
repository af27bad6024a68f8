/*
 * Builds and configures each tab's WebView, adds it to the binding's WebView container and removes
 * it again. It also turns WebView callbacks into app actions. New windows become tabs through the
 * controller, closed windows remove tabs, and JavaScript alert, confirm and prompt calls open
 * dialog fragments. The pending JsResult for those dialogs is kept in a ViewModel. File chooser
 * requests start the gallery for a result, or show a refusal dialog. Both ViewModels come from the
 * store owner behind the binding's root context, so others using the same owner share them. Index
 * arguments refer to the controller's allWebTabs, which this class reads but never modifies.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutWebBrowserActivityBinding;
import de.obvitix.mobile.android.spedionapp.ui.gallery.GalleryActivity;
import de.obvitix.mobile.android.spedionapp.ui.web.page_autofillers.UserLoginDataAutoFiller;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialogFragment;
import de.obvitix.mobile.base.utils.datetime.Stopwatch;

public class WebViewManager {

    /**
     * Request code passed to startActivityForResult when onShowFileChooser opens the gallery.
     */
    public static int CHOOSE_FILE_REQUEST_CODE = 111;

    LayoutWebBrowserActivityBinding binding;

    private final String WEBVIEW_DIALOG_TAG = "WEBVIEW_DIALOG";
    final String NOT_ALLOWED_TO_UPLOAD_PHOTO = "NOT_ALLOWED_TO_UPLOAD_PHOTO";
    /**
     * Overwritten by each buildWebView call, so it holds the client of the WebView built most
     * recently.
     */
    URLFilterWebViewClient filterWebViewClient;
    private final boolean isMultiTabEnabled;
    WebViewAndCustomTabController webViewAndCustomTabController;

    private WebViewFilePathCallbackViewModel filePathCallbackViewModel;
    private WebsiteDialogsViewModel webviewPopUpDialogsViewModel;

    UserLoginDataAutoFiller userLoginDataAutoFiller;
    WebsiteDefinition websiteDefinition;

    public WebViewManager(WebViewAndCustomTabController webViewAndCustomTabController,
                          LayoutWebBrowserActivityBinding binding,
                          WebsiteDefinition websiteDefinition,
                          UserLoginDataAutoFiller userLoginDataAutoFiller,
                          boolean isMultiTabEnabled) {
        this.binding = binding;
        this.websiteDefinition = websiteDefinition;
        this.webViewAndCustomTabController = webViewAndCustomTabController;
        // The binding root's context is cast to ViewModelStoreOwner, so the layout must be
        // inflated with such an owner as its context.
        this.filePathCallbackViewModel = new ViewModelProvider((ViewModelStoreOwner) binding.getRoot().getContext()).get(WebViewFilePathCallbackViewModel.class);
        this.webviewPopUpDialogsViewModel = new ViewModelProvider((ViewModelStoreOwner) binding.getRoot().getContext()).get(WebsiteDialogsViewModel.class);
        this.userLoginDataAutoFiller = userLoginDataAutoFiller;
        this.isMultiTabEnabled = isMultiTabEnabled;
    }

    private ProgressBar getProgressBar() {
        return this.binding.progressbar;
    }

    /**
     * Clears the cache when either the permanent preference or the one-shot flag is set. Only the
     * one-shot flag is written back to "false", so the permanent preference clears on every
     * WebView build. Failures are logged and do not stop the build.
     */
    private void resetWebviewCacheIfRequired(WebView webView, WebBrowserActivity webBrowserActivity) {
        if (PrefsHelper.loadBooleanPref(webBrowserActivity, "WEBSITE_RESET_CACHE_ON_WEBVIEW_START_ENABLED")
                || PrefsHelper.loadBooleanPref(webBrowserActivity, "WEBVIEW_CACHE_RESET_REQUIRED")) {

            try {
                Stopwatch stopwatch = new Stopwatch();
                stopwatch.Start();

                webView.clearCache(true);

                PrefsHelper.savePref(webBrowserActivity, "WEBVIEW_CACHE_RESET_REQUIRED", "false");

                stopwatch.Stop();

                LogEx.v("Reset tabWebView cache in " + stopwatch.getElapsedMilliseconds() + " ms");
            } catch (Exception ex) {
                LogEx.e("Failed to reset web view cache.", ex);
            }
        }
    }

    /**
     * The JsPromptResult and default text are kept in the ViewModel rather than passed to the
     * fragment, so whatever handles the dialog's outcome can complete the JavaScript prompt later.
     * It shares its fragment tag with showMessageDialog.
     */
    private void showTextEditDialog(JsPromptResult jsPromptResult, String title, String defaultMessage, Context context) {
        DialogFragment textEditDialogFragment = TextEditDialogFragment.newInstance(websiteDefinition.getName(),
                title,
                defaultMessage,
                "",
                InputType.TYPE_CLASS_TEXT,
                null,
                null,
                true);

        webviewPopUpDialogsViewModel.setJsResult(jsPromptResult);
        webviewPopUpDialogsViewModel.setDefaultMessage(defaultMessage);

        textEditDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), WEBVIEW_DIALOG_TAG);
    }

    public WebView buildWebView(WebView tabWebView, WebBrowserActivity webBrowserActivity) {
        tabWebView.getSettings().setJavaScriptEnabled(true);
        // WebView calls onCreateWindow only when multiple windows are supported, so turning this
        // on is what lets popups become new tabs.
        if (this.isMultiTabEnabled) {
            tabWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            tabWebView.getSettings().setSupportMultipleWindows(true);
        } else {
            tabWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            tabWebView.getSettings().setSupportMultipleWindows(false);
        }
        tabWebView.getSettings().setSupportZoom(true);
        tabWebView.getSettings().setDomStorageEnabled(true);//Enable DOM storage
        tabWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        resetWebviewCacheIfRequired(tabWebView, webBrowserActivity);

        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        tabWebView.getSettings().setBuiltInZoomControls(true);
        tabWebView.getSettings().setDisplayZoomControls(false);

        // The intent extra decides per WebView whether URLs are filtered. Only the filtering
        // client is given the controller, which is the IURLFilterListener receiving onUrlLoading
        // and onUrlLoadingNotPossible.
        if (webBrowserActivity.getIntent().getBooleanExtra("INTENT_EXTRA_FILTER_DISABLED", false)) {
            //TODO multitab: filterWebViewClient isn't saved inside the WebTab class, what do about that
            filterWebViewClient = new NoFilterWebViewClient(websiteDefinition, webBrowserActivity, userLoginDataAutoFiller);
        } else {
            filterWebViewClient = new TabURLFilterWebViewClient(websiteDefinition, webBrowserActivity, this.webViewAndCustomTabController, userLoginDataAutoFiller);
        }

        tabWebView.setWebViewClient(filterWebViewClient);
        tabWebView.setVisibility(View.VISIBLE);
        tabWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onCloseWindow(WebView webView) {
                // close the window: the tab of the calling WebView, which need not be the selected one
                WebTab selectedWebTab = webViewAndCustomTabController.getCurrentSelectedWebTab();
                // The selected tab goes through the normal removal, which picks a neighbour to
                // show. Any other tab goes through onUrlLoadingNotPossible, which removes it
                // without touching the selection.
                if (selectedWebTab != null && selectedWebTab.tabWebView == webView) {
                    webViewAndCustomTabController.removeCurrentSelectedWebTab();
                } else {
                    webViewAndCustomTabController.onUrlLoadingNotPossible(true, webView);
                }
                webView.destroy();
            }

            @Override
            public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
                WebView tabWebView;
                // The new tab stays hidden. Handing its WebView through the transport message lets
                // the engine load the popup into it, and the URL filter's onUrlLoading later
                // selects it.
                WebTab newCreatedWebTab = webViewAndCustomTabController.createNewWebTab();

                if (newCreatedWebTab != null) {
                    tabWebView = newCreatedWebTab.tabWebView;
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) message.obj;
                    transport.setWebView(tabWebView);
                    message.sendToTarget();
                    return true;
                } else {
                    // Returning false when the tab limit refuses tells WebView that no window was
                    // created.
                    return false;
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location permission is always granted or denied based on website settings
                callback.invoke(origin, websiteDefinition.isLocationEnabled(), false);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true tells WebView the app shows the dialog and will settle the
                // JsResult itself; alert and confirm share the same OK/Cancel dialog.
                showMessageDialog(result, message, view.getContext());
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                showMessageDialog(result, message, view.getContext());
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                showTextEditDialog(result, message, defaultValue, view.getContext());
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                setProgressObvitix(progress, view.getContext());
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (view != null) {
                    webViewAndCustomTabController.setWebViewTabTitle(view, title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true promises that filePathCallback will be invoked later with the
                // chosen Uris. The refusal branch returns false after showing its dialog, which is
                // built from the WebView passed to buildWebView.
                if (websiteDefinition.getAllowPhotoUploads()) {
                    // this intent launches the Gallery - we start it for a result
                    Intent galleryIntent = new Intent(webView.getContext(), GalleryActivity.class);
                    // we allow up to five images to select
                    galleryIntent.putExtra("EXTRA_IMAGE_SELECTION_MAX_NUMBER", 5);
                    // enable it, otherwise result - ex path Image URI will be not returned
                    galleryIntent.putExtra("withResult", true);
                    // we start it for a result
                    ActivityCompat.startActivityForResult((Activity) webView.getContext(), galleryIntent, CHOOSE_FILE_REQUEST_CODE, null);
                    // keep the callback to hand the selected Uris back later
                    filePathCallbackViewModel.setFilePathCallback(filePathCallback);
                } else {
                    DialogFragment dialogFragment = ObvitixTextDialogFragment.newInstance(tabWebView.getContext().getString(R.string.not_allowed_to_upload_photos_in_browser_dialog_title),
                            tabWebView.getContext().getString(R.string.not_allowed_to_upload_photos_in_browser_dialog_description),
                            null,
                            tabWebView.getContext().getString(R.string.cancel));
                    dialogFragment.show(((FragmentActivity) tabWebView.getContext()).getSupportFragmentManager(), NOT_ALLOWED_TO_UPLOAD_PHOTO);
                    return false;
                }
                return true;
            }

        });

        return tabWebView;
    }

    public WebView createNewWebView(WebBrowserActivity webBrowserActivity) {
        // Every new WebView is configured and then attached to the shared container, where
        // visibility decides which one is seen.
        WebView emptyTabWebView = buildWebView(new WebView(webBrowserActivity), webBrowserActivity);
        binding.webviewContainer.addView(emptyTabWebView);

        return emptyTabWebView;
    }

    /**
     * Both indexes refer to allWebTabs as it stands, since removeWebViewAtIndex does not modify
     * that list.
     */
    public void removeCurrentSelectedWebViewAndSelectNewOne(int deletedTabIndex, int toSelectTabIndex) {
        this.removeWebViewAtIndex(deletedTabIndex);
        this.showWebViewAtIndex(toSelectTabIndex);
    }

    public void removeWebViewAtIndex(int tabViewIndex) {
        WebTab tabToBeRemoved = webViewAndCustomTabController.allWebTabs.get(tabViewIndex);
        WebView toRemoveFromTabs = tabToBeRemoved.tabWebView;

        // A bar still loading when its WebView is removed is hidden and set to 100, so a partial
        // bar from the removed page does not stay on screen.
        if (getProgressBar().getVisibility() == View.VISIBLE) {
            if (getProgressBar().getProgress() < 100) {
                getProgressBar().setVisibility(View.GONE);
                getProgressBar().setProgress(100);
            }
        }

        toRemoveFromTabs.setVisibility(View.GONE);
        toRemoveFromTabs.removeAllViews();

        // The list entry stays in place; callers delete it from allWebTabs after this returns.
        binding.webviewContainer.removeView(toRemoveFromTabs); // UNLINKING FROM THE VIEWGROUP
        toRemoveFromTabs.destroy(); // KILLING IT IN MEMORY
    }

    public void setProgressObvitix(int newProgress, Context context) {
        // The integer division runs first. With a maximum of 1000 and progress 45 this sets 10 *
        // 45 = 450; with a maximum of 100 it is 1 * 45. A maximum below 100 gives 0 for every
        // progress value. Progress of 100 or more hides the bar, and any lower value shows it.
        getProgressBar().setProgress(getProgressBar().getMax() / 100 * newProgress);

        if (newProgress >= 100) {
            getProgressBar().setVisibility(View.GONE);
        } else {
            getProgressBar().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The context must be a FragmentActivity. The JsResult is parked in the ViewModel so that
     * whatever handles the dialog's outcome can confirm or cancel it.
     */
    public void showMessageDialog(JsResult jsResult, String message, Context context) {
        String title = websiteDefinition.getName();

        DialogFragment textEditDialogFragment = ObvitixTextDialogFragment.newInstance(title,
                message,
                context.getString(R.string.ok),
                context.getString(R.string.cancel));

        // record the given JsResult object
        webviewPopUpDialogsViewModel.setJsResult(jsResult);

        textEditDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), WEBVIEW_DIALOG_TAG);
    }

    /**
     * Only changes visibility; the selected flag and the tab-bar view are left to the controller.
     */
    public void showWebViewAtIndex(int toSelectTabIndex) {
        WebTab tabToBeSelected = webViewAndCustomTabController.allWebTabs.get(toSelectTabIndex);
        tabToBeSelected.tabWebView.setVisibility(View.VISIBLE);
    }
}
