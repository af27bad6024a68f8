/*
 * Holds one request/response step of a command, serializable both through Java serialization and
 * as XML through Simple XML annotations. A sub-command is created with its request, later given a
 * response, and flagged done by setDone.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.commands;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * strict = false lets Simple XML skip XML elements and attributes that have no matching field
 * instead of failing.
 */
@Root(name = "CangineSubCommand", strict = false)
@Order(elements = {"Request", "Response"})
public class CangineSubCommand implements Serializable{
	private static final long serialVersionUID = -8239253213145808857L;
	@Element(name = "Request", required = false)
	private CangineRequest request;
	@Element(name = "Response", required = false)
    private CangineResponse response; 
	// Optional attribute, so XML without it leaves the field at false.
	@Attribute(required = false)
	private boolean isDone = false;
	
	// Leaves request and response null and isDone false.
	public CangineSubCommand(){}
	
	public CangineRequest getRequest(){
		return request;
	}
	
	public CangineResponse getResponse(){
		return response;
	}
	
	public boolean isDone(){
		return isDone;
	}
	
	public void setDone(boolean isDone){
		this.isDone = isDone;
	}
	
	public void setRequest(CangineRequest request){
		this.request = request;
	}
	
	public void setResponse(CangineResponse response){
		this.response = response;
	}
	
	// Sets only the request; the response stays null and isDone false until set.
	public CangineSubCommand(CangineRequest request){
		setRequest(request);
	}
}
