/* Stand-in for the Mobvista SDK (com.mobvista.msdk.out): a frame of ads, unused here; no real ads. */
package com.mobvista.msdk.out;

public class Frame {
}
