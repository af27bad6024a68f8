/*
 * Decides what happens when the user asks to navigate to a place. Depending on a stored preference
 * and on whether Google Play services are present, it starts navigation directly, shows the place
 * on a map, or first offers a choice dialog. Before navigating it looks for a preplanned route,
 * taken either from the place's incoming attachments or from a document name held in the place's
 * data. A route stored on the SD card is opened directly. A route given by URL only triggers a
 * download-state request; the answer is passed to visit, which hands it to the download client
 * with this object as listener, and onUrlAttachmentUpdate then starts file-based navigation. The
 * hosting activity must route NAVI_START_DIALOG_ID to onCreateDialog and forward download update
 * bundles to visit.
 */
package de.obvitix.mobile.android.spedionapp.ui.poi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.obvitix.mobile.android.base.util.download.HttpDownloadInformation;
import de.obvitix.mobile.android.base.util.download.HttpDownloadState;
import de.obvitix.mobile.android.base.util.download.IDownloadableAttachment;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AttachmentDownloadUpdateGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentViewAction;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.UrlBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.service.downloadmanager.AttachmentDownloadClient;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.document.DocumentManagementFileOpenHelper;
import de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2.ShowPlaceOnMapsV2Activity;
import de.obvitix.mobile.android.spedionapp.ui.roaming.FunctioninRoamingNotAvailableWarningActivity;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.collection.IPredicate;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;
import de.obvitix.mobile.navigation.base.destination.FileBasedNavigationDestination;

import java.io.IOException;

public class ShowDestinationOrStartNavigationUtility implements AttachmentDownloadClient.DownloadUpdateListener
{
    /**
     * Intent extra key; the map activity receives true here only when the place has no preplanned
     * route.
     */
    public static final String IS_NAVIGATION_ALLOWED_EXTRA = "IS_NAVIGATION_ALLOWED_EXTRA";
    public static final String LOADING_POINT_EXTRA = "LOADING_POINT_EXTRA";
    /**
     * Id passed to activity.showDialog in onNavigationClick; only this id produces a dialog in
     * onCreateDialog.
     */
    private static final int NAVI_START_DIALOG_ID = 143;

    /**
     * onSelect fires only after a choice in the dialog. onCancel fires on dialog back press, and
     * also after each direct action taken by onNavigationClick, even when that action started
     * something.
     */
    public interface IListener
    {
        void onSelect();
        void onCancel();
    }

    private AbstractDataServiceClient activity;
    private AttachmentDownloadClient downloadClient;
    /**
     * The place being handled; replaced through setDestination, and read again on each route check
     * rather than cached.
     */
    private Place destination;
    private IListener listener;

    public ShowDestinationOrStartNavigationUtility(AbstractDataServiceClient activity, Place destination)
    {
        this.activity = activity;
        this.destination = destination;
        // The download client is bound to the activity; its update answers come back through
        // visit.
        this.downloadClient = new AttachmentDownloadClient(activity);
    }

    /**
     * Has a side effect: when the roaming preference is off and the device is roaming, it opens
     * the roaming warning screen before returning false.
     */
    private boolean isViewMapInRoamingAllowed()
    {
        boolean showMapsEnabled = PrefsHelper.loadBooleanPref(activity, "SHOW_PLACE_ON_MAPS_IN_ROAMING_ENABLED");
        if(showMapsEnabled == false && DeviceInfoHelper.isRoaming(activity))
        {
            Intent warning = new Intent();
            warning.putExtra("NAME_OF_NOT_ALLOWED_FUNCTION", activity.getString(R.string.lbl_place_choice_maps));
            activity.startActivity(FunctioninRoamingNotAvailableWarningActivity.class, warning);
            return false;
        }
        return true;
    }


    /**
     * Does nothing after the roaming check fails, and starts no activity when Play services do not
     * report SUCCESS.
     */
    private void startLoadingPointMapIfIsAllowed()
    {
        if(isViewMapInRoamingAllowed() == false)
        {
            return;
        }

        Intent map = new Intent();
        map.putExtra(LOADING_POINT_EXTRA, destination);
        map.putExtra(IS_NAVIGATION_ALLOWED_EXTRA, hasPreplannedRoute() == false);

        if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS)
        {
            map.setClass(activity, ShowPlaceOnMapsV2Activity.class);
            activity.startActivity(map);
        }
    }

    /**
     * Returns the first incoming attachment marked as a preplanned route view. Otherwise it falls
     * back to the document named by getPreplannedRouteNameInDMS, and returns null when neither
     * source yields a route.
     */
    public IAttachment getFirstPreplannedRoute()
    {
        IAttachment result = null;

        // Guards the loop, because that check also handles a null place, a null attachment holder
        // and a null list.
        if(hasPreplannedRouteFileAttachment())
        {
            for (IAttachment attachment : destination.getIncomingAttachments().attachments)
            {
                if(attachment.getAttachmentViewAction() != null)
                {
                    if(attachment.getAttachmentViewAction() == AttachmentViewAction.navigationPreplannedRouteView)
                    {
                        return attachment;
                    }
                }
            }
        }

        // Reached only when no incoming attachment matched, so an attachment always wins over the
        // document name.
        String prePlannedRouteNameInDMS = getPreplannedRouteNameInDMS();
        if(prePlannedRouteNameInDMS != null)
        {
            IAttachment attachment = DocumentManagementFileOpenHelper.getDocumentAsAttachment(activity, prePlannedRouteNameInDMS);

            // A name that resolves to no document, or to a document of another kind, is logged and
            // leaves the result null.
            if(attachment == null
                    || attachment.getAttachmentViewAction() == null
                    || attachment.getAttachmentViewAction() != AttachmentViewAction.navigationPreplannedRouteView)
            {
                LogEx.e("prePlannedRouteNameInDMS \"" + prePlannedRouteNameInDMS + "\" not found in document management or not a preplanned route file.");
            }
            else
            {
                result = attachment;
            }
        }

        return result;
    }

    /**
     * Yields null when the attribute is absent, is not a String, or is the empty string; any other
     * String is returned as is.
     */
    public String getPreplannedRouteNameInDMS()
    {
        String prePlannedRouteNameInDMS = null;

        final String xmlTag = "prePlannedRouteNameInDMS";
        final Object objValue = destination.getValueByXmlAttributeName(xmlTag, activity.getContext());
        if (objValue instanceof String && !"".equals(objValue))
        {
            prePlannedRouteNameInDMS = objValue.toString();
        }

        return prePlannedRouteNameInDMS;
    }

    /**
     * True as soon as a document name is present, without checking that the document exists. As a
     * result, startNavigation can still find no route and show the failure dialog.
     */
    public boolean hasPreplannedRoute()
    {
        boolean result = false;
        if(hasPreplannedRouteFileAttachment())
        {
            result = true;
        }
        else if(getPreplannedRouteNameInDMS() != null)
        {
            result = true;
        }

        return result;
    }

    /**
     * Returns true when at least one incoming attachment has the preplanned route view action. It
     * returns false for a null place, a null attachment holder or a null list.
     */
    public boolean hasPreplannedRouteFileAttachment()
    {
        boolean result = false;
        if(destination != null
            && destination.getIncomingAttachments() != null
            && destination.getIncomingAttachments().attachments != null)
        {
            result = CollectionHelper.IsTrueForAny(destination.getIncomingAttachments().attachments, new IPredicate<IAttachment>()
            {
                @Override
                public boolean apply(IAttachment attachment)
                {
                    return attachment.getAttachmentViewAction() != null
                            && attachment.getAttachmentViewAction() == AttachmentViewAction.navigationPreplannedRouteView;
                }
            });
        }

        return result;
    }

    /**
     * Any id other than NAVI_START_DIALOG_ID returns null.
     */
    public Dialog onCreateDialog(int dialogId, Bundle extra)
    {
        switch (dialogId)
        {
            case NAVI_START_DIALOG_ID:
                SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog();
                singleChoiceDialog.addItem(activity.getString(R.string.lbl_place_choice_navi), "navi");
                singleChoiceDialog.addItem(activity.getString(R.string.lbl_place_choice_maps), "map");
                singleChoiceDialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener()
                {
                    @Override
                    public void onClick(String item, Object state)
                    {

                    }

                    @Override
                    public void onChoice(String item, Object state)
                    {
                        // Matches on the displayed label, so any item other than the maps label,
                        // including the navi item, starts navigation.
                        if(item.equals(activity.getString(R.string.lbl_place_choice_maps)) )
                        {
                            startLoadingPointMapIfIsAllowed();
                        }
                        else
                        {
                            startNavigation();
                        }

                        // Notified after either action, even when the map was blocked by roaming
                        // or missing Play services.
                        if(listener != null)
                        {
                            listener.onSelect();
                        }
                    }

                    @Override
                    public void onSingleChoiceDialogBackPressed()
                    {
                        if(listener != null)
                        {
                            listener.onCancel();
                        }
                    }
                });

                return singleChoiceDialog.getDialog(activity, activity.getString(R.string.lbl_place_choice_title), true);
        }
        return null;
    }

    public void onNavigationClick()
    {
        // Defaults to the choice dialog when no preference is stored.
        String naviButtonAction = PrefsHelper.loadString(activity, "ACTION_ON_PLACE_NAVI_BUTTON", ActionOnPlaceNaviButton.CHOICE_DIALOG.name());
        // Without Play services the preference is ignored and navigation starts directly, since
        // the map activity needs Play services.
        if(MapsHelper.isGooglePlayServicesOnDevice(activity) == false)
        {
            startNavigation();
            if(listener != null)
            {
                listener.onCancel();
            }
        }
        else if(naviButtonAction.equals(ActionOnPlaceNaviButton.CHOICE_DIALOG.name()))
        {
            // Skips the dialog when the activity is finishing; the listener is not notified in
            // that case.
            if(activity.isFinishing() == false)
            {
                activity.showDialog(NAVI_START_DIALOG_ID);
            }
        }
        else if(naviButtonAction.equals(ActionOnPlaceNaviButton.START_NAVI.name()))
        {
            startNavigation();
            if(listener != null)
            {
                listener.onCancel();
            }
        }
        else if(naviButtonAction.equals(ActionOnPlaceNaviButton.SHOW_PLACE_ON_MAP.name()))
        {
            startLoadingPointMapIfIsAllowed();
            if(listener != null)
            {
                listener.onCancel();
            }
        }
    }

    /**
     * Handles a download update only when its local path equals that of the current first
     * preplanned route, and only when that route is URL based. Updates for other attachments are
     * logged and ignored.
     */
    @Override
    public void onUrlAttachmentUpdate(IDownloadableAttachment downloadableAttachment, HttpDownloadInformation info)
    {
        if(downloadableAttachment != null)
        {
            IAttachment firstRoute = getFirstPreplannedRoute();
            UrlBasedAttachment firstPreplannedRoute = firstRoute instanceof UrlBasedAttachment ? (UrlBasedAttachment)firstRoute : null;
            if(firstPreplannedRoute == null || downloadableAttachment.getLocalPath() == null || firstPreplannedRoute.getLocalPath() == null || downloadableAttachment.getLocalPath().equals(firstPreplannedRoute.getLocalPath()) == false)
            {
                LogEx.v("Is Download info for another attachment");
            }
            else
                {
                // Navigation starts only on SUCCESSFUL with a file present. Any other status shows
                // the "not finished" message with the status appended, so the user can retry.
                if(info.getStatus() == HttpDownloadState.SUCCESSFUL && firstPreplannedRoute.getFile() != null)
                {
                    try
                    {
                        NavigateProcessBundle navigateProcessBundle = new NavigateProcessBundle();
                        FileBasedNavigationDestination dest = new FileBasedNavigationDestination();
                        dest.setFilePath(firstPreplannedRoute.getFile().getAbsolutePath());

                        navigateProcessBundle.putDestination(dest);
                        // Hands the downloaded route file, rather than the place, to the
                        // navigation process.
                        activity.process(navigateProcessBundle.buildBundle());
                    }
                    catch (Exception ex)
                    {
                        LogEx.e(ex);
                        TextDialog.show(activity, "Preplanned Route", "Download of preplanned Route not finished. Please try in some seconds again. " + info.getStatus(), "Ok");
                    }
                }
                else
                {
                        TextDialog.show(activity, "Preplanned Route", "Download of preplanned Route not finished. Please try in some seconds again. " + info.getStatus(), "Ok");
                }
            }
        }
        else
        {
            TextDialog.show(activity, "Preplanned Route", "Failed to load preplanned Route. Please contact the support.", "Ok");
        }
    }

    /**
     * Later route checks and navigation use the new place; the download client and listener are
     * kept.
     */
    public void setDestination(Place destination) {
        this.destination = destination;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Handles three cases. A preplanned route on the SD card is opened directly; a URL route only
     * requests its download state and navigates later in onUrlAttachmentUpdate; without a
     * preplanned route the place itself is sent as the navigation destination.
     */
    public void startNavigation()
    {
        try
        {
            if(hasPreplannedRoute())
            {
                IAttachment preplannedRoute = getFirstPreplannedRoute();
                if(preplannedRoute != null)
                {
                    // Both checks run independently; an attachment of neither type is ignored
                    // silently.
                    if(preplannedRoute instanceof  SDCardBasedAttachment)
                    {
                        preplannedRoute.view(activity, true);
                    }
                    if(preplannedRoute instanceof  UrlBasedAttachment)
                    {
                        LogEx.v("Request Download State");
                        UrlBasedAttachment urlBasedAttachment = (UrlBasedAttachment)preplannedRoute;
                        downloadClient.requestDownloadState(urlBasedAttachment);
                    }
                }
                else
                {
                    TextDialog.show(activity, activity.getString(R.string.preplanned_route), activity.getString(R.string.preplanned_route_failed_to_load), activity.getString(R.string.ok));
                }
            }
            else
                {
                    NavigateProcessBundle navigateProcessBundle = new NavigateProcessBundle();
                    navigateProcessBundle.putDestination(destination);
                    activity.process(navigateProcessBundle.buildBundle());
                }
        }
        catch (IOException ex)
        {
            LogEx.e(ex);
            TextDialog.show(activity, activity.getString(R.string.preplanned_route), activity.getString(R.string.preplanned_route_failed_to_load), activity.getString(R.string.ok));
        }
    }

	/**
	 * Passes the update bundle to the download client together with this object as the
	 * DownloadUpdateListener.
	 */
	public void visit(AttachmentDownloadUpdateGetBundle result) 
	{
		LogEx.v("ADownload: GetVisitorUpdateResult");
		downloadClient.handleUpdateGetBundle(result, this); 
	}


}
