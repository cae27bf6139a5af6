package com.fensavo.TravelBeijingAppFree;

/**
 * The A-Z index page, shown like any other page.
 */
public class IndexScreen extends TravelApp {

}
