/*
 * Stand-in for ExoPlayer 2's ParsableByteArray (exoplayer-core, not served): reads a byte array
 * from a moving position up to its end.
 */
package com.google.android.exoplayer2.util;

public final class ParsableByteArray {

  public final byte[] data;
  private int position;

  public ParsableByteArray(byte[] data) {
    this.data = data;
  }

  public void setPosition(int position) {
    // Unchecked here; ExoPlayer's requires a position from 0 to the limit.
    this.position = position;
  }

  public int bytesLeft() {
    return data.length - position;
  }

  public int readUnsignedByte() {
    return data[position++] & 0xFF;
  }

  public void readBytes(byte[] buffer, int offset, int length) {
    System.arraycopy(data, position, buffer, offset, length);
    position += length;
  }
}
