/*
 * Stand-in for ExoPlayer 2's ParsableBitArray (exoplayer-core, not served): reads a byte array bit
 * by bit, most significant bit first.
 */
package com.google.android.exoplayer2.util;

public final class ParsableBitArray {

  public final byte[] data;
  private int bitPosition;

  public ParsableBitArray(byte[] data) {
    this.data = data;
  }

  /** Position in bits. */
  public void setPosition(int position) {
    bitPosition = position;
  }

  public void skipBits(int numBits) {
    // No bounds check here; ExoPlayer's skipBits checks the new position.
    bitPosition += numBits;
  }

  /** Reads up to 32 bits as an unsigned value. */
  public int readBits(int numBits) {
    int value = 0;
    for (int i = 0; i < numBits; i++, bitPosition++) {
      value = (value << 1) | ((data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1);
    }
    return value;
  }
}
