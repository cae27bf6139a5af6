package com.fensavo.TravelBeijingAppFree;

/**
 * Behaves exactly like TravelApp but has its own component name.
 */
public class TravelAppPortrait extends TravelApp {

}
