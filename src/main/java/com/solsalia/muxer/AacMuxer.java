/*
 * Wraps raw encoded AAC frames in 7-byte ADTS headers and appends them to a file, giving a
 * playable .aac stream. The sampling rate is checked against the AAC index table when the muxer is
 * built. start must open the file before any writeSampleData call, and stop closes it. Profile and
 * channel count are fixed at AAC LC and mono.
 */
package com.solsalia.muxer;

import android.media.MediaCodec;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AacMuxer {

	// Sampling rates supported by AAC
	private static final int[] SAMPLE_RATES = new int[] { 96000, 88200, 64000, 48000, 44100, 32000, 24000,
			22050, 16000, 12000, 11025, 8000, 7350 };

	private FileOutputStream out;
	private String path;
	/**
	 * Holds one header plus one frame, which is why it is 7 bytes longer than bufferSize.
	 */
	private byte[] buffer;

	private int profile = 2; // AAC LC
	private int samplingRateIndex = 4; // 44100
	private int channelCount = 1; // Mono

	public AacMuxer(String path, int bufferSize, int samplingRate) {
		this.path = path;
		buffer = new byte[bufferSize + 7];

		// Throws IllegalArgumentException for any rate not in the table. 44100 maps to index 4.
		samplingRateIndex = findSamplingRateIndex(samplingRate);
	}

	private int findSamplingRateIndex(int samplingRate) {
		for (int i = 0; i < SAMPLE_RATES.length; i++) {
			if (SAMPLE_RATES[i] == samplingRate) {
				return i;
			}
		}
		throw new IllegalArgumentException(String.format(
				"Sample rate %s not supported", samplingRate));
	}

	public void start() throws FileNotFoundException {
		Log.i("AACMuxer", "Writing file " + path);

		out = new FileOutputStream(path);
		onOpened();
	}

	public void stop() throws IOException {
		if (out != null) {
			out.close();
		}
	}

	private void onOpened()  {
	}

	public void writeSampleData(int bufferIndex, ByteBuffer encodedData,
			MediaCodec.BufferInfo bufferInfo) throws IOException {
		
		// Frame length in the header counts the 7 header bytes as well as the payload.
		writeAdtsHeader(buffer, bufferInfo.size + 7);
		
		// A frame larger than bufferSize does not fit after the header, and this get then throws
		// IndexOutOfBoundsException.
		encodedData.get(buffer, 7, bufferInfo.size);
		out.write(buffer, 0, bufferInfo.size + 7);
	}

	/**
	 * Fill in ADTS header
	 */
	private void writeAdtsHeader(byte[] packet, int packetLen) {
	    packet[0] = (byte) 0xFF;	// 11111111 	= syncword
	    packet[1] = (byte) 0xF9;	// 1111 1 00 1	= syncword, MPEG-2, layer 0, no CRC
	    // Packs profile-1 into the top 2 bits, the 4-bit rate index next, and the high bit of the
	    // 3-bit channel count last.
	    packet[2] = (byte) (((profile-1)<<6) + (samplingRateIndex<<2) +(channelCount>>2));
	    // The 13-bit frame length is split over three bytes: bits 11-12 here, bits 3-10 in the
	    // next byte, and bits 0-2 in the byte after. A 100-byte payload gives a length of 107, so
	    // mono yields 64, 13 and (3<<5)+0x1F = 127.
	    packet[3] = (byte) (((channelCount&3)<<6) + (packetLen>>11));
	    packet[4] = (byte) ((packetLen&0x7FF) >> 3);
	    packet[5] = (byte) (((packetLen&7)<<5) + 0x1F);
	    packet[6] = (byte) 0xFC;
	}

}
