/* Stand-in for the Oppo ad SDK (com.oppo.mobad.api.params): a creative file of a native ad; no real ads. */
package com.oppo.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
