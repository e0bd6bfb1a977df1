/*
 * Scales PCM samples in place by a gain in decibels, clipping results to the sample type's range.
 * Data can be 16-bit little-endian samples inside a byte array, signed 8-bit bytes, or a
 * ShortBuffer, and the buffers are changed in place.
 */
package com.solsalia.volume;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class VolumeController {

	private int gain;
	private int bitDepth;

	/**
	 * Creates controller with desired gain level and bit depth
	 */
	public VolumeController(int gain, int bitDepth) {
		this.gain = gain;
		this.bitDepth = bitDepth;
	}

	private boolean isAmplified() {
		return (gain != 0);
	}

	private double getGainFactor() {
		if (gain != 0) {
			// Doubling per 6.014 dB: gain 6 gives about 1.997 and gain 12 about 3.99. A negative
			// gain gives a factor below 1.
			return Math.pow(2, ((double) gain) / 6.014);
		}
		return 1;
	}

	private byte scaleByte(byte sample) {

		int out = sample;

		if (isAmplified()) {
			// Truncates toward zero and then clips. Sample 100 at gain 6 gives 199, still within
			// the byte range.
			out = (int) ((double) sample * getGainFactor());
			if (out > Byte.MAX_VALUE)
				out = Byte.MAX_VALUE;
			if (out < Byte.MIN_VALUE)
				out = Byte.MIN_VALUE;
		}

		return (byte) out;
	}

	private short scaleShort(short sample) {

		int out = sample;

		if (isAmplified()) {
			// Sample 20000 at gain 6 gives about 39936, which is clipped to 32767.
			out = (int) ((double) sample * getGainFactor());
			if (out > Short.MAX_VALUE)
				out = Short.MAX_VALUE;
			if (out < Short.MIN_VALUE)
				out = Short.MIN_VALUE;
		}

		return (short) out;
	}

	public void processBytes(byte[] buf) {
		if (bitDepth == 16) {
			// Views the array as little-endian shorts, so writes go straight back into buf. A
			// trailing odd byte is not scaled.
			ShortBuffer shortBuf = ByteBuffer.wrap(buf)
					.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
			for (int i = 0; i < shortBuf.limit(); i++) {
				shortBuf.put(i, scaleShort(shortBuf.get(i)));
			}
		} else {
			for (int i = 0; i < buf.length; i++) {
				buf[i] = scaleByte(buf[i]);
			}
		}
	}

	public void processShorts(ShortBuffer buf) {
		if (bitDepth == 16) {
			// Absolute get and put leave the buffer's position unchanged. Any bit depth other than
			// 16 leaves the data untouched.
			for (int i = 0; i < buf.limit(); i++) {
				buf.put(i, scaleShort(buf.get(i)));
			}
		}
	}

}
