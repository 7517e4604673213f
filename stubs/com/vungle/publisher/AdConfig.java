/* Stand-in for the Vungle SDK (com.vungle.publisher): play options; the adapter sets none, so it is empty. */
package com.vungle.publisher;

public class AdConfig {
}
