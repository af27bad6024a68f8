/*
 * Keeps the open browser tabs as a list of WebTab records. Each record pairs a WebView with a
 * tab-bar view, and the two share one random UUID tag. The class coordinates WebViewManager, which
 * owns the WebView container and clients, with CustomTabManager, which owns the tab-bar views.
 * Selection lives in each record's isSelected flag, and lookups return the first flagged entry, so
 * only one tab should carry it. New tabs start hidden and become visible when the URL filter calls
 * onUrlLoading; onUrlLoadingNotPossible drops them instead. Removal goes through WebViewManager
 * before the list entry is deleted, because WebViewManager reads this list by index.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutWebBrowserActivityBinding;
import de.obvitix.mobile.android.spedionapp.ui.web.page_autofillers.UserLoginDataAutoFiller;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WebViewAndCustomTabController implements IURLFilterListener {
    private WebBrowserActivity activity;
    /**
     * Package-visible so WebViewManager can read entries by index; the same positions are passed
     * to CustomTabManager, so list order has to match the order of views both managers hold.
     */
    List<WebTab> allWebTabs = new ArrayList<>();
    private CustomTabManager customTabManager;

    private WebViewManager webViewManager;

    public WebViewAndCustomTabController(WebBrowserActivity webBrowserActivity,
                                         LayoutWebBrowserActivityBinding binding,
                                         WebsiteDefinition websiteDefinition,
                                         boolean isMultiTabBrowsingEnabled) {
        this.activity = webBrowserActivity;
        this.webViewManager = new WebViewManager(this, binding, websiteDefinition, new UserLoginDataAutoFiller(websiteDefinition), isMultiTabBrowsingEnabled);
        this.customTabManager = new CustomTabManager(this, (ViewGroup) webBrowserActivity.findViewById(R.id.custom_tab_views_container));
    }

    /**
     * Counts the tab about to be opened. With the preference at 3 and two tabs open, 3 >= 3 allows
     * it; with three open, 3 >= 4 refuses.
     */
    private boolean isAllowedToOpenAnotherTab(WebBrowserActivity webBrowserActivity) {
        int maxTabsToOpen = PrefsHelper.loadIntPref(webBrowserActivity, "WEBSITE_MAX_TABS_TO_OPEN");
        return (maxTabsToOpen >= totalNumberOfWebTabs() + 1);
    }

    /**
     * Reached through onUrlLoading once a load is allowed. It hides and unflags whichever tab is
     * selected, then shows and flags the tab owning the loading WebView. If the loading WebView is
     * already the selected one, it is unselected and at once reselected.
     */
    private void onUrlAllowedSelectUrlTab(WebView tabWebView) {
        Integer intCurIdx = getCurrentSelectedWebTabIndex();
        WebTab curSelectedWebTab = null;

        if (intCurIdx != null) {
            curSelectedWebTab = allWebTabs.get(intCurIdx);
        }

        if (curSelectedWebTab != null) {
            customTabManager.unSelectTab(curSelectedWebTab.customTabView);
            curSelectedWebTab.tabWebView.setVisibility(View.GONE);
            curSelectedWebTab.isSelected = false;
        }

        WebTab toSelectedWebTab;
        // Tags are UUID objects, so matching is done on their string form.
        toSelectedWebTab = getWebTabWithTag(tabWebView.getTag().toString());
        if (toSelectedWebTab != null && toSelectedWebTab.customTabView != null) {
            customTabManager.selectTab(toSelectedWebTab.customTabView);
            toSelectedWebTab.tabWebView.setVisibility(View.VISIBLE);
            toSelectedWebTab.isSelected = true;

            showTabBarIfHaveMoreThanOneTab();
            // The field list is passed, so the separator shown belongs to the tab just before the
            // newest one.
            onAddNewTabShowSeparatorBetweenTab(allWebTabs);
        } else {
            // The try keeps any exception thrown while gathering titles and URLs for the
            // diagnostic from escaping the WebView callback; both outcomes are logged and reported
            // to CrashHandler.
            try {
                String errMsg = String.format(
                        "onUrlAllowedSelectUrlTab- Cannot Select Tab - startURL : %s  numberOfTabs : %d selectedWebTabTitle : %s selectedWebTabUrl : %s toSelectWebTabURL: %s",
                        webViewManager.websiteDefinition.getStartURL(),
                        allWebTabs.size(),
                        curSelectedWebTab != null ? curSelectedWebTab.tabWebView.getTitle() : "null",
                        curSelectedWebTab != null ? curSelectedWebTab.tabWebView.getUrl() : "null",
                        tabWebView.getUrl());
                LogEx.e(errMsg);

                CrashHandler.getInstance().logException(new Exception(errMsg));

            } catch (Exception ex) {
                LogEx.e(ex);
                CrashHandler.getInstance().logException(ex);
            }
        }
    }

    /**
     * The neutral button only dismisses, while the Back key closes the whole browser activity and
     * consumes the key event.
     */
    private void showAlertDialogMaxAllowedTabsBeenExceededIfNeeded(WebBrowserActivity webBrowserActivity) {
        AlertDialog maxExceededAlertDialog = new AlertDialog.Builder(webBrowserActivity)
                .setTitle(R.string.dialog_webbrowser_max_tabs_title)
                .setMessage(R.string.dialog_webbrowser_max_tabs_description)
                .setNeutralButton(webBrowserActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Close the alert dialog
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .create();

        maxExceededAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    //Back key closes the browser activity
                    webBrowserActivity.finish();
                    return true;
                }
                return false;
            }
        });

        maxExceededAlertDialog.show();
    }

    /**
     * The view must be one of the tab-bar views, and a tab must already be selected. A missing
     * selection gives null, which cannot unbox into int, and an unknown view gives -1.
     */
    public void clickToSelectTab(View view) {
        int selectedTabIndex = getCurrentSelectedWebTabIndex();
        int newSelectedTabIndex = getIndexOfNewlySelectedWebTab(view);

        //Show newly selected tab and hide previously selected tab
        WebTab curSelectedWebTab = allWebTabs.get(selectedTabIndex);
        WebTab newSelectedWebTab = allWebTabs.get(newSelectedTabIndex);

        curSelectedWebTab.isSelected = false;
        newSelectedWebTab.isSelected = true;

        customTabManager.unSelectTab(curSelectedWebTab.customTabView);
        customTabManager.selectTab(newSelectedWebTab.customTabView);

        curSelectedWebTab.tabWebView.setVisibility(View.GONE);
        newSelectedWebTab.tabWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Just adds a new hidden pair of WebView and CustomTabView - without loading a URL.
     * Does not Notify "ALL TABS" that something new is added or removed.
     *
     * @return the new tab, or null if the maximum number of tabs is reached
     */
    public WebTab createNewWebTab() {
        // On refusal this shows the limit dialog and returns null, which makes onCreateWindow
        // decline the new window.
        if (isAllowedToOpenAnotherTab(activity)) {

            WebTab newCreatedWebTab = new WebTab();
            // Setting one UUID on both views is what links them; later lookups match either view's
            // tag against this value.
            UUID newTabID = UUID.randomUUID();

            newCreatedWebTab.tabWebView = webViewManager.createNewWebView(activity);
            newCreatedWebTab.customTabView = customTabManager.buildCustomTabView(activity.getLayoutInflater());

            newCreatedWebTab.tabWebView.setVisibility(View.GONE);
            newCreatedWebTab.customTabView.setVisibility(View.GONE);

            newCreatedWebTab.tabWebView.setTag(newTabID);
            newCreatedWebTab.customTabView.setTag(newTabID);

            // Appended at the end so the new tab takes the last index, as its view does in the tab
            // bar.
            allWebTabs.add(newCreatedWebTab);
            newCreatedWebTab.isSelected = false;

            return newCreatedWebTab;
        } else {
            showAlertDialogMaxAllowedTabsBeenExceededIfNeeded(activity);
            return null;
        }
    }

    /**
     * The first tab skips the URL filter's selection step and is shown and flagged directly. It
     * relies on the tab limit allowing at least one tab, since a refused createNewWebTab returns
     * null.
     */
    public void createStartWebTab(String startURL) {
        WebTab webTab = createNewWebTab();
        webTab.tabWebView.setVisibility(View.VISIBLE);
        webTab.customTabView.setVisibility(View.VISIBLE);
        webTab.tabWebView.loadUrl(startURL);
        webTab.isSelected = true;
    }

    /**
     * Each pass removes the selected tab. The loop ends because the single-tab branch of
     * removeCurrentSelectedWebTab replaces the list with an empty one, which also calls
     * activity.onLastTabClosed.
     */
    public void destroyAllWebTabs() {
        while (allWebTabs.size() > 0) {
            removeCurrentSelectedWebTab();
        }
    }

    public void destroyWebView(WebView webView) {
        if (webView != null) {
            // Detaching from the parent before destroy stops the container from keeping a
            // destroyed WebView.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    public WebTab getCurrentSelectedWebTab() {
        for (WebTab webTab : allWebTabs) {
            if (webTab.isSelected) {
                return webTab;
            }
        }
        return null;
    }

    /**
     * A boxed Integer lets null mean that no tab is selected, which callers check before indexing.
     */
    public Integer getCurrentSelectedWebTabIndex() {
        for (int i = 0; i < allWebTabs.size(); i++) {
            if (allWebTabs.get(i).isSelected) {
                return i;
            }
        }
        return null;
    }

    /**
     * Compares the clicked view's tag with each tab-bar view's tag. It returns -1 when none match,
     * and the last match if several did, though UUID tags make at most one likely.
     */
    public int getIndexOfNewlySelectedWebTab(View tabView) {
        int targetWebtabIndex = -1;
        String customTabTag = tabView.getTag().toString();
        for (int i = 0; i < allWebTabs.size(); i++) {
            if (customTabTag.equals(allWebTabs.get(i).customTabView.getTag().toString())) {
                targetWebtabIndex = i;
            }
        }
        return targetWebtabIndex;
    }

    /**
     * The tab to the left of the removed one is chosen, except at the start. Removing index 3
     * selects 2; removing 0 selects 0, which after removal is the former second tab.
     */
    public int getTabIndexToSelectAfterRemoval(int removeIndex) {
        return Math.max(removeIndex - 1, 0);
    }

    public WebTab getWebTabWithTag(String tabWebviewTag) {
        for (WebTab webtab : allWebTabs) {
            if (webtab.tabWebView.getTag().toString().equals(tabWebviewTag)) {
                return webtab;
            }
        }
        return null;
    }

    /**
     * Acts only at exactly one tab; with zero tabs the bar is left as it is.
     */
    public void hideTabBarIfOnlyOneWebTabOpen() {
        if (allWebTabs.size() == 1) {
            ViewGroup vgTabs = webViewManager.binding.getRoot().findViewById(R.id.tabBar_viewGroup);
            vgTabs.setVisibility(View.GONE);
        }
    }

    /**
     * With three tabs this shows the separator on index 1, between the previous last tab and the
     * newly added one.
     */
    public void onAddNewTabShowSeparatorBetweenTab(List<WebTab> allWebTabs) {
        if (allWebTabs.size() > 1) {
            ViewGroup customTabView = allWebTabs.get(allWebTabs.size() - 2).customTabView;
            View separatorLine = customTabView.findViewById(R.id.tab_separator);
            separatorLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the key is consumed. No selection finishes the activity. Selected history
     * goes back one page. The first tab with no history finishes the activity only if it is the
     * sole tab. Any other case returns false and leaves the Back key to the caller.
     */
    public boolean onBackPressed() {
        Integer selectedWebTabIndex = getCurrentSelectedWebTabIndex();
        if (selectedWebTabIndex != null) {
            WebView selectedWebView = allWebTabs.get(selectedWebTabIndex).tabWebView;

            if (selectedWebView != null) {
                if (selectedWebView.canGoBack()) {
                    selectedWebView.goBack();
                    return true;
                } else {
                    if (selectedWebTabIndex == 0) {
                        if (!selectedWebView.canGoBack() && allWebTabs.size() == 1) {
                            activity.finish();
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            } else {
                return false;
            }
        } else { // no tab is selected
            activity.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onUrlLoading(WebView tabWebView) {
        onUrlAllowedSelectUrlTab(tabWebView);
    }

    @Override
    public void onUrlLoadingNotPossible(boolean hideNotSelectTab, WebView tabWebView) {
        if (hideNotSelectTab) {
            WebTab badUrlTab = null;
            int indexToRemove = -1;

            badUrlTab = getWebTabWithTag(tabWebView.getTag().toString());
            indexToRemove = allWebTabs.indexOf(badUrlTab);

            customTabManager.removeCustomTab(badUrlTab.customTabView);
            webViewManager.removeWebViewAtIndex(indexToRemove);

            this.allWebTabs.remove(indexToRemove);

            hideTabBarIfOnlyOneWebTabOpen();
        }
    }

    /**
     * Called once per open tab; with no tabs nothing is paused.
     */
    public void pauseTimersForAllWebViews() {
        for (WebTab tab : allWebTabs) {
            tab.tabWebView.pauseTimers();
        }
    }

    public void refreshSelectedWebTab() {
        Integer selectedWebtabIndex = getCurrentSelectedWebTabIndex();
        if (selectedWebtabIndex != null) {
            WebView selectedWebview = allWebTabs.get(selectedWebtabIndex).tabWebView;
            if (selectedWebview != null) {
                // getOriginalUrl gives the URL the current page was first requested with, so a
                // page reached by redirect is loaded again from its starting URL.
                selectedWebview.loadUrl(selectedWebview.getOriginalUrl());
            }
        }
    }

    /**
     * Closes/Removes the currently selected tab completely:
     * two Controllers are involved in the removing process:
     * - {@link #customTabManager}
     * - {@link #webViewManager}
     * and one List:
     * - {@link #allWebTabs}
     */
    public void removeCurrentSelectedWebTab() {
        // The last tab is handled apart: its URL is read before the WebView is destroyed, the list
        // is replaced by an empty one, and the activity decides what follows. The tab-bar view is
        // not removed here.
        if (allWebTabs.size() == 1) {
            WebView webViewOnlyInTabs = allWebTabs.get(0).tabWebView;
            String loadedUrl = webViewOnlyInTabs.getUrl();

            destroyWebView(webViewOnlyInTabs);

            allWebTabs = new ArrayList<>();

            activity.onLastTabClosed(loadedUrl);

            return;
        }

        // Example with tabs [A, B, C] and B selected: deletedTabIndex 1, toSelectTabIndex 0. After
        // removal the list is [A, C] and A at 0 is shown and selected.
        int deletedTabIndex = getCurrentSelectedWebTabIndex();
        int toSelectTabIndex = getTabIndexToSelectAfterRemoval(deletedTabIndex);
        customTabManager.removeCurrentSelectedCustomTabViewAndSelectNewOne(deletedTabIndex, toSelectTabIndex);
        // Must run before the list entry is deleted, because removeWebViewAtIndex looks the
        // WebView up in allWebTabs by this index.
        webViewManager.removeWebViewAtIndex(deletedTabIndex);

        allWebTabs.remove(deletedTabIndex);

        WebTab newSelectedWebTab = allWebTabs.get(toSelectTabIndex);
        webViewManager.showWebViewAtIndex(toSelectTabIndex);

        newSelectedWebTab.isSelected = true;
        customTabManager.selectTab(newSelectedWebTab.customTabView);

        hideTabBarIfOnlyOneWebTabOpen();
    }

    public void resumeTimersForAllWebViews() {
        for (WebTab tab : allWebTabs) {
            tab.tabWebView.resumeTimers();
        }
    }

    /**
     * Matches the tab by its WebView's tag. A null or empty title falls back to the untitled
     * string, and a tab without a title view is left unchanged.
     */
    public void setWebViewTabTitle(WebView newTitleForWebview, String title) {
        WebTab webtabTobeChanged = getWebTabWithTag(newTitleForWebview.getTag().toString());
        if (webtabTobeChanged != null && webtabTobeChanged.customTabView != null) {
            TextView webTabTitle = webtabTobeChanged.customTabView.findViewById(R.id.tab_title_tv);
            if (webTabTitle != null && title != null && !title.isEmpty()) {
                webTabTitle.setText(title);
                return;
            } else if (webTabTitle != null) {
                webTabTitle.setText(activity.getString(R.string.untitled));
            }
        }
    }

    /**
     * Shows both the WebView and the tab-bar view, since new tabs are created with both hidden.
     */
    public void showCurSelectedWebTab() {
        Integer visibleTabViewIndex = getCurrentSelectedWebTabIndex();
        if (visibleTabViewIndex != null) {
            WebTab visibleWebTab = allWebTabs.get(visibleTabViewIndex);
            visibleWebTab.tabWebView.setVisibility(View.VISIBLE);
            visibleWebTab.customTabView.setVisibility(View.VISIBLE);
        }
    }

    public void showTabBarIfHaveMoreThanOneTab() {
        // show the topMost tabBar if there is more than one Tab, only then the user can click on the customTabView to switch between WebTabs
        if (allWebTabs.size() > 1) {
            ViewGroup vgTabs = activity.findViewById(R.id.tabBar_viewGroup);
            vgTabs.setVisibility(View.VISIBLE);
        }

        // make the selected tab visible
        showCurSelectedWebTab();
    }

    public int totalNumberOfWebTabs() {
        return allWebTabs.size();
    }
}
