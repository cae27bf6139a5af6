package com.fensavo.TravelBeijingAppFree;

/**
 * Behaves exactly like MapScreen but has its own component name.
 */
public class MapScreenPortrait extends MapScreen {

}
