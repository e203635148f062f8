/*
 * Holds one flight's seat-selection data: the flight number, departure and destination airport
 * strings, a passenger count and a list of FlightSeatPassenger entries. Every field is set in the
 * constructor and can be read or replaced through its getter and setter, with no checks on any
 * value.
 */
package com.dorlefen.it.nokairapp.commonutility;

import java.util.List;

public class FlightSeatSelection {

    private String flightNo;
    private String departAirPort;
    private String destinationAirport;
    /**
     * Kept apart from the list; nothing here keeps this count equal to the list's size.
     */
    private int passNo;
    private List<FlightSeatPassenger> flightSeatPassengerList;

    /**
     * Stores the list reference as given, so later changes the caller makes to that list show
     * through getFlightSeatPassengerList; null is accepted for every object field.
     */
    public FlightSeatSelection(String flightNo, String departAirPort, String destinationAirport, int passNo,
                               List<FlightSeatPassenger> flightSeatPassengerList) {
        this.flightNo = flightNo;
        this.departAirPort = departAirPort;
        this.destinationAirport = destinationAirport;
        this.passNo = passNo;
        this.flightSeatPassengerList = flightSeatPassengerList;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getDepartAirPort() {
        return departAirPort;
    }

    public void setDepartAirPort(String departAirPort) {
        this.departAirPort = departAirPort;
    }

    public String getDestinationAirport() {
        return destinationAirport;
    }

    public void setDestinationAirport(String destinationAirport) {
        this.destinationAirport = destinationAirport;
    }

    public int getPassNo() {
        return passNo;
    }

    public void setPassNo(int passNo) {
        this.passNo = passNo;
    }

    public List<FlightSeatPassenger> getFlightSeatPassengerList() {
        return flightSeatPassengerList;
    }

    public void setFlightSeatPassengerList(List<FlightSeatPassenger> flightSeatPassengerList) {
        this.flightSeatPassengerList = flightSeatPassengerList;
    }
}
