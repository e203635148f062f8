/*
 * Holds one low-fare price entry as a plain mutable value: a flight time and fare key as strings,
 * and fare, tax and discount amounts as doubles, each with a getter and setter.
 */
package com.dorlefen.it.nokairapp.database;

public class LowFarePrice {

	private String flighTime, fareKey;
	/**
	 * Amounts are stored as given, with no currency or rounding applied here; any total of fare,
	 * tax and discount is left to callers.
	 */
	private double fareAmount, taxAmount, discount;
	
	public LowFarePrice(String flighTime, String fareKey,
			double fareAmount, double taxAmount, double discount) {
		super();
		this.flighTime = flighTime;
		this.fareKey = fareKey;
		this.fareAmount = fareAmount;
		this.taxAmount = taxAmount;
		this.discount = discount;
	}

	public String getFlighTime() {
		return flighTime;
	}

	public void setFlighTime(String flighTime) {
		this.flighTime = flighTime;
	}

	public String getFareKey() {
		return fareKey;
	}

	public void setFareKey(String fareKey) {
		this.fareKey = fareKey;
	}

	public double getFareAmount() {
		return fareAmount;
	}

	public void setFareAmount(double fareAmount) {
		this.fareAmount = fareAmount;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}
}
