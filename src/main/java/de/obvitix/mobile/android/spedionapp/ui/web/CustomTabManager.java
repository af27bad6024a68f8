/*
 * Builds and styles the tab header strip for the web browser. Each header is inflated from a
 * layout and added to the container. Its click and close-button handlers forward to the shared
 * WebViewAndCustomTabController. The controller owns the list of WebTab objects, each linking to
 * its header view, and it decides which tab is current. This class only adds, removes and restyles
 * headers at the controller's request. Selection is shown by making the close button and underline
 * visible and by coloring the title.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.WebviewTabExampleBinding;

import com.google.android.material.color.MaterialColors;

public class CustomTabManager {

    ViewGroup customTabViewsContainer;
    WebViewAndCustomTabController webViewAndCustomTabController;

    public CustomTabManager(WebViewAndCustomTabController webViewAndCustomTabController, ViewGroup customTabViewsContainer) {
        this.webViewAndCustomTabController = webViewAndCustomTabController;
        this.customTabViewsContainer = customTabViewsContainer;
    }

    /**
     * The inflated view has no parent, so its layout params are set here. Weight 1 with
     * WRAP_CONTENT means that, in a LinearLayout container, spare width is split evenly between
     * the tabs.
     */
    private ViewGroup getNewCustomTabView(LayoutInflater inflater) {
        ViewGroup newViewGroup = (ViewGroup) inflater.inflate(R.layout.webview_tab_example,  null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
        );
        newViewGroup.setLayoutParams(layoutParams);
        setOnSelectTabClickListener(newViewGroup);
        setOnCloseTabListener(newViewGroup);
        return newViewGroup;
    }

    /**
     * Does nothing when no tabs exist or when the controller reports -1, meaning no tab is
     * selected. Otherwise it clears both the header styling and the tab's isSelected flag, so the
     * view and the model agree.
     */
    private void unSelectCurrentSelectedCustomTabView() {
        if(webViewAndCustomTabController.allWebTabs.size() < 1) return;
        int currentSelectedIndex = webViewAndCustomTabController.getCurrentSelectedWebTabIndex();
        if(currentSelectedIndex != -1) {
            unSelectTab(webViewAndCustomTabController.allWebTabs.get(currentSelectedIndex).customTabView);
            webViewAndCustomTabController.allWebTabs.get(currentSelectedIndex).isSelected = false;
        }
    }

    /**
     * Adds the new header at the end of the container, but the new header is not given the
     * selected style here.
     */
    ViewGroup addAndSelectNewCustomTabView(LayoutInflater inflater) {
        ViewGroup newCustomTabView = getNewCustomTabView(inflater);
        customTabViewsContainer.addView(newCustomTabView);
        return newCustomTabView;
    }

    ViewGroup buildCustomTabView(LayoutInflater inflater) {
        return addAndSelectNewCustomTabView(inflater);
    }

    /**
     * Both indexes refer to the controller's allWebTabs list. The old header is unstyled and
     * removed from the container before the other header is styled as selected. The controller
     * then gets a chance to hide the tab bar when only one tab is left.
     */
    void removeCurrentSelectedCustomTabViewAndSelectNewOne(int currentTabIndex, int newSelectedTabIndex) {

        WebTab tab = webViewAndCustomTabController.allWebTabs.get(currentTabIndex);

        unSelectTab(tab.customTabView);
        customTabViewsContainer.removeView(tab.customTabView);
        ViewGroup newSelectedTab = webViewAndCustomTabController.allWebTabs.get(newSelectedTabIndex).customTabView;
        selectTab(newSelectedTab);
        webViewAndCustomTabController.hideTabBarIfOnlyOneWebTabOpen();
    }

    /**
     * Clears the header's child views before detaching it from the container.
     */
    public void removeCustomTab(ViewGroup tab) {
        tab.removeAllViews();
        customTabViewsContainer.removeView(tab);
    }

    public void selectTab(ViewGroup tab) {
        WebviewTabExampleBinding binding = WebviewTabExampleBinding.bind(tab);

        binding.tabCloseBtn.setVisibility(View.VISIBLE);
        // Uses the theme's colorPrimary, falling back to the orange color resource when the theme
        // does not define it.
        binding.tabTitleTv.setTextColor(MaterialColors.getColor(tab.getContext(), R.attr.colorPrimary, binding.getRoot().getResources().getColor(R.color.orange)));
        binding.selectedTabLine.setVisibility(View.VISIBLE);
    }

    public void setOnCloseTabListener(ViewGroup tab) {
        View closeButton = tab.findViewById(R.id.tab_close_btn);
        // The close button always closes the controller's current tab, whichever header the button
        // sits in.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webViewAndCustomTabController.removeCurrentSelectedWebTab();
            }
        });
    }

    public void setOnSelectTabClickListener(ViewGroup tab) {
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped header view so the controller can look up which tab it belongs
                // to.
                webViewAndCustomTabController.clickToSelectTab(v);
            }
        });
    }

    public void unSelectTab(ViewGroup tab) {

        WebviewTabExampleBinding binding = WebviewTabExampleBinding.bind(tab);
        // INVISIBLE rather than GONE keeps the close button and underline taking up space, so
        // headers do not change size when the selection moves.
        binding.tabCloseBtn.setVisibility(View.INVISIBLE);
        binding.tabTitleTv.setTextColor(Color.BLACK);
        binding.selectedTabLine.setVisibility(View.INVISIBLE);
    }

}
