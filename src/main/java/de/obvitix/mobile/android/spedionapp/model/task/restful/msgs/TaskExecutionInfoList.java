/*
 * Result message carrying task execution infos of two kinds, driver based and vehicle based.
 * Through the union mapping, Simple picks the concrete class for each XML element and writes the
 * list inline, with no wrapper element. The list stays null until something is added or
 * deserialized. toXml serializes the whole object back to an XML string through
 * SimpleXMLSerializer.
 */
package de.obvitix.mobile.android.spedionapp.model.task.restful.msgs;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.stream.NodeException;
import org.xmlpull.v1.XmlPullParserException;

@Root(name="TaskExecutionInfoList",strict=false)
public class TaskExecutionInfoList extends AbstractResult implements Serializable {

	private static final long serialVersionUID = -5834204991059689055L;
	
	/**
	 * Both union entries are optional, so a document without any info elements leaves the field
	 * null rather than empty.
	 */
	@ElementListUnion({
	    @ElementList(type=DriverBasedTaskExecutionInfo.class, inline = true, required = false),
	    @ElementList(type=VehicleBasedTaskExecutionInfo.class, inline = true, required = false)
	})
	private ArrayList<TaskExecutionInfo> taskExecutionInfos;


	
	/**
	 * Creates the list on first use, so a freshly built instance can be filled.
	 * getTaskExecutionInfos still returns null if nothing was added.
	 */
	public void addTaskExecutionInfos(TaskExecutionInfo info) {
		if (taskExecutionInfos == null) {
			taskExecutionInfos = new ArrayList<TaskExecutionInfo>();
		}
		taskExecutionInfos.add(info);
		
	}

	/**
	 * @return the taskExecutionInfos
	 */
	public ArrayList<TaskExecutionInfo> getTaskExecutionInfos() {
		return taskExecutionInfos;
	}

	/**
	 * @param taskExecutionInfos the taskExecutionInfos to set
	 */
	public void setTaskExecutionInfos(ArrayList<TaskExecutionInfo> taskExecutionInfos) {
		this.taskExecutionInfos = taskExecutionInfos;
	}
	
	public String toXml() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, XMLStreamException, ConvertException, PersistenceException, NodeException, XmlPullParserException {
		return SimpleXMLSerializer.serializeToString(this);
	}

	

}
