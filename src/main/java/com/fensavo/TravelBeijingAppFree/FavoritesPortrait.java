package com.fensavo.TravelBeijingAppFree;

/**
 * Behaves exactly like Favorites but has its own component name.
 */
public class FavoritesPortrait extends Favorites {

}
