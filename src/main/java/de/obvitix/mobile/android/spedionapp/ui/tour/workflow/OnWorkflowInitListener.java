/*
 * Reports workflow actions that could not be found for a place by sending a tour event. When the
 * workflow calls onWorkflowActionsNotFound, the listener builds a TourEventMessage with the tour
 * and place IDs, the static action-not-found event code and the missing names. It then hands the
 * message to the bundle publisher given at construction.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.workflow;

import android.text.TextUtils;

import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourEventMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.workflow.Workflow;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.HashSet;

public class OnWorkflowInitListener implements Workflow.IOnWorkflowInitListener {
    public IBundlePublisher bundlePublisher;
    public Place place;
    public TourMessage tour;

    public OnWorkflowInitListener(TourMessage tour, Place place, IBundlePublisher bundlePublisher) {
        this.tour = tour;
        this.place = place;
        this.bundlePublisher = bundlePublisher;
    }

    @Override
    public void onWorkflowActionsNotFound(HashSet<String> actionNames) {

        // If the input or any field is null, the report is dropped without notice.
        if (actionNames == null || tour == null || place == null || bundlePublisher == null) {
            return;
        }

        TourEventMessage event = new TourEventMessage();
        event.generateUIDForMessage();
        event.eventcode = ActionDefinitionBuilder.getInstance(ExtendedObvitixApplication.getAppContext()).getStaticActionDefinitionFormNr(StaticActionDefinitionTypes.WorkflowActionNotFound);
        event.tourID = tour.getID();
        event.placeID = place.getID().intValue();
        // Names are joined with "|", e.g. {"Scan", "Sign"} gives "Scan|Sign". The order follows
        // the HashSet and is not fixed.
        event.addAnyAttribute("NotFoundWorkflowActions", TextUtils.join("|", actionNames));

        try {
            bundlePublisher.sendProcessBundle(new SendProcessBundle(event).buildBundle());
        } catch (Exception e) {
            LogEx.e(e);
        }
    }
}
