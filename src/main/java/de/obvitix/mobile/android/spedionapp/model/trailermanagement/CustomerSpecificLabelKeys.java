package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

/**
 * The trailer management texts a customer can replace. The constant names are the keys of the
 * configuration.
 */
public enum CustomerSpecificLabelKeys {
  TrailerManagementInputMode_PreloadedList,
  TrailerManagementInputMode_OnlinePinCheck,
  TrailerManagementInputMode_FreeText,
  TrailerManagementOnlinePinInputMode_FreeText,
  TrailerManagementOnlinePinInputMode_BarcodeScan,
  TrailerManagementOnlinePinInputMode_NFC,
  trailer_management_towing_vehicle,
  trailer_management_trailer,
  trailer_management_load_carrier,
  trailer_management_title_choose_trailer_type,
  trailer_management_title_choose_load_carrier_type,
  trailer_management_title_choose_capacity,
  trailer_management_choose_trailer_label,
  trailer_management_choose_loadcarrier_label,
  trailer_management_nfc_scan_not_possible_seletion_of_type_required
}
