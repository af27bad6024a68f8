/*
 * Turns the latest FMS vehicle data into labelled display rows for an app info screen, with a
 * second list of digital tachograph (D8) values available through the inner D8Info view. getInfos
 * reads the public fmsdata field at call time and appends one AppInfoItem per value. Each item is
 * built from a fixed English title, a label looked up in the string resources of the passed
 * context, and the value rendered as text with its unit. Some rows are added only depending on
 * tell-tale states and driver presence flags. With no fmsdata set, getInfos returns an empty list.
 */
package de.obvitix.mobile.android.spedionapp.service.fms;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.ui.info.AppInfoItem;
import de.obvitix.mobile.android.spedionapp.ui.info.IAppInfoWithEnglishTitle;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.fms.model.TellTaleState;
import de.obvitix.mobile.fms.model.TellTaleStateId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FmsSummary implements Serializable, IAppInfoWithEnglishTitle {


	/**
	 * Fixed serialization id, so a stored or passed summary stays readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 7684016005876742429L;
	/**
	 * Source of every value shown; both this class and D8Info read it anew on each getInfos call,
	 * so replacing it changes what later calls return.
	 */
	public FmsData fmsdata;
	public FmsManagerState state;
	
	
	/**
	 * Builds the rows in a fixed order on each call and returns a fresh list; nothing is cached
	 * between calls.
	 */
	public List<AppInfoItem> getInfos(ContextWrapper context)
    {
        List<AppInfoItem> items = new ArrayList<AppInfoItem>();

        // Without data no rows are produced at all, not even the adapter version row.
        if (fmsdata != null)
        {
              items.add(new AppInfoItem("FMS time", context.getString(R.string.lbl_info_fms_time), DateUtilities.toString(fmsdata.Time_Parsing_Real_Fms_From_Adapter)));
              // Some values come from getters (speed, distance, engine speed, axle weights),
              // others straight from fields; the value text is the number followed by the unit,
              // e.g. 80 and " km/h" give "80 km/h".
              items.add(new AppInfoItem("FMS speed ", context.getString(R.string.lbl_info_fms_speed), fmsdata.getVehicleSpeed() + " km/h"));
              items.add(new AppInfoItem("FMS", context.getString(R.string.lbl_info_fms_odometer), fmsdata.getTotalDistance() + " km"));
              items.add(new AppInfoItem("FMS fuel state", context.getString(R.string.lbl_info_fms_fuel_state), fmsdata.Fuel_Level + " %"));
              items.add(new AppInfoItem("FMS fuel level 2", context.getString(R.string.lbl_info_fms_fuel_level_2), fmsdata.FuelLevel2 + " %"));
              items.add(new AppInfoItem("FMS fuel consumption", context.getString(R.string.lbl_info_fms_fuel_consumption), fmsdata.Total_Fuel_Consumption + " l"));
              items.add(new AppInfoItem("FMS engine speed", context.getString(R.string.lbl_info_fms_engine_speed), fmsdata.getEngineSpeed() + " 1/min"));
              items.add(new AppInfoItem("FMS engine temperature", context.getString(R.string.lbl_info_fms_engine_temperature), fmsdata.Engine_Temperature + " °C"));
              items.add(new AppInfoItem("FMS engine hours ", context.getString(R.string.lbl_info_fms_engine_hours), fmsdata.Engine_Hours + " h"));
              items.add(new AppInfoItem("FMS Accelerator position", context.getString(R.string.lbl_info_accelerator_position), fmsdata.Accelerator_Position + " %"));
              // Flags are turned into text by appending an empty string, so Java string conversion
              // shows a boolean as true or false and a null object as the text null.
              items.add(new AppInfoItem("FMS PTO on", context.getString(R.string.lbl_info_fms_pto), fmsdata.PTO_Power_Takeoff_Device + ""));
              items.add(new AppInfoItem("FMS cruise control on", context.getString(R.string.lbl_info_fms_cruise_control), fmsdata.Cruise_Control + ""));
              items.add(new AppInfoItem("FMS clutch pushed", context.getString(R.string.lbl_info_fms_clutch), fmsdata.Clutch + ""));
              items.add(new AppInfoItem("FMS brake pushed", context.getString(R.string.lbl_info_fms_brake), fmsdata.Brake + ""));
              items.add(new AppInfoItem("FMS vehicle id", context.getString(R.string.lbl_info_fms_vehicle_id), fmsdata.Vehicle_ID + ""));
              // The getter returns all axle weights as one string, and a single " kg" is appended
              // after the whole string.
              items.add(new AppInfoItem("FMS weight on axis 1/2/3/4/5", context.getString(R.string.lbl_info_fms_weight_axis), fmsdata.getAxleWeightsString() + " kg"));
              items.add(new AppInfoItem("FMS total axle weight", context.getString(R.string.lbl_info_fms_total_weight_axis), fmsdata.getTotalAxelWeight() + " kg"));
              items.add(new AppInfoItem("FMS service distance", context.getString(R.string.lbl_info_fms_service_distance), fmsdata.Service_Distance_Int + " km"));
              items.add(new AppInfoItem("Ambien temperature", context.getString(R.string.lbl_info_fms_ambient_temp), fmsdata.Ambient_Temperature + " °C"));
              // These fields may hold null; string concatenation then shows the row as "null
              // Liter/h" rather than leaving it out.
              items.add(new AppInfoItem("FMS fuel rate", context.getString(R.string.lbl_info_fms_fuel_rate), fmsdata.Fuel_Rate_Nullable + " Liter/h"));
              items.add(new AppInfoItem("FMS fuel economy", context.getString(R.string.lbl_info_fms_fuel_economy), fmsdata.Fuel_Economy_Nullable + " km/Liter"));
              // The trailer id is passed as it is, with no unit and no conversion.
              items.add(new AppInfoItem("Trailer id:", context.getString(R.string.lbl_info_fms_trailer_id), fmsdata.trailer_Id));
              items.add(new AppInfoItem("Actual Engine Percent Torque", context.getString(R.string.lbl_info_fms_actual_engine_percent_torque), fmsdata.ActualEnginePercentTorque + " %"));
              items.add(new AppInfoItem("Service Brake Air Pressure Circuit 1", context.getString(R.string.lbl_info_fms_brake_air_pressure_1), fmsdata.ServiceBrakeAirPressureCircuit1 + " kPa"));
              items.add(new AppInfoItem("Service Brake Air Pressure Circuit 2", context.getString(R.string.lbl_info_fms_brake_air_pressure_2), fmsdata.ServiceBrakeAirPressureCircuit2 + " kPa"));
              items.add(new AppInfoItem("Aftertreatment Diesel Exhaust Fluid Tank Level", context.getString(R.string.lbl_info_fms_after_treatment_level), fmsdata.AftertreatmentDieselExhaustFluidTankLevel + " %"));
              items.add(new AppInfoItem("Gross Combination Vehicle Weight", context.getString(R.string.lbl_info_fms_gross_combination_vehivle_weight), fmsdata.GrossCombinationVehicleWeight + " kg"));
              items.add(new AppInfoItem("Retarder Torque Mode", context.getString(R.string.lbl_info_fms_retarder_torque_mode),  fmsdata.RetarderTorqueMode + ""));
              items.add(new AppInfoItem("Actual Retarder Percent Torque", context.getString(R.string.lbl_info_fms_actual_retarder_percent_torque), fmsdata.ActualRetarderPercentTorque + " %"));
              items.add(new AppInfoItem("Retarder Selection, non-engine", context.getString(R.string.lbl_info_fms_retarder_selection), fmsdata.RetarderSelection + " %"));
              
              
              items.add(new AppInfoItem("Voltage External Battery", context.getString(R.string.voltage_external_battery), fmsdata.VoltageExternalBattery + " %"));
              items.add(new AppInfoItem("Voltage Internal Battery", context.getString(R.string.voltage_internal_battery), fmsdata.VoltageInternalBattery + " %"));
              items.add(new AppInfoItem("Electric vehicle estimated remaining distance", context.getString(R.string.electric_vehicle_estimated_remaining_distance), fmsdata.ElectricVehicleEstimatedRemainingDistanceInKm + " km"));
              items.add(new AppInfoItem("Electric vehicle remaining charge", context.getString(R.string.electric_vehicle_remaining_charge), fmsdata.ElectricVehicleRemainingChargePercentage + " %"));
              items.add(new AppInfoItem("Electric vehicle total energy throughput", context.getString(R.string.electric_vehicle_total_energy_throughput), fmsdata.ElectricVehicleTotalEnergyThroughputInKWh + " kWh"));
              items.add(new AppInfoItem("Electric vehicle charging state", context.getString(R.string.electric_vehicle_charging_state), fmsdata.ElectricVehicleChargingState + ""));
             
              // The tell-tale row is added only when the array exists and is not empty; if every
              // state is Off or NotAvailable the row is still added, with an empty value.
              if( fmsdata.TellTaleStates !=  null && fmsdata.TellTaleStates.length > 0){
	               StringBuilder activeTellTaleStates = new StringBuilder();
	               // Array position i holds the state of the tell-tale with ID i+1, so index 0 is
	               // ID 1; the readable name is looked up in TellTaleStateId.Ids with that ID.
	               for(int i = 0; i < fmsdata.TellTaleStates.length; i++){
	            	   TellTaleState state = fmsdata.TellTaleStates[i];
	            	   // Only states other than Off and NotAvailable are listed; e.g. an active
	            	   // state at index 4 gives a line with the name for ID 5, then "(ID: 5) - "
	            	   // and the state's enum name, ended by CR LF so each state sits on its own
	            	   // line.
	            	   if(state != TellTaleState.Off && state != TellTaleState.NotAvailable){
	            		   activeTellTaleStates.append(TellTaleStateId.Ids.get(i+1) + " (ID: " + (i+1) + ") - " + (fmsdata.TellTaleStates[i].name() ) + "\r\n");
	            	   }
	               }
                   items.add(new AppInfoItem("Drivers dashboad display states", context.getString(R.string.lbl_info_fms_tell_tale_states), activeTellTaleStates.toString()));
              }

              // TCO_Driver_1_Present is a nullable flag: null skips the driver 1 rows entirely,
              // false shows only the presence row, true adds card number and work state.
              if (fmsdata.TCO_Driver_1_Present != null)
              {
                    items.add(new AppInfoItem("DTCO driver 1 present", context.getString(R.string.lbl_info_fms_driver_1_present), fmsdata.TCO_Driver_1_Present + ""));
                    if (fmsdata.TCO_Driver_1_Present == true)
                    {
                          items.add(new AppInfoItem("DTCO driver 1 card number", context.getString(R.string.lbl_info_fms_driver_1_card_id), fmsdata.TCO_Driver1_ID + ""));
                          items.add(new AppInfoItem("DTCO driver 1 work state", context.getString(R.string.lbl_info_fms_driver_1_work_state), fmsdata.TCO_Driver_1_Work_Status + ""));
                    }

              }

              // Same three cases as for driver 1, applied to the driver 2 flag and fields.
              if (fmsdata.TCO_Driver_2_Present != null)
              {
                    items.add(new AppInfoItem("DTCO driver 2 present", context.getString(R.string.lbl_info_fms_driver_2_present), fmsdata.TCO_Driver_2_Present + ""));
                    if (fmsdata.TCO_Driver_2_Present == true)
                    {
                          items.add(new AppInfoItem("DTCO driver 2 number", context.getString(R.string.lbl_info_fms_driver_2_card_id), fmsdata.TCO_Driver2_ID + ""));
                          items.add(new AppInfoItem("DTCO driver 2 work state", context.getString(R.string.lbl_info_fms_driver_2_work_state), fmsdata.TCO_Driver_2_Work_Status + ""));
                    }
              }
            
              
              
              // D8 driver rows appear in this list only when the flag is true, so a false flag
              // produces no row here; the D8Info view shows the presence row for false as well.
              if (fmsdata.D8_TCO_Driver_1_Present == true)
              {
                    items.add(new AppInfoItem("D8 DTCO driver 1 present", context.getString(R.string.lbl_info_d8_tco_driver_1_present), fmsdata.D8_TCO_Driver_1_Present + ""));
                    if (fmsdata.D8_TCO_Driver_1_Present)
                    {
                          items.add(new AppInfoItem("D8 DTCO driver 1 card number", context.getString(R.string.lbl_info_d8_tco_driver_1_card_id), fmsdata.D8_TCO_Driver1_ID + ""));
                          items.add(new AppInfoItem("D8 DTCO driver 1 work state", context.getString(R.string.lbl_info_d8_tco_driver_1_work_state), fmsdata.D8_TCO_Driver_1_Work_Status + ""));
                    }

              }

              if (fmsdata.D8_TCO_Driver_2_Present == true)
              {
                    items.add(new AppInfoItem("D8 DTCO driver 2 present", context.getString(R.string.lbl_info_d8_tco_driver_2_present), fmsdata.D8_TCO_Driver_2_Present + ""));
                    if (fmsdata.D8_TCO_Driver_2_Present)
                    {
                          items.add(new AppInfoItem("D8 DTCO driver 2 number", context.getString(R.string.lbl_info_d8_tco_driver_2_card_id), fmsdata.D8_TCO_Driver2_ID + ""));
                          items.add(new AppInfoItem("D7 DTCO driver 2 work state", context.getString(R.string.lbl_info_d8_tco_driver_2_work_state), fmsdata.D8_TCO_Driver_2_Work_Status + ""));
                    }
                    
              }



              // The adapter version is passed as it is, without a unit.
              items.add(new AppInfoItem("Version of FMS adapter", context.getString(R.string.lbl_info_fms_apapter_version), fmsdata.Adapter_Version));
			  String fmsVesionType = "";
			  // A null version type leaves the text empty, so the row then starts with a space and
			  // the version in parentheses; otherwise the token "UNKOWN" in the type text is shown
			  // as "UNKNOWN".
			  if(fmsdata.FMS_Version_Type != null) {
              		fmsVesionType = fmsdata.FMS_Version_Type.toString().replace("UNKOWN", "UNKNOWN");
              }
              items.add(new AppInfoItem("FMS truck protocol version", context.getString(R.string.lbl_info_fms_truck_protocol_version), fmsVesionType + " (" + fmsdata.FMS_Version + ")"));



              // The label here is a fixed text rather than a resource lookup, and input 1 is read
              // with index 0.
              items.add(new AppInfoItem("Digital Input 1", "Digitaler Eingang 1", fmsdata. getDigitalInput(0) + ""));
        }


        return items;
    }
	
	/**
	 * Each call returns a new view bound to this summary; D8Info's constructor is private, so this
	 * is the only way to obtain one in the code shown.
	 */
	public D8Info getD8Info()
    {
          return new D8Info();
    }
    
  
    
    /**
     * Inner, non-static class: it keeps a reference to the enclosing FmsSummary and reads its
     * fmsdata on every getInfos, so it reflects whatever data the summary holds at that moment.
     */
    public class D8Info implements IAppInfoWithEnglishTitle
    {

          private D8Info()
          {
          }

          public List<AppInfoItem> getInfos(ContextWrapper context)
          {
                List<AppInfoItem> items = new ArrayList<AppInfoItem>();

                // A set D8 tachograph time is taken as the sign that D8 data exist; without it a
                // single row with an empty value states that the device is not connected via D8.
                if (fmsdata.D8_TCO_Time != null )
                {
                      items.add(new AppInfoItem("DTCO time", context.getString(R.string.lbl_info_fms_dtco_time), DateUtilities.toString(fmsdata.D8_TCO_Time)));
                      items.add(new AppInfoItem("DTCO odometer", context.getString(R.string.lbl_info_fms_dtco_odometer), fmsdata.getD8TotalDistance() + " km"));
                      items.add(new AppInfoItem("DTCO vehicle speed", context.getString(R.string.lbl_info_fms_dtco_speed), fmsdata.getD8VehicleSpeed() + " km/h"));
                      items.add(new AppInfoItem("DTCO engine speed", context.getString(R.string.lbl_info_fms_dtco_engine_speed), fmsdata.getD8EngineSpeed() + " rpm"));

                      // Unlike the outer list, the presence rows here are shown whether the flag
                      // is true or false; card number and work state follow only when it is true.
                      items.add(new AppInfoItem("Driver 1 present", context.getString(R.string.lbl_info_fms_driver_1_present), fmsdata.D8_TCO_Driver_1_Present + ""));
                      if (fmsdata.D8_TCO_Driver_1_Present == true)
                      {
                            items.add(new AppInfoItem("DTCO driver 1 card number", context.getString(R.string.lbl_info_fms_driver_1_card_id), fmsdata.D8_TCO_Driver1_ID + ""));
                            items.add(new AppInfoItem("DTCO drive 1 work state", context.getString(R.string.lbl_info_fms_driver_1_work_state), fmsdata.D8_TCO_Driver_1_Work_Status + ""));
                      }

                      items.add(new AppInfoItem("DTCO driver 2 present", context.getString(R.string.lbl_info_fms_driver_2_present), fmsdata.D8_TCO_Driver_2_Present + ""));
                      if (fmsdata.D8_TCO_Driver_2_Present == true)
                      {
                            items.add(new AppInfoItem("DTCO driver 2 number", context.getString(R.string.lbl_info_fms_driver_2_card_id), fmsdata.D8_TCO_Driver2_ID + ""));
                            items.add(new AppInfoItem("DTCO driver 2 work state", context.getString(R.string.lbl_info_fms_driver_2_work_state), fmsdata.D8_TCO_Driver_2_Work_Status + ""));
                      }
                }
                else
                {
                      items.add(new AppInfoItem("Device is not connected via D8 to the digital tachograph.", context.getString(R.string.lbl_info_fms_d8_not_connected), ""));
                }
                return items;
          }


          /**
           * Heading for the D8 list, localized from the string resources.
           */
          public String getTitle(ContextWrapper context)
          {
                return context.getString(R.string.lbl_info_fms_D8_infos);
          }
    }
    
    
    /**
     * Heading for the main FMS value list produced by the outer getInfos.
     */
    public String getTitle(ContextWrapper context)
    {
          return context.getString(R.string.lbl_info_fms_values);
    }
}
