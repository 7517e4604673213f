/* Stand-in for the Tapjoy SDK (com.tapjoy): action request type only, no real ads. */
package com.tapjoy;

public interface TJActionRequest {
}
