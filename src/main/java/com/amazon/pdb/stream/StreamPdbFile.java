/*
 * Implements PdbSource over an InputStream that must support mark/reset and whose available()
 * reports the full length. The constructor reads the 78-byte header and the record table of 8-byte
 * entries into data, after marking the stream start. getRecord rewinds to that mark and skips to
 * the record's offset each time it is called. A record ends at the next record's offset, or at the
 * end of the stream for the last one.
 */
package com.amazon.pdb.stream;

import com.amazon.reader.pdb.log.Log;

import java.io.IOException;
import java.io.InputStream;

public class StreamPdbFile implements PdbSource {

	private static final int HEADER_LENGTH = 78;
	private static final int ENTRY_LENGTH = 8;

	private final InputStream stream;
	private final byte[] data;
	private final int recordCount;
	private final int streamLength;

	public StreamPdbFile(InputStream stream) throws IOException {
		this.stream = stream;
		this.streamLength = this.stream.available();
		// The mark limit is the whole stream, so reset still works after any amount of reading.
		this.stream.mark(this.streamLength);

		byte[] header = new byte[HEADER_LENGTH];
		if (stream.readNBytes(header, 0, HEADER_LENGTH) != HEADER_LENGTH) {
			throw new IOException("Invalid PDB: unexpected end of file");
		}
		this.recordCount = PdbUtils.recordCount(header);
		// Every table entry must fit after the header. A 1078-byte stream allows at most (1078 -
		// 78) / 8 = 125 records.
		if (this.recordCount < 0
				|| this.recordCount > (this.streamLength - HEADER_LENGTH) / ENTRY_LENGTH) {
			throw new IOException("Invalid PDB: record count exceeds file size");
		}
		int tableLength = this.recordCount * ENTRY_LENGTH;
		this.data = new byte[HEADER_LENGTH + tableLength];
		System.arraycopy(header, 0, this.data, 0, HEADER_LENGTH);
		if (stream.readNBytes(this.data, HEADER_LENGTH, tableLength) != tableLength) {
			throw new IOException("Invalid PDB: unexpected end of file");
		}
	}

	@Override
	public void close() {
		try {
			this.stream.close();
		} catch (IOException e) {
		}
	}

	@Override
	public byte[] getData() {
		return this.data;
	}

	@Override
	public int getHeaderInt() {
		return PdbUtils.headerInt(this.data);
	}

	@Override
	public byte[] getRecord(int record) {
		if (record < 0 || record >= this.recordCount) {
			Log.log(2, "InputStreamReadPDB.getRecord: record out of range " + record);
			return null;
		}
		try {
			int start = PdbUtils.recordOffset(this.data, record);

			int end;
			if (record < this.recordCount - 1) {
				end = PdbUtils.recordOffset(this.data, record + 1);
			} else {
				end = this.streamLength;
			}

			// Offsets come from the file, so reversed or out-of-stream bounds return null instead
			// of allocating or reading.
			if (start < 0 || end < start || end > this.streamLength) {
				Log.log(2, "InputStreamReadPDB.getRecord: invalid record bounds " + start + "-" + end);
				return null;
			}

			byte[] recData = new byte[end - start];
			this.stream.reset();
			long toSkip = start;
			// skip may return 0 without reaching the end, so a single read tells a stalled skip
			// apart from end of stream.
			while (toSkip > 0) {
				long skipped = this.stream.skip(toSkip);
				if (skipped <= 0) {
					if (this.stream.read() < 0) {
						throw new IOException("Invalid PDB: unexpected end of file");
					}
					skipped = 1;
				}
				toSkip -= skipped;
			}
			int off = 0;
			// A single read can return fewer bytes than asked, so it loops until the record is
			// full.
			while (off < recData.length) {
				int n = this.stream.read(recData, off, recData.length - off);
				if (n < 0) {
					throw new IOException("Invalid PDB: unexpected end of file");
				}
				off += n;
			}
			return recData;
		} catch (IOException e) {
			Log.log(2, "InputStreamReadPDB.getRecord", e);
			return null;
		}
	}

	@Override
	public int getRecordCount() {
		return this.recordCount;
	}

	/**
	 * Rewinds the stream to its start.
	 *
	 * @return the bytes available after rewinding, or 0 if the stream cannot be reset
	 */
	public int resetAvailable() {
		// Returns to the mark set in the constructor, which is the start of the stream.
		try {
			this.stream.reset();
			return this.stream.available();
		} catch (IOException e) {
			return 0;
		}
	}
}
