package com.jalvelor.javascript.bridge.io;

import com.jalvelor.javascript.bridge.TRMScriptableObject;
import com.jalvelor.javascript.bridge.io.impl.ByteArrayImpl;

import org.mozilla.javascript.Scriptable;

/**
 * Script-facing wrapper around a ByteArrayImpl: the bytes of a file, an HTTP response or a binary
 * column, read and written as numbers through [i].
 */
public class ByteArray extends TRMScriptableObject {

  private ByteArrayImpl bytes;

  public void jsConstructor(Object data) {
    if (data instanceof byte[])
      this.bytes = new ByteArrayImpl((byte[]) data);
  }

  public byte[] getBytes() {
    return bytes.getBytes();
  }

  public double jsGet_length() {
    return bytes.getLength();
  }

  public boolean jsGet_signed() {
    return bytes.getSigned();
  }

  public void jsSet_signed(boolean signed) {
    bytes.setSigned(signed);
  }

  public Object get(int index, Scriptable start) {
    if (bytes == null)
      return super.get(index, start);
    return bytes.get(index);
  }

  public void put(int index, Scriptable start, Object value) {
    if (bytes == null)
      super.put(index, start, value);
    else
      bytes.put(index, value);
  }

  public boolean has(int index, Scriptable start) {
    return bytes != null && index >= 0 && index < bytes.getLength();
  }
}
