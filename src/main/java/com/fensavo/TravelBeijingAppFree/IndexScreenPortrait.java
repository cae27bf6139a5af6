package com.fensavo.TravelBeijingAppFree;

/**
 * Behaves exactly like IndexScreen but has its own component name.
 */
public class IndexScreenPortrait extends IndexScreen {

}
