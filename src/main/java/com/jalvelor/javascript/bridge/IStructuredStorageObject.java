package com.jalvelor.javascript.bridge;

/**
 * Marker interface for objects that can be held in structured storage.
 */
public interface IStructuredStorageObject {
}
