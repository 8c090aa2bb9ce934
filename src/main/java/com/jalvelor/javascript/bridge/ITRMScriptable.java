package com.jalvelor.javascript.bridge;

/**
 * Marker interface for classes usable from the JavaScript bridge.
 */
public interface ITRMScriptable {
}
