/* Stand-in for the Xiaomi ad SDK (com.xiaomi.ad.common.pojo): error kinds; no real ads. */
package com.xiaomi.ad.common.pojo;

public enum AdError {
    ERROR_NO_AD
}
