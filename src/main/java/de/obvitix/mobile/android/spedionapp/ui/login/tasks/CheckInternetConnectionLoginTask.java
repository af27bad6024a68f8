/*
 * Checks connectivity as a login step, in two stages. It first requires a connected network, then
 * requires that the host of at least one webservice URL resolves through DNS. URLs come from the
 * configured WEBSERVICE_URI through a chooser with online fallback lookup, and each one that fails
 * to resolve is marked unreachable before the next is tried. If either stage fails, doTask runs
 * the WiFi manager configuration check and then rethrows the original LoginException unchanged.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;
import android.net.NetworkInfo;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.communication.WebserviceUrlChooser;
import de.obvitix.mobile.android.spedionapp.service.communication.fallback.WebServiceUrlChooserWithOnlineFallbackLookUp;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;

import lombok.SneakyThrows;

public class CheckInternetConnectionLoginTask extends AbstractLoginTask {

    @Override
    public void cancel()
    {
    }

    @SneakyThrows
    public void checkInternetConnection(ContextWrapper contextWrapper) {
        NetworkInfo info = NetworkInfoHelper.getNetworkInfo(contextWrapper);
        // A null NetworkInfo means there is no active network, and it is treated the same as a
        // disconnected one.
        if (info == null || !info.isConnected())
            throw new LoginException(contextWrapper.getString(R.string.InternetNotAvailable));
    }

    public void checkNameResolveing(ContextWrapper contextWrapper) throws LoginException {
        String webAddress = PrefsHelper.loadPref(contextWrapper, "WEBSERVICE_URI");
        WebserviceUrlChooser webserviceUrlChooser = new WebServiceUrlChooserWithOnlineFallbackLookUp(webAddress, contextWrapper);
        // Tries up to nrOfAvailableUrls URLs and returns on the first host that resolves. With two
        // URLs where the first fails, that URL is marked unreachable and the second is tried.
        for (int i = 0; i < webserviceUrlChooser.nrOfAvailableUrls(); i++) {
            URI uri = URI.create(webserviceUrlChooser.getUrl());
            try {
                // A failed lookup throws UnknownHostException, and a null address is sent into the
                // same catch so both mark the URL unreachable.
                final InetAddress addr = InetAddress.getByName(uri.getHost());
                if (addr == null)
                    throw new UnknownHostException();
                return;
            } catch (UnknownHostException e) {
                webserviceUrlChooser.setCurrentUrlIsNotReachable();
            }
        }
        // Reached only when no URL's host resolved, including when the chooser offers no URLs.
        throw new LoginException(CompanyBrandingHelper.replaceAppName(contextWrapper, R.string.WebServerNameCouldNotBeResolved));
    }

    @Override
    public void doTask(LoginData loginData, ContextWrapper contextWrapper, IProgressUpdater progressUpdater) throws LoginException {
        try {
            checkInternetConnection(contextWrapper);
            checkNameResolveing(contextWrapper);
        } catch (LoginException ex)
        {
            // Runs only for LoginException and does not replace it, so the caller still gets the
            // original connection or name-resolution message.
            WiFiManagerConfigCheck check = new WiFiManagerConfigCheck();
            check.checkWiFiManagerConfig(contextWrapper);
            throw ex;
        }
    }

    @Override
    public String getShortDescription(ContextWrapper contextWrapper) {
        return contextWrapper.getString(R.string.lbl_login_task_check_internet);
    }
}
