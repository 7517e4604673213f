/* Stand-in for the IronSource SDK (com.ironsource.mediationsdk.model): reward placement, no real ads. */
package com.ironsource.mediationsdk.model;

public class Placement {

    private final String mName;

    public Placement(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return "Placement{" + mName + "}";
    }
}
