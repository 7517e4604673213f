package com.valretix.adutil.parser;

/**
 * The bean a native platform fills and caches; an app passes the same object back to show and click.
 */
public class NativeAdBean extends NativeAdBeanPro {
}
