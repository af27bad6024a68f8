/*
 * Keeps processing definition entries keyed by event type and workflow; the setter builds this map
 * from the deserialized list and the getter returns it as a list. getEntryByType tries an exact
 * type and workflow match, then the type with a null workflow, and finally parses a built-in
 * default definition. Lookups depend on the inner key class's equals and hashCode.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simpleframework.xml.ElementList;

public abstract class AbstractProcessingDefinition {
	private HashMap<ProcessingDefinitionEntryAccessor,ProcessingDefinitionEntry> map;

		/**
		 * Built-in definition of type -1 with five states, parsed again on each fallback.
		 */
		private final static String DEFAULTProcessingDefintion = ""
				+ "<ProcessingDefintion type=\"-1\" typeLabel=\"Unbekannt\" typeIconName=\"ic_help\" >"
				+ "<State id=\"70\" label=\"Aktivieren\"/>" + "<State id=\"80\" label=\"Angekommen\"/>"
				+ "<State id=\"85\" label=\"Beginne\"/>" + "<State id=\"90\" label=\"Ende\"/>"
				+ "<State id=\"100\" label=\"Fertig\"/>" + "</ProcessingDefintion>";

		/**
		 * Returns a new entry per call, or null after logging if parsing fails, so getEntryByType
		 * can return null.
		 */
		private static ProcessingDefinitionEntry getDefaultProcessingDefinitionEntry() {
			try {
				ProcessingDefinitionEntry entry = SimpleXMLSerializer.deserializeFromString(ProcessingDefinitionEntry.class, AbstractProcessingDefinition.DEFAULTProcessingDefintion);
				return entry;
			} catch (Exception e) {
				LogEx.e(e);
				return null;
			}
		}
		
		/**
		 * Gibt den richtigen {@link ProcessingDefinitionEntry} anhand des Typs zurück.
		 * Ein Eintrag mit passendem onWorkflow wird priorisiert, sonst wird der Eintrag
		 * mit onWorkflow = null verwendet, zuletzt der Standard-Eintrag
		 * @param eventType Art des Ereignisses
		 * @param onWorkflow Workflow des Eintrags
		 * @return {@link ProcessingDefinitionEntry} für das Ereignis
		 */
		public ProcessingDefinitionEntry getEntryByType(int eventType, String onWorkflow) {
			// Example: type 3 with workflow "A" tries key (3,"A"), then (3,null); with a null
			// workflow both lookups use the same key.
			ProcessingDefinitionEntry entry = this.map.get(new ProcessingDefinitionEntryAccessor(eventType,onWorkflow));
			if (entry != null)
				return entry;
			
			entry = this.map.get(new ProcessingDefinitionEntryAccessor(eventType,null));
			if (entry != null)
				return entry;

			LogEx.w("Kein ProcessingDefinitionEntry für Type " + eventType + " gefunden");

			return getDefaultProcessingDefinitionEntry();
		}

		@ElementList(inline = true, name = "ProcessingDefintion")
		public List<ProcessingDefinitionEntry> getProcessingDefintion() {
			if (map == null)
				return null;
			
			// A copy in HashMap order, which is not defined; changing the list leaves the map
			// untouched.
			return new ArrayList<ProcessingDefinitionEntry>(map.values());
		}

		@ElementList(inline = true, name = "ProcessingDefintion")
		public void setProcessingDefintion(List<ProcessingDefinitionEntry> processingDefintion) {
			// A null list keeps the previous map; entries sharing a key leave only the later one.
			if (processingDefintion != null) {
				this.map = new HashMap<ProcessingDefinitionEntryAccessor,ProcessingDefinitionEntry>();
				for (ProcessingDefinitionEntry entry : processingDefintion) {
					this.map.put(new ProcessingDefinitionEntryAccessor(entry), entry);
				}
			}
		}
		
		private class ProcessingDefinitionEntryAccessor {
			public int type;
			public String onWorkflow;

			public ProcessingDefinitionEntryAccessor(ProcessingDefinitionEntry entry){
				this(entry.type,entry.onWorkflow);
			}
			
			public ProcessingDefinitionEntryAccessor(int type, String onWorkflow) {
				super();
				this.type = type;
				this.onWorkflow = onWorkflow;
			}

			@Override
			public boolean equals(Object obj) {
				if (!(obj instanceof ProcessingDefinitionEntryAccessor))
					return false;
				
				ProcessingDefinitionEntryAccessor param = (ProcessingDefinitionEntryAccessor)obj;
				
				if (this.type != param.type)
					return false;
				
				// Two null workflows are equal, while exactly one null workflow makes the keys
				// differ.
				if (this.onWorkflow != null || param.onWorkflow != null){
					if (this.onWorkflow == null)
						return false;
					
					if (param.onWorkflow == null)
						return false;
					
					if (!this.onWorkflow.equals(param.onWorkflow))
						return false;
				}
				
				return true;
			}
			
			@Override
			public int hashCode() {
				final int prime = 31;
				int result = 17;
				// Equal keys give equal hashes. Example: type 2 with a null workflow gives
				// 31*(17+2)+0 = 589.
				result = result + type;
				result = prime * result + ((onWorkflow == null) ? 0 : onWorkflow.hashCode());
				
				return result;
			}
			
		}
}
