package com.fenvolin.lib.link.api;

/**
 * Connection state listener kept by LinkHelper; no state change is reported to it yet.
 */
public interface ILinkConnectListener {
}
