/*
 * Portrait variant of the table of contents, inheriting all behaviour.
 */
package com.fensavo.TravelBeijingAppFree;

public class ListestPortrait extends Listest {

}
