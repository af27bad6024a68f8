package de.obvitix.mobile.fms.algorithm.telltale;

import de.obvitix.mobile.fms.algorithm.AbstractFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IEcoClusterFactory;
import de.obvitix.mobile.fms.model.IExtendedPersistencer;
import de.obvitix.mobile.fms.model.IFmsData;
import de.obvitix.mobile.fms.model.ITellTaleStateDurationsEntry;
import de.obvitix.mobile.fms.model.TellTaleState;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Passes each sample to one timer per monitored tell tale ID and state, and reports their
 * durations grouped by ID.
 */
public class TellTaleStateFmsAlgorithm extends AbstractFmsAlgorithm {

	// ----------------------------------------------------------------------------------------------
	// CONSTANTS
	// ----------------------------------------------------------------------------------------------

	private TellTaleState[] MonitoredTellTaleStates = {
			TellTaleState.Off,
			TellTaleState.Info,
			TellTaleState.Yellow,
			TellTaleState.Red,
			TellTaleState.NotAvailable
	};



	// ----------------------------------------------------------------------------------------------
	// MEMBERS
	// ----------------------------------------------------------------------------------------------

	private ArrayList<TellTaleStateTimeFmsAlgorithm> timers = new ArrayList<TellTaleStateTimeFmsAlgorithm>();

	/**
	 * Lazy loaded monitored TELL TALE IDs (Do not access directly! Use {@link #getMonitoredTellTaleIDs() getMonitoredTellTaleIDs} instead.
	 */
	private int[] monitoredTellTaleIds = null;
	
	
	private IEcoClusterFactory factory;

	// ----------------------------------------------------------------------------------------------
	// CONSTRUCTION
	// ----------------------------------------------------------------------------------------------


	

	public TellTaleStateFmsAlgorithm(IEcoClusterFactory factory) {
		this.factory = factory;
	}

	// ----------------------------------------------------------------------------------------------
	// METHODS
	// ----------------------------------------------------------------------------------------------
	
	/**
	 * Loads and parses tell tale IDs from the persistencer.
	 * Stores monitored tell tale IDs into {@link #monitoredTellTaleIds}.
	 * Does nothing if {@link #monitoredTellTaleIds} != null.
	 * @return loaded IDs (= {@link #monitoredTellTaleIds}) or null if no IDs could be loaded.
	 */
	private int[] getMonitoredTellTaleIDs(){

		// Check if we already have loaded monitored tell tale ids
		if (null == this.monitoredTellTaleIds) {

			// If loading or parsing fails, the field stays null, so the next
			// call tries again and init creates no timers.
			try {
				
				// Load monitored tell tale IDs, and parse them
				String[] parts = this.getPersistencer().loadString( "ECO_DRIVING_MONITORED_TELL_TALE_IDS" ).split( ";" );
				// IDs are separated by ';', so "3;17" gives {3, 17}.
				int[] ids = new int[parts.length];
				for(int i=0;i<parts.length;i++){
					ids[i] = Integer.parseInt( parts[i].trim() );
				}
				this.monitoredTellTaleIds = ids;

			} catch (Exception e) {
				System.err.println("TellTaleStateFmsAlgorithm Data konnte nicht geparst werden");
			}
			
		}
		
		return this.monitoredTellTaleIds;
		
	}
	
	/**
	 * Is called as soon as the persistencer is set.
	 * If monitored tell tale IDs are defined, a {@link de.obvitix.mobile.fms.algorithm.telltale.TellTaleStateTimeFmsAlgorithm TellTaleStateTimeFmsAlgorithm}
	 * is created for each ID and each state that we want to monitor (described by {@link #MonitoredTellTaleStates MonitoredTellTaleStates}).
	 */
	private void init(){
		final int[] ids = this.getMonitoredTellTaleIDs();
		if (null != ids) {
			// Each ID gets five adjacent timers, one per entry of MonitoredTellTaleStates.
			for( int id : ids ) {
				for( TellTaleState ttstate:MonitoredTellTaleStates ) {
					timers.add( new TellTaleStateTimeFmsAlgorithm( id, ttstate ) );
				}
			}
		}
	}

	/**
	 * @return always null.
	 */
	@Override
	public String getResult() {
		return null;
	}

	/**
	 * @return always 0.
	 */
	@Override
	protected double getResultValue() {
		return 0;
	}

	@Override
	public void reset() {
		for(TellTaleStateTimeFmsAlgorithm t:timers){
			t.reset();
		}
	}

	@Override
	public void setData(IFmsData fmsData) {
		for(TellTaleStateTimeFmsAlgorithm t:timers){
			t.setData(fmsData);
		}
	}

	@Override
	public void setPersistencer(IExtendedPersistencer persistencer) {
		super.setPersistencer(persistencer);
		// Timers exist only after this runs. Until then setData does nothing and setResult reports
		// an empty list.
		init();
	}

	@Override
	public void setResult(IEcoCluster ecoCluster) {
		// LinkedHashMap keeps the entries in the order the IDs were configured.
		LinkedHashMap<Integer, ITellTaleStateDurationsEntry> list = new LinkedHashMap<Integer, ITellTaleStateDurationsEntry>();

		// Transform  TellTaleStateTimeFmsAlgorithm objects to TellTaleStateDurationsEntries
		for(TellTaleStateTimeFmsAlgorithm t:timers){
			// add data to list
			if (!list.containsKey( t.requiredTellTaleID )) {
				// There is one entry per ID, and the five timers of that ID fill its separate
				// duration fields.
				list.put( t.requiredTellTaleID, factory.createTellTaleStateDurationsEntry() );
			}
			ITellTaleStateDurationsEntry entry = list.get( t.requiredTellTaleID ); // is not null
			entry.setTellStateID( t.requiredTellTaleID );
			switch (t.requiredTellTaleState) {
			case Off:
				// Each read also resets the timer, so the next setResult starts counting from
				// zero.
				entry.setOffDuration( t.getResultAsDurationAndReset() );
				break;
			case Info:
				entry.setInfoDuration( t.getResultAsDurationAndReset() );
				break;
			case Yellow:
				entry.setYellowDuration( t.getResultAsDurationAndReset() );
				break;
			case Red:
				entry.setRedDuration( t.getResultAsDurationAndReset() );
				break;
			case NotAvailable:
				entry.setNotAvailableDuration( t.getResultAsDurationAndReset() );
				break;
			}
		}
		
		// Remove all entries that have no durations other than "not available"
		ArrayList<ITellTaleStateDurationsEntry> removeList = new ArrayList<ITellTaleStateDurationsEntry>();
		// An ID that was seen only as "not available" is dropped from the report.
		for( ITellTaleStateDurationsEntry entry:list.values() ) {
			if (!entry.hasDurationsOtherNotAvailable()) removeList.add( entry );
		}
		for(ITellTaleStateDurationsEntry remove : removeList) {
			list.values().remove( remove );
		}

		ArrayList<ITellTaleStateDurationsEntry> listed = new ArrayList<ITellTaleStateDurationsEntry>(list.values());
		ecoCluster.setTellTaleStateEntrys(listed);

	}
	

}
