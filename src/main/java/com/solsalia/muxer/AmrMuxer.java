/*
 * Writes an AMR file made of the 6-byte "#!AMR\n" magic followed by the raw encoded frames copied
 * through as they arrive. start opens the file and writes the magic, so it must come before
 * writeSampleData. stop closes the file.
 */
package com.solsalia.muxer;

import android.media.MediaCodec;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class AmrMuxer {

	private FileOutputStream out;
	private String path;
	private byte[] buffer = new byte[1024];

	private byte[] amrHeader = new byte[] { '#', '!', 'A', 'M', 'R', '\n' };

	public AmrMuxer(String path) {
		this.path = path;
	}

	public void start() throws IOException {

		Log.i("AMRMuxer", "Writing file " + path);

		out = new FileOutputStream(path);
		writeHeader();
	}

	public void stop() throws IOException {
		if (out != null) {
			out.close();
		}
	}

	private void writeHeader() throws IOException {
		// 6 bytes header
		out.write(amrHeader);
	}

	public void writeSampleData(int bufferIndex, ByteBuffer encodedData,
			MediaCodec.BufferInfo bufferInfo) throws IOException {
		// Frames are staged through a 1024-byte array, so a frame larger than that makes get throw
		// IndexOutOfBoundsException.
		encodedData.get(buffer, 0, bufferInfo.size);
		out.write(buffer, 0, bufferInfo.size);
	}
}
