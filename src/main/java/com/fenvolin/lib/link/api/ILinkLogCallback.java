package com.fenvolin.lib.link.api;

/**
 * The log output LinkHelper keeps (setLogCallback); the link logs go to android.util.Log.
 */
public interface ILinkLogCallback {
}
