/*
 * Carries one reading of vehicle and tachograph values (speeds, distances, per-driver status
 * codes, driver card details and the tachograph time) and turns it into JSON for publishing. The
 * numeric fields are boxed types, so an unset value stays null and, under Gson's default settings,
 * is left out of the JSON instead of being written as 0. The setters trim text and copy dates
 * before they store them; values that Gson fills in by reflection bypass the setters.
 */
package com.pritalia.app.spedionintegration.mqttmodel;

import com.pritalia.app.spedionintegration.ObvitixGsonBuilder;

import java.io.Serializable;
import java.util.Date;

import com.google.gson.Gson;

public class D8Data implements Serializable, Publishable {

	/**
	 * Static, so Gson does not write it to the JSON; it only fixes the Java serialization form.
	 */
	private static final long serialVersionUID = 1977991811416552959L;

	private Float d8EngineSpeed;
	private Integer d8TcoDriver1Present;
	private Integer d8TcoDriver1TimeStatus;
	private Integer d8TcoDriver1WorkStatus;
	private Integer d8TcoDriver2Present;
	private Integer d8TcoDriver2TimeStatus;
	private Integer d8TcoDriver2WorkStatus;
	private Float d8TotalDistance;
	private Float d8VehicleSpeed;
	private String tcoDriver1CardCountry;
	private String tcoDriver1CardType;
	private String tcoDriver1Id;
	private String tcoDriver2Id;
	private Date tcoTime;
	private Float tripDistance;
	private String vehicleIdentifier;
	private String vehicleRegistration;

	public Float getD8EngineSpeed() {
		return d8EngineSpeed;
	}

	public Integer getD8TcoDriver1Present() {
		return d8TcoDriver1Present;
	}

	public Integer getD8TcoDriver1TimeStatus() {
		return d8TcoDriver1TimeStatus;
	}

	public Integer getD8TcoDriver1WorkStatus() {
		return d8TcoDriver1WorkStatus;
	}

	public Integer getD8TcoDriver2Present() {
		return d8TcoDriver2Present;
	}

	public Integer getD8TcoDriver2TimeStatus() {
		return d8TcoDriver2TimeStatus;
	}

	public Integer getD8TcoDriver2WorkStatus() {
		return d8TcoDriver2WorkStatus;
	}

	public Float getD8TotalDistance() {
		return d8TotalDistance;
	}

	public Float getD8VehicleSpeed() {
		return d8VehicleSpeed;
	}

	public String getTcoDriver1CardCountry() {
		return tcoDriver1CardCountry;
	}

	public String getTcoDriver1CardType() {
		return tcoDriver1CardType;
	}

	public String getTcoDriver1Id() {
		return tcoDriver1Id;
	}

	public String getTcoDriver2Id() {
		return tcoDriver2Id;
	}

	public Date getTcoTime() {
		// Copies the stored date so callers cannot change it; tcoTime must be set first, because
		// getTime on a null field throws.
		return new Date(tcoTime.getTime());
	}

	public Float getTripDistance() {
		return tripDistance;
	}

	public String getVehicleIdentifier() {
		return vehicleIdentifier;
	}

	public String getVehicleRegistration() {
		return vehicleRegistration;
	}

	public void setD8EngineSpeed(Float d8EngineSpeed) {
		this.d8EngineSpeed = d8EngineSpeed;
	}

	public void setD8TcoDriver1Present(Integer d8TcoDriver1Present) {
		this.d8TcoDriver1Present = d8TcoDriver1Present;
	}

	public void setD8TcoDriver1TimeStatus(Integer d8TcoDriver1TimeStatus) {
		this.d8TcoDriver1TimeStatus = d8TcoDriver1TimeStatus;
	}

	public void setD8TcoDriver1WorkStatus(Integer d8TcoDriver1WorkStatus) {
		this.d8TcoDriver1WorkStatus = d8TcoDriver1WorkStatus;
	}

	public void setD8TcoDriver2Present(Integer d8TcoDriver2Present) {
		this.d8TcoDriver2Present = d8TcoDriver2Present;
	}

	public void setD8TcoDriver2TimeStatus(Integer d8TcoDriver2TimeStatus) {
		this.d8TcoDriver2TimeStatus = d8TcoDriver2TimeStatus;
	}

	public void setD8TcoDriver2WorkStatus(Integer d8TcoDriver2WorkStatus) {
		this.d8TcoDriver2WorkStatus = d8TcoDriver2WorkStatus;
	}

	public void setD8TotalDistance(Float d8TotalDistance) {
		this.d8TotalDistance = d8TotalDistance;
	}

	public void setD8VehicleSpeed(Float d8VehicleSpeed) {
		this.d8VehicleSpeed = d8VehicleSpeed;
	}

	public void setTcoDriver1CardCountry(String tcoDriver1CardCountry) {
		// The argument must not be null; trim removes leading and trailing whitespace, so " X1 "
		// is stored as "X1".
		this.tcoDriver1CardCountry = tcoDriver1CardCountry.trim();
	}

	public void setTcoDriver1CardType(String tcoDriver1CardType) {
		this.tcoDriver1CardType = tcoDriver1CardType.trim();
	}

	public void setTcoDriver1Id(String tcoDriver1Id) {
		this.tcoDriver1Id = tcoDriver1Id.trim();
	}

	public void setTcoDriver2Id(String tcoDriver2Id) {
		// Unlike the other text setters, this one accepts null and stores null instead of
		// throwing.
		this.tcoDriver2Id = tcoDriver2Id == null ? null : tcoDriver2Id.trim();
	}

	public void setTcoTime(Date tcoTime) {
		// Stores a copy so later changes to the caller's Date do not alter this object; a null
		// argument throws.
		this.tcoTime = new Date(tcoTime.getTime());
	}

	public void setTripDistance(Float tripDistance) {
		this.tripDistance = tripDistance;
	}

	public void setVehicleIdentifier(String vehicleIdentifier) {
		// Trimmed like the other text setters; null is not accepted here.
		this.vehicleIdentifier = vehicleIdentifier.trim();
	}

	public void setVehicleRegistration(String vehicleRegistration) {
		this.vehicleRegistration = vehicleRegistration.trim();
	}

	/**
	 * Builds a new serializer on each call through ObvitixGsonBuilder.getGson
	 */
	@Override
	public String toJson() {
		Gson gson = ObvitixGsonBuilder.getGson();
		String json = gson.toJson(this);
		return json;
	}

}
