package de.obvitix.mobile.android.spedionapp.model.data;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AttachedObjectChangeType;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AttachedObjectInfo;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AutomaticTrailerAttachmentSource;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ConcurrentTrailerChangeException;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.ui.trailer.ITrailerOrVehicle;
import de.obvitix.mobile.android.spedionapp.ui.trailer.IisTypeable;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import lombok.SneakyThrows;

/**
 * The main vehicle data, used as vehicle configuration with its attached
 * trailers and load carriers.
 */
public class VehicleManagementData implements IisTypeable, ITrailerOrVehicle, Serializable {
   /**
    * Changing this value makes Java serialization reject instances written with the old one.
    */
   private static final long serialVersionUID = -5379017281238269709L;

   /**
    * The wrapper locks single calls only; the loops in this class hold no lock on the list while
    * iterating.
    */
   private List<Trailer> trailers = Collections.synchronizedList(new LinkedList<Trailer>());
   private List<LoadCarrier> loadCarriers = Collections.synchronizedList(new LinkedList<LoadCarrier>());
   private int vehicleId;
   private String vehicleName;
   private String type;
   private String vehicleNumberPlate;

   private static LanguageTranslator translator;

   public VehicleManagementData() {
   }

   /**
    * Fields are copied from the stored Vehicle. Without one, id stays 0 and name, plate and type
    * stay null, which makes buildDescription return the fallback text.
    */
   public VehicleManagementData(Context ctx) {
      if (vehicleId == 0) {
         Vehicle vehicle = Vehicle.loadFromPreference(ctx);
         if (vehicle != null) {
            vehicleId = vehicle.Id;
            vehicleName = vehicle.getPin();
            vehicleNumberPlate = vehicle.getNumberPlate();
            type = vehicle.getSubCategory();
         }
      }
   }

   /**
    * If the stored Vehicle has another id or subcategory, all trailers and load carriers are
    * dropped and the refreshed data is saved at once. With no stored Vehicle the data is kept as
    * is.
    */
   private void checkIfVehicleIdIsCorrect(Context ctx) {
      Vehicle vehicle = Vehicle.loadFromPreference(ctx);
      if (vehicle != null && (vehicle.Id != vehicleId || !type.equals(vehicle.getSubCategory()))) {
         this.trailers.clear();
         this.loadCarriers.clear();
         vehicleId = vehicle.Id;
         vehicleName = vehicle.getPin();
         vehicleNumberPlate = vehicle.getNumberPlate();
         type = vehicle.getSubCategory();
         saveAsPreference(ctx);
      }
   }

   public void addAttachedLoadcarriersInfoToMsg(AbstractMessage msg, LoadCarrier loadCarrier,
         AttachedObjectChangeType change, AutomaticTrailerAttachmentSource source) {
      // LoadCarrier part:
      // Generate AttachedObject info from all loadCarriers.
      List<LoadCarrier> allLoadCarriers = getAllLoadCarriers();
      if (allLoadCarriers != null) {
         for (LoadCarrier tmpLoadCarrier : allLoadCarriers) {
            AttachedObjectInfo info = tmpLoadCarrier.getInfo();
            if (loadCarrier != null) {
               if (loadCarrier.equals(tmpLoadCarrier)) {
                  info.setChange(change);
                  info.setAutomaticAttachSource(source);
               }
            }
            msg.addAttachedObject(info);
         }
      }
      // Special case if load carrier was detached. In this case it is no longer in the attached list, so we add it.
      if (change == AttachedObjectChangeType.rem) {
         AttachedObjectInfo info = loadCarrier.getInfo();
         info.setChange(change);
         info.setAutomaticDetachSource(source);
         msg.addAttachedObject(info);
      }
   }

   /**
    * Sets the change state of all attached objects to yes or no. Objects whose
    * name is in the given list are set to AttachedObjectChangeType.yes, all
    * others to AttachedObjectChangeType.no.
    */
   public void addAttachedObjectsChangedState(AbstractMessage msg, List<String> detached) {
      // Trailer part
      for (Trailer trailer : getTrailers()) {
         AttachedObjectInfo info = trailer.getInfo();

         if (detached != null && detached.contains(trailer.getName())) {
            info.setChange(AttachedObjectChangeType.yes);
         } else {
            info.setChange(AttachedObjectChangeType.no);
         }
         msg.addAttachedObject(info);
      }

      // LoadCarrier part:
      // Generate AttachedObject info from all loadCarriers.
      List<LoadCarrier> allLoadCarriers = getAllLoadCarriers();
      if (allLoadCarriers != null) {
         for (LoadCarrier loadCarrier : allLoadCarriers) {
            AttachedObjectInfo info = loadCarrier.getInfo();

            if (detached != null && detached.contains(loadCarrier.getName())) {
               info.setChange(AttachedObjectChangeType.yes);
            } else {
               info.setChange(AttachedObjectChangeType.no);
            }
            msg.addAttachedObject(info);
         }
      }
   }

   /**
    * Add all attached (loadcarrier and trailers) info into msg.
    */
   public void addAttachedObjectsInfoToMsg(AbstractMessage msg) {
      addAttachedTrailersInfoToMsg(msg, null, null, null);
      addAttachedLoadcarriersInfoToMsg(msg, null, null, null);
   }

   /**
    * Add all attached (loadcarrier and trailers) info into msg. Additionally
    * the given object is marked as action performed with the given change
    * type.
    */
   public void addAttachedObjectsWithPerformedAction(AbstractMessage msg, ILoadCarrierOrTrailer loadCarrier,
         AttachedObjectChangeType changeType) {
      // Set when the given object is found among the attached ones, matched by name rather than
      // equals; a given object needs a non-null name.
      boolean wasTrailerOrLoadCarrier = false;

      // Trailer part
      for (Trailer trailer : getTrailers()) {
         AttachedObjectInfo info = trailer.getInfo();
         if (loadCarrier != null && loadCarrier.getName().equals(trailer.getName())) {
            info.setActionPerformed(true);
            info.setChange(changeType);
            wasTrailerOrLoadCarrier = true;
         }
         msg.addAttachedObject(info);
      }

      // LoadCarrier part:
      // Generate AttachedObject info from all loadCarriers.
      List<LoadCarrier> allLoadCarriers = getAllLoadCarriers();
      if (allLoadCarriers != null) {
         for (LoadCarrier tmpLoadCarrier : allLoadCarriers) {
            AttachedObjectInfo info = tmpLoadCarrier.getInfo();

            if (loadCarrier != null && loadCarrier.getName().equals(tmpLoadCarrier.getName())) {
               info.setActionPerformed(true);
               info.setChange(changeType);
               wasTrailerOrLoadCarrier = true;
            }
            msg.addAttachedObject(info);
         }
      }
      // Special case if object was detached.
      // In this case the attached list is empty, but we add a
      // detached object.
      if (!wasTrailerOrLoadCarrier && loadCarrier != null) {
         AttachedObjectInfo info = loadCarrier.getInfo();
         info.setChange(changeType);
         info.setActionPerformed(true);
         msg.addAttachedObject(info);
      }
   }

   public void addAttachedTrailersInfoToMsg(AbstractMessage msg, Trailer trailer, AttachedObjectChangeType change,
         AutomaticTrailerAttachmentSource source) {
      // Trailer part
      for (Trailer tmpTrailer : getTrailers()) {
         AttachedObjectInfo info = tmpTrailer.getInfo();
         if (trailer != null) {
            if (trailer.equals(tmpTrailer)) {
               info.setChange(change);
               info.setAutomaticAttachSource(source);
            }
         }
         msg.addAttachedObject(info);
      }
      // Special case if trailer was detached. In this case the attached list is empty, but we add a detached trailer.
      if (change == AttachedObjectChangeType.rem) {
         AttachedObjectInfo info = trailer.getInfo();
         info.setChange(change);
         info.setAutomaticDetachSource(source);
         msg.addAttachedObject(info);
      }
   }

   /**
    * The loadCarrier is added to the load carriers of the vehicle.
    * 
    * @param loadCarrier
    *           The loadCarrier loaded to the truck.
    * @param originalData
    *           Not used.
    */
   @Override
   public void addLoadCarrier(LoadCarrier loadCarrier, VehicleManagementData originalData) {
      if (loadCarriers == null) {
         loadCarriers = new LinkedList<>();
      }

      loadCarriers.add(loadCarrier);
      loadCarrier.setParent(this);
   }

   /**
    * Adds a trailer to the VehicleManagementData. You have to pass an instance
    * of the actually list with the original trailers.
    * 
    * @param trailer
    *           The trailer configured by a truck.
    * @param originalData
    *           The actual unchanged data and their trailers.
    */
   @SneakyThrows
   public void addTrailer(Trailer trailer, VehicleManagementData originalData) {
      // The caller passes the data its change was based on; if its trailers differ from this
      // one's, the trailer is not added. With @SneakyThrows the checked
      // ConcurrentTrailerChangeException leaves this method undeclared. A null originalData skips
      // the check.
      if (originalData != null && !originalData.hasSameTrailers(this)) {
         throw new ConcurrentTrailerChangeException("Trailers of VehicleManagementData changed in the meantime, did not attach trailer " + trailer.getId());
      }

      trailers.add(trailer);
   }

   @Override
   public String buildDescription(ContextWrapper context, LanguageTranslator translator2) {
      // Example: type translated to "Truck" and name "123" gives "Truck 123, ", and the last two
      // characters are cut to "Truck 123". Without a type nothing is appended, so the name alone
      // is never shown.
      StringBuilder sb = new StringBuilder(32);
      if (getType() != null) {
         sb.append(getTranslatedType(translator2));
         if (vehicleName != null) {
            sb.append(" ").append(vehicleName);
         }
         sb.append(", ");
      }

      if (sb.length() == 0) {
         return context.getString(R.string.trailer_management_towing_vehicle);
      }

      // Safe only because every non-empty builder above ends in ", ".
      return sb.delete(sb.length() - 2, sb.length()).toString();
   }

   /**
    * @return this vehicle followed by all attached trailers.
    */
   public List<ITrailerOrVehicle> getAllITrailerOrVehicle() {
      // The vehicle is always at index 0, followed by the trailers in attach order.
      List<ITrailerOrVehicle> iTVList = new ArrayList<>();
      iTVList.add(this);
      if (getTrailers().size() > 0) {
         iTVList.addAll(getTrailers());
      }
      return iTVList;
   }

   /**
    * @return all loaded LoadCarriers on the truck and all trailers.
    */
   public List<LoadCarrier> getAllLoadCarriers() {
      // A new list on each call, never null: direct carriers first, then those of each trailer in
      // trailer order.
      List<LoadCarrier> allLoadCarriers = new LinkedList<LoadCarrier>();

      if (loadCarriers != null && loadCarriers.size() > 0) {
         allLoadCarriers.addAll(loadCarriers);
      }

      if (trailers.size() > 0) {
         for (Trailer trailer : trailers) {
            allLoadCarriers.addAll(trailer.getLoadCarriers());
         }
      }

      return allLoadCarriers;
   }

   /**
    * @return all loaded LoadCarriers and trailers.
    */
   public List<ILoadCarrierOrTrailer> getAllTrailerOrLoadCarriers() {
      // Trailers come first, then all load carriers from getAllLoadCarriers.
      List<ILoadCarrierOrTrailer> tmpVehicleManagementData = new LinkedList<>();
      tmpVehicleManagementData.addAll(getTrailers());
      tmpVehicleManagementData.addAll(getAllLoadCarriers());
      return tmpVehicleManagementData;
   }

   public Trailer getFirstTrailer() {
      if (!trailers.isEmpty()) {
         return trailers.get(0);
      } else {
         return null;
      }
   }

   /**
    * Returns the first loadcarrier with the given id loaded directly on the
    * vehicle.
    */
   public LoadCarrier getLoadCarrier(int id) {
      // Only carriers loaded directly on the vehicle are searched; carriers without an id are
      // skipped.
      for (LoadCarrier carrier : getLoadCarriers()) {
         if (carrier.getId() != null && id == carrier.getId().intValue()) {
            return carrier;
         }
      }
      return null;
   }

   /**
    * Searches the vehicle and its trailers for the one whose description
    * matches the given name.
    * 
    * @param name
    *           Description of the trailer or vehicle to search
    * 
    * @param context
    *           in case you do not have a Trailer or a Vehicle.
    * 
    * @return Either the trailer or vehicle or null if not found
    */
   public ITrailerOrVehicle getICanCarryLoadCarrier(String name, ContextWrapper context) {
      List<ITrailerOrVehicle> iTVList = getAllITrailerOrVehicle();
      ITrailerOrVehicle iTV = null;
      for (ITrailerOrVehicle iCanCarryLoadCarrier : iTVList) {
         // Matching uses the built, translated description, so results depend on the current
         // language. The vehicle comes first in the list, so it wins over a trailer with the same
         // description.
         if (iCanCarryLoadCarrier.buildDescription(context, getTranslator()).equals(name)) {
            iTV = iCanCarryLoadCarrier;
            break;
         }
      }
      return iTV;
   }

   @Override
   public Integer getId() {
      return this.vehicleId;
   }

   /**
    * Returns the trailer or vehicle with the given description.
    * 
    * @param description
    *           The description of the trailer or vehicle.
    * @return The found trailer or vehicle or null.
    */
   public ITrailerOrVehicle getLoadCarrier(String description, ContextWrapper context) {
      List<ITrailerOrVehicle> iTVList = getAllITrailerOrVehicle();
      ITrailerOrVehicle iTV = null;
      for (ITrailerOrVehicle iCanCarryLoadCarrier : iTVList) {
         if (iCanCarryLoadCarrier.buildDescription(context, getTranslator()).equals(description)) {
            iTV = iCanCarryLoadCarrier;
            break;
         }
      }
      return iTV;
   }

   @Override
   public List<LoadCarrier> getLoadCarriers() {
      return loadCarriers;
   }

   @Override
   public String getName() {
      return vehicleName;
   }

   @Override
   public String getNumberPlate() {
      return vehicleNumberPlate;
   }

   /**
    * Returns the first trailer with the same name in your vehicle.
    */
   public Trailer getTrailer(String name) {
      for (Trailer trailer : trailers) {
         if (trailer.getName().equals(name)) {
            return trailer;
         }
      }
      return null;
   }

   public Trailer getTrailer(int id) {
      for (Trailer trailer : trailers) {
         if (trailer.getId() != null && trailer.getId().equals(id)) {
            return trailer;
         }
      }
      return null;
   }

   public Trailer getTrailerByHardwareTag(String hardwareTag) {
      if (hardwareTag != null) {
         for (Trailer trailer : trailers) {
            // Case is ignored by upper-casing both sides with the default locale.
            if (trailer.getHardwareTag() != null
                  && trailer.getHardwareTag().toUpperCase().equals(hardwareTag.toUpperCase())) {
               return trailer;
            }
         }
      }
      return null;
   }

   public List<Trailer> getTrailers() {
      return trailers;
   }
   
   /**
    * Yields at most one trailer, read from the stored Vehicle and not from the attached list.
    */
   public List<Trailer> getTrailersLoggedInAutomaticlyByLegacySimpleTrailerManagement(ContextWrapper context) {
      List<Trailer> retVal = new ArrayList<>();
      Vehicle vehicle = Vehicle.loadFromPreference(context);
      if (vehicle != null) {
         Trailer resultList = vehicle.getTrailer();
         if (resultList != null && resultList.isLoggedInAutomaticly()) {
            retVal.add(resultList);
         }
      }
      return retVal;
   }

   public List<Trailer> getTrailersLoggedInByFms() {
      List<Trailer> fmsTrailers = new ArrayList<>();
      for (Trailer trailer : trailers) {
         // Calling equals on the constant lets trailers without a source pass without a null
         // check.
         if (AutomaticTrailerAttachmentSource.FmsTrailerTag.equals(trailer.getAutomaticAttachSource())) {
            fmsTrailers.add(trailer);
         }
      }
      return fmsTrailers;
   }

   @Override
   public String getTranslatedType(LanguageTranslator translator) {
      return translator.translate(type);
   }

   @Override
   public String getType() {
      return type;
   }

   /**
    * Counts must match, and every trailer here must be found in the other data by id (if it has
    * one) and by name (if it has one). The two lookups may hit different trailers, and matching is
    * not one-to-one: here [A, A] against original [A, B] gives true. Trailers with neither id nor
    * name are checked only through the count.
    */
   public boolean hasSameTrailers(VehicleManagementData originalData) {
      if (originalData == null) {
         return false;
      }

      if (this.getTrailers().size() != originalData.getTrailers().size()) {
         return false;
      }

      for (Trailer trailer : this.getTrailers()) {
         Trailer trailerOriginal = null;
         if (trailer.getId() != null) {
            trailerOriginal = originalData.getTrailer(trailer.getId());
            if (trailerOriginal == null) {
               return false;
            }
         }
         if (trailer.getName() != null) {
            trailerOriginal = originalData.getTrailer(trailer.getName());
            if (trailerOriginal == null) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * @param value
    *           Number or plate value
    * @return true if either the number or the plate value is already attached
    *         (to vehicle or to any trailer)
    */
   public boolean isNameOrNumberplateAlreadyAttached(String value, boolean searchForPin) {
      // searchForPin true compares number plates, false compares names. Value must be non-null.
      // The vehicle is checked first, then each trailer with its carriers, then the carriers
      // loaded directly on the vehicle.
      if (value.equals(getNameOrNumberplate(this, searchForPin))) {
         return true;
      }
      for (Trailer trailer : trailers) {
         // check trailer
         if (value.equals(getNameOrNumberplate(trailer, searchForPin))) {
            return true;
         }
         // check loadcarriers on trailer
         for (LoadCarrier loadCarrier : trailer.getLoadCarriers()) {
            if (value.equals(getNameOrNumberplate(loadCarrier, searchForPin))) {
               return true;
            }
         }
      }

      // check loadCarriers on vehicle that might not be attached to any trailer
      for (LoadCarrier loadCarrier : loadCarriers) {
         if (value.equals(getNameOrNumberplate(loadCarrier, searchForPin))) {
            return true;
         }
      }
      return false;
   }

   /**
    * Removes the loadCarrier with the same name from all loadcarriers on the
    * truck and all trailers.
    * 
    * @param loadCarrierName
    *           The name of the loadCarrier you want to remove.
    */
   public boolean removeLoadCarrierFromVehicleOrTrailer(String loadCarrierName) {
      // Only the first match is removed. Carriers on the vehicle are searched before those on
      // trailers.
      Iterator<LoadCarrier> iter = loadCarriers.iterator();
      while (iter.hasNext()) {
         LoadCarrier loadCarrier = iter.next();
         if (loadCarrier.getName().equals(loadCarrierName)) {
            iter.remove();
            return true;
         }
      }

      for (Trailer trailer : trailers) {
         Iterator<LoadCarrier> trailerIter = trailer.getLoadCarriers().iterator();
         while (trailerIter.hasNext()) {
            LoadCarrier loadCarrier = trailerIter.next();
            if (loadCarrier.getName().equals(loadCarrierName)) {
               trailerIter.remove();
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Removes every trailer with this name, while removal by id stops after the first.
    */
   public void removeTrailer(String name) {
      LogEx.w("Remove trailer " + name);

      Iterator<Trailer> iter = trailers.iterator();
      while (iter.hasNext()) {
         Trailer trailer = iter.next();
         if (trailer.getName().equals(name)) {
            iter.remove();
         }
      }
   }

   public void removeTrailer(int id) {
      Iterator<Trailer> iter = trailers.iterator();
      while (iter.hasNext()) {
         Trailer trailer = iter.next();
         if (trailer.getId() != null && trailer.getId() == id) {
            iter.remove();
            break;
         }
      }
   }

   /**
    * Clears memory only; the stored copy changes after saveAsPreference.
    */
   public void reset() {
      trailers.clear();
      loadCarriers.clear();
   }

   public void saveAsPreference(Context ctx) {
      // Same key as loadFromPreference; both must change together.
      PrefsHelper.saveObject(ctx, "VEHICLE_MANAGEMENT_DATA", this);
   }

   @Override
   public void setType(String trailerCount) {
      this.type = trailerCount;
   }

   /**
    * Both lists are always written, trailers first. The part whose type does not match gets no
    * object and no change, so its removal branch is never taken, though the source is still
    * passed.
    */
   public void addAttachedObjectsInfoToMsg(AbstractMessage msg, ILoadCarrierOrTrailer trailerOrLoadCarrier,
         AttachedObjectChangeType change, AutomaticTrailerAttachmentSource source) {
      if (trailerOrLoadCarrier instanceof Trailer) {
         addAttachedTrailersInfoToMsg(msg, (Trailer) trailerOrLoadCarrier, change, source);
      } else {
         addAttachedTrailersInfoToMsg(msg, null, null, source);
      }
      if (trailerOrLoadCarrier instanceof LoadCarrier) {
         addAttachedLoadcarriersInfoToMsg(msg, (LoadCarrier) trailerOrLoadCarrier, change, source);
      } else {
         addAttachedLoadcarriersInfoToMsg(msg, null, null, source);
      }
   }

   /**
    * A loaded instance is re-checked against the stored Vehicle. A new instance built here is not
    * saved.
    */
   public static VehicleManagementData loadFromPreference(Context ctx) {
      VehicleManagementData vmd = (VehicleManagementData) PrefsHelper.loadObject(ctx,
            "VEHICLE_MANAGEMENT_DATA", null);
      if (vmd == null) {
         vmd = new VehicleManagementData(ctx);
         return vmd;
      } else {
         vmd.checkIfVehicleIdIsCorrect(ctx);
         return vmd;
      }
   }

   private static String getNameOrNumberplate(ITrailerManagementEntity entity, boolean searchForPin) {
      if (searchForPin) {
         return entity.getNumberPlate();
      } else {
         return entity.getName();
      }
   }

   /**
    * Created on first use and kept for the whole process; creation is not synchronized.
    */
   private static LanguageTranslator getTranslator() {
      if (translator == null) {
         translator = new LanguageTranslator(ExtendedObvitixApplication.getAppContext());
      }
      return translator;
   }
}
