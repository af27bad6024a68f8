package de.obvitix.mobile.android.spedionapp.service.action.statemachine;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourEventMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.tour.ActivePlaceInfo;
import de.obvitix.mobile.android.spedionapp.service.tour.ActivePlaceSelector;
import de.obvitix.mobile.android.spedionapp.service.tour.ActivePlaceSelector.PlaceSelectionSortAlgo;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Sends actions to the server through the main processing logic, either as they are or as a tour
 * event for the place the driver is currently working on.
 */
public class ActionSender {

	private final IMainProcessingLogic mainProcessingLogic;
	private final ContextWrapper contextWrapper;

	public ActionSender(final IMainProcessingLogic mainProcessingLogic, final ContextWrapper contextWrapper) {
		this.mainProcessingLogic = mainProcessingLogic;
		this.contextWrapper = contextWrapper;
	}

	public void send(final Action action) {
		if (action == null) {
			LogEx.e("ActionSender: no action to send");
			return;
		}
		LogEx.v("Send action " + action.eventcode + " (" + action.name + ")");
		this.mainProcessingLogic.send(action);
	}

	/**
	 * Sends the action as a tour event for the active place (see {@link ActivePlaceSelector}).
	 *
	 * @return false when no place is active or the tour event could not be built; nothing is sent
	 * then
	 */
	public boolean sendAsTourMessage(final Action action) {
		final ActivePlaceInfo activePlace;
		final TourEventMessage tourEvent;
		try {
			activePlace = ActivePlaceSelector.getActivePlace(this.contextWrapper,
					DataStorageManager.getInstance().getStorage(DataType.TOUR), PlaceSelectionSortAlgo.Default, "ActionSender");
			if (action == null || activePlace == null) {
				return false;
			}
			tourEvent = toTourEvent(action);
		} catch (final IOException | IllegalAccessException e) {
			LogEx.e(e);
			return false;
		}
		tourEvent.tourID = activePlace.tour.getID();
		tourEvent.placeID = activePlace.place.ID;
		LogEx.v("Send action " + action.eventcode + " as tour event for tour " + tourEvent.tourID + " place " + tourEvent.placeID);
		this.mainProcessingLogic.send(tourEvent);
		return true;
	}

	/**
	 * A tour event carrying every value of the action (all instance fields of Action and its
	 * superclasses are copied).
	 */
	private static TourEventMessage toTourEvent(final Action action) throws IllegalAccessException {
		if (action instanceof TourEventMessage) {
			return (TourEventMessage) action;
		}
		final TourEventMessage tourEvent = new TourEventMessage();
		for (Class<?> clazz = Action.class; clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (final Field field : clazz.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
					field.setAccessible(true);
					field.set(tourEvent, field.get(action));
				}
			}
		}
		return tourEvent;
	}
}
