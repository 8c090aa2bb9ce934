/*
 * Holds a byte array, either read whole from a stream or wrapped as given, and exposes its bytes
 * to scripts as numbers. Reads give 0..255 by default or -128..127 after setSigned(true). Writes
 * keep the low eight bits, so 200 is stored as byte -56 and reads back as 200, or as -56 when
 * signed.
 */
package com.jalvelor.javascript.bridge.io.impl;

import com.jalvelor.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.mozilla.javascript.Context;

public class ByteArrayImpl {

  boolean isSigned=false; 
  byte[] bytes;

  public ByteArrayImpl(InputStream is) throws IOException {
    byte[] buffer=new byte[1024];
    ByteArrayOutputStream bas=new ByteArrayOutputStream();
    int len;
    try {
      // read returns -1 only at end of stream, and the finally block closes the stream even when
      // reading fails.
      while ( (len = is.read(buffer)) >= 0) {
        bas.write(buffer, 0, len);
      }
    } finally {
      is.close();
    }
    bas.close();
    this.bytes=bas.toByteArray();
  }

  public ByteArrayImpl(byte[] ba) {
    // Keeps the given array itself, so later changes through put show up in the caller's array and
    // in getBytes.
    this.bytes=ba;
  }

  public Object get(int index) {
    // return a number
    if (index >= 0 && index < bytes.length)  {
      return new Integer(isSigned ? (int)bytes[index] : bytes[index] & 0xFF);
    }
    return Context.getUndefinedValue();
  }

  public void put(int index,Object obj) {
    // out of range values are rejected, not truncated
    Float f=new Float(obj.toString());
    int I=f.intValue();
    if (I < -127 || I > 255) {
      Logger.error("byte value:'{}' out of range",new Integer(I));
      return;
    }
    this.bytes[index]=f.byteValue();
  }

  public long getLength() {
    return this.bytes.length;
  }

  public void setSigned(boolean b) {
    this.isSigned=b;
  }

  public boolean getSigned() {
    return this.isSigned;
  }

  public byte[] getBytes() {
    return this.bytes;
  }

  public byte[] getRange(int start,int count) {
    byte[] newbytes=new byte[count];
    int i=0;
    int j=0;
    for (i=start;i<start+count;i++) {
      newbytes[j++]=this.bytes[i]; 
    }
    return newbytes;
  }

}
