/*
 * Holds one passenger's name, membership codes, pass code and seat choice, with the seat's booking
 * type and price. It has only plain getters and setters and checks none of its values.
 */
package com.dorlefen.it.nokairapp.commonutility;

public class FlightSeatPassenger {

	/**
	 * Keeps its capitalised name; the constructor and setPaxNo assign it without "this." because
	 * no parameter shadows it.
	 */
	private int PaxNo;
	private String titleName; // M. Mrs.
	private String firstName; // first name
	private String lastName; // last name
	private String memberType;
	private String memberCode;// member ID
	private String passCode;
	private String seatNo; // seat No
	private String seatTypeBook;
	private double seatPrice;
	
	/**
	 * Sets every field except memberType and seatTypeBook, which stay null, and seatPrice, which
	 * stays 0.0, until their setters run.
	 */
	public FlightSeatPassenger(int paxNo, String titleName, String firstName,
			String lastName, String seatNo, String memberCode, String passCode) {
		PaxNo = paxNo;
		this.titleName = titleName;
		this.firstName = firstName;
		this.lastName = lastName;
		this.seatNo = seatNo;
		this.memberCode = memberCode;
		this.passCode = passCode;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getSeatNo() {
		return seatNo;
	}
	public void setSeatNo(String seatNo) {
		this.seatNo = seatNo;
	}
	public int getPaxNo() {
		return PaxNo;
	}
	/**
	 * No range check is made, so any int, including 0 or a negative number, is stored.
	 */
	public void setPaxNo(int paxNo) {
		PaxNo = paxNo;
	}
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	public String getMemberCode() {
		return memberCode;
	}
	public void setMemberCode(String memberCode) {
		this.memberCode = memberCode;
	}
	public String getPassCode() {
		return passCode;
	}
	public void setPassCode(String passCode) {
		this.passCode = passCode;
	}
	public String getSeatTypeBook() {
		return seatTypeBook;
	}
	public void setSeatTypeBook(String seatTypeBook) {
		this.seatTypeBook = seatTypeBook;
	}
	public double getSeatPrice() {
		return seatPrice;
	}
	/**
	 * The price is not validated, so a negative value or NaN is stored as given.
	 */
	public void setSeatPrice(double seatPrice) {
		this.seatPrice = seatPrice;
	}
	public String getMemberType() {
		return memberType;
	}
	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

}
