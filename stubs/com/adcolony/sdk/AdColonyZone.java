/* Stand-in for the AdColony SDK (com.adcolony.sdk): a zone that could not be filled, no real ads. */
package com.adcolony.sdk;

public class AdColonyZone {

    AdColonyZone() {
    }
}
