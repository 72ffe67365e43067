/*
 * Opens a PDB-format book through a PdbFactory and serves its text records as decoded character
 * buffers. The constructor reads record 0 into a SecureHeader, validates it, loads the flow table
 * and picks a RecordIndex from the decoder the BookFactory returns. getBuffer maps a book position
 * to a record, decompresses it with a Decompressor configured from the header and its key, trims
 * the trailing bytes and decodes it to chars. The two most recent buffers are cached. readText
 * joins buffers across one flow's range, and the page methods divide offsets by a pageSize that
 * setPageSize must set first.
 */
package com.amazon.pdb.book;

import com.amazon.reader.encoding.Decoder;
import com.amazon.reader.crypto.Decompressor;
import com.amazon.reader.pdb.BookFactory;
import com.amazon.reader.pdb.text.TextDecoder;
import com.amazon.reader.pdb.format.mobi.BookException;
import com.amazon.reader.pdb.format.mobi.SecurityHandler;
import com.amazon.reader.pdb.log.Log;
import com.amazon.pdb.secure.SecureHeader;
import com.amazon.pdb.stream.PdbFactory;
import com.amazon.pdb.stream.PdbSource;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdbBook {

	private final String path;
	private final PdbSource source;
	public final SecureHeader header;
	private int currentRecord;
	private final int maxTextRecord;
	private final int maxTextFlows;
	/**
	 * Each entry is an Object[] of two Integers, start and end position. The list is filled only
	 * when the header declares a flow count other than 1, so otherwise it stays empty and
	 * readText's get fails.
	 */
	private List flows = new ArrayList();
	/**
	 * Stays -1 until setPageSize is called. pageOf treats any non-positive value as single-page,
	 * but pageStart multiplies by it without a check.
	 */
	private int pageSize = -1;
	/**
	 * cachedBuffer holds the most recently returned buffer and secondCachedBuffer the one before
	 * it. getBuffer swaps or shifts them to keep that order.
	 */
	private TextBuffer cachedBuffer = null;
	private TextBuffer secondCachedBuffer = null;
	private RecordIndex recordIndex;
	private Decoder decompressor;

	/**
	 * One decoded record. begin is the book position where the record starts, position is the char
	 * index for the requested offset, and binaryLength is the span of book positions treated as
	 * covered when testing the cache.
	 */
	public static class TextBuffer {

		public char[] text;
		public int begin;
		public int position;
		public int textLength;
		public int binaryLength;
		public Utf8Positions decoder;

		/**
		 * Takes an offset relative to begin. With a Utf8Positions decoder (encoding 65001), byte
		 * offsets and char indexes differ, so the decoder translates. Otherwise one position is
		 * assumed to equal one char.
		 */
		public void seek(int textPosition) {
			if (this.decoder != null) {
				this.position = this.decoder.toTextPosition(textPosition);
			} else {
				this.position = textPosition;
			}
		}
	}

	/**
	 * The order matters: record 0 must be read before the header can be built, and validation runs
	 * before any text structures are set up. Every failure path calls close(), which copes with a
	 * source that was never assigned. Non-BookException errors are printed and rethrown as
	 * ERROR_OPEN_FAILED.
	 */
	public PdbBook(String path, PdbFactory pdbFactory, SecurityHandler security) throws BookException {
		try {
			this.path = path;
			source = pdbFactory.open(this.path);
			byte[] firstRecord = source.getRecord(0);
			header = new SecureHeader(source.getData(), firstRecord, false);
			if (!header.validate(firstRecord, security, this.path)) {
				// A failed validation deletes both the backup copy and the book file itself before
				// throwing.
				pdbFactory.delete(pdbFactory.backupPath(path));
				pdbFactory.delete(path);
				throw new BookException(BookException.ERROR_VALIDATION);
			}
			currentRecord = 1;
			maxTextRecord = header.maxTextRecord;
			Log.log(2, "nbMaxTextRecord :" + maxTextRecord);
			maxTextFlows = header.maxTextFlows;
			Log.log(2, "maxTextFlows :" + maxTextFlows);
			loadFlows();
			decompressor = BookFactory.create(source, header);
			// A passthrough decoder means plain records of header.recordSize positions each. Any
			// other decoder gets a CompressedBook that reads its offsets from the source and
			// header.
			if (decompressor.isPassthrough()) {
				recordIndex = new UnencodedBook(header.recordSize);
			} else {
				recordIndex = new CompressedBook(source, header);
			}
		} catch (BookException e) {
			close();
			throw e;
		} catch (Exception e) {
			close();
			e.printStackTrace();
			throw new BookException(BookException.ERROR_OPEN_FAILED);
		}
	}

	public String getPath() {
		return path;
	}

	public PdbSource getSource() {
		return source;
	}

	public boolean hasText() {
		if (this.header.textRecords <= 0) {
			return false;
		}
		return true;
	}

	public boolean hasExtraFlags() {
		// Tests only bit 4 of the header's extraFlags.
		return (header.extraFlags & 4) != 0;
	}

	/**
	 * get uncompressed buffer in text from a given place
	 *
	 * @param bookPosition
	 */
	public TextBuffer getBuffer(int bookPosition) {
		// This is a cache hit when bookPosition lies in [begin, begin + binaryLength) and below
		// totalTextLength. For example, with begin 4096 and binaryLength 4096, position 5000 hits
		// and seeks to 904.
		if ((this.cachedBuffer != null) && (this.cachedBuffer.begin <= bookPosition)
				&& (bookPosition < this.header.totalTextLength)
				&& (this.cachedBuffer.begin + this.cachedBuffer.binaryLength > bookPosition)) {
			Log.log(2, "this buffer is cached --> first cached buffer used");
			this.cachedBuffer.seek(bookPosition - this.cachedBuffer.begin);
			Log.log(2, "Buffer informations:" + "text nb characters=" + this.cachedBuffer.textLength
					+ " ,begin pos=" + this.cachedBuffer.begin + ", current Pos=" + this.cachedBuffer.position
					+ " ," + "binary uncompressed length=" + this.cachedBuffer.binaryLength);
			return this.cachedBuffer;
		} else if ((this.secondCachedBuffer != null) && (this.secondCachedBuffer.begin <= bookPosition)
				&& (bookPosition < this.header.totalTextLength)
				&& (this.secondCachedBuffer.begin + this.secondCachedBuffer.binaryLength > bookPosition)) {
			Log.log(2, "this buffer is cached --> second cached buffer used");
			this.secondCachedBuffer.seek(bookPosition - this.secondCachedBuffer.begin);

			TextBuffer tmpBuffer = this.cachedBuffer;
			this.cachedBuffer = this.secondCachedBuffer;
			this.secondCachedBuffer = tmpBuffer;

			Log.log(2, "Buffer informations:" + "text nb characters=" + this.cachedBuffer.textLength
					+ " ,begin pos=" + this.cachedBuffer.begin + ", current Pos=" + this.cachedBuffer.position
					+ " ," + "binary uncompressed length=" + this.cachedBuffer.binaryLength);
			return this.cachedBuffer;
		} else {
			TextBuffer b = new TextBuffer();

			// On a miss the record number comes from recordIndex. Record 0 is the header, so
			// anything outside 1..maxTextRecord yields null.
			currentRecord = recordIndex.recordOf(bookPosition);
			Log.log(2, "record " + currentRecord + " is requested");
			if ((currentRecord <= 0) || (currentRecord > this.maxTextRecord)) {
				return null;
			}
			byte[] decompressed2 = source.getRecord(currentRecord);
			Log.log(2, "record got from the file, size of this buffer is "
					+ decompressed2.length);
			// Decompression receives a copy of the bytes returned by getRecord.
			byte[] compressed = new byte[decompressed2.length];
			System.arraycopy(decompressed2, 0, compressed, 0, decompressed2.length);
			byte[] decompressed = null;
			byte[] decoded = null;
			int decompressedSize = 0;
			short recordSize = this.header.recordSize;
			// The key comes from header.getKey(), which only validate sets for encrypted books.
			Decompressor decompressorPDB = new Decompressor((this.header.compressionType & 0xff) == 72,
					this.header.textEncoding == 65001, this.header.extraFlags,
					this.header.encryptionType, this.header.getKey());
			try {
				decompressed = decompressorPDB.decompress(compressed);
			} catch (Exception excep) {
				Log.log(16, "File corrupt", excep);
				return null;
			}
			// For encoding 65001, the low nibble of the last byte plus one gives the number of
			// trailing bytes dropped before decoding. A last byte of 0x03 on a 1000-byte record
			// leaves 996 bytes.
			int trailingOverlap = trailingSize(decompressed, decompressed.length, this.header.textEncoding);
			decompressedSize = decompressed.length - trailingOverlap;
			decoded = decompressor.decode(decompressed, decompressedSize);
			int decodedSize = decoded.length;
			// Compression type 1 under encoding 65001 drops one from the decoded size. Other types
			// take an overlap count from the low nibble of the last decompressed byte and enlarge
			// decoded by that much. readTrailingSize then appends those overlap bytes taken from
			// just before the last decompressed byte.
			if ((this.header.compressionType & 0xff) == 1) {
				if (this.header.textEncoding == 65001) {
					decodedSize--;
				}
			} else {
				int overlap = decompressed[(decompressed.length - 1)] & 0xF;
				if (overlap > 0) {
					byte[] tmp = new byte[decoded.length + overlap];
					System.arraycopy(decoded, 0, tmp, 0, decoded.length);
					decoded = tmp;
				}
				decodedSize += readTrailingSize(decoded, decodedSize, decompressed, this.header.textEncoding);
			}

			int encLen = 0;
			if (decoded == null) {
				Log.log(16, "decompressed is null");
				b.text = "An error occur, sorry".toCharArray();
			} else {
				// Leading byte-order-mark bytes, if Utf8Positions finds any, are excluded from the
				// char decode.
				if (this.header.textEncoding == 65001 && decoded != null) {
					encLen = Utf8Positions.bomLength(decoded);
				}
				b.text = TextDecoder.decode(decoded, encLen, decodedSize - encLen,
						this.header.textEncoding).toCharArray();
				if (b.text == null) {
					b.text = "An error occur, sorry".toCharArray();
				}
			}

			// changes begin and position according to the current record
			b.begin = recordIndex.offsetOf(currentRecord);
			if (this.header.textEncoding == 65001) {
				// Built over the decoded bytes so that seek, here and on later cache hits, can
				// turn byte offsets into char indexes.
				b.decoder = new Utf8Positions(decoded, decodedSize, bookPosition - b.begin);
			}

			b.seek(bookPosition - b.begin);
			b.textLength = b.text.length;
			// Set to the header's fixed record size rather than the record's actual length, so
			// cache hits assume every record spans recordSize positions.
			b.binaryLength = recordSize;
			Log.log(2,
					"Buffer created:" + "text nb characters=" + b.textLength + " ,begin pos=" + b.begin
					+ ", current Pos=" + b.position + " ," + "binary uncompressed length=" + b.binaryLength);
			if (!(b.text == null)) {
				// A new buffer becomes the most recent, and the previous most recent becomes the
				// second, dropping the older one.
				this.secondCachedBuffer = this.cachedBuffer;
				this.cachedBuffer = b;
				return b;
			}
			Log.log(16, "current Buffer has no text");
			return null;
		}
	}

	public byte[] getRecord(int record) {
		// Image numbers are 1-based relative to firstImageRecord. With firstImageRecord 120,
		// getRecord(3) reads record 122. Results of 0 or less, or past the record count, give
		// null.
		if (((record += this.header.firstImageRecord - 1) < source.getRecordCount()) && (record > 0)) {
			return source.getRecord(record);
		}
		return null;
	}

	private void loadFlows() {
		// A single flow needs no table, so the flows list stays empty.
		if (this.header.maxTextFlows == 1) {
			return;
		}
		int flowRecord = header.flowsRecord;
		byte[] myFlowRecord = source.getRecord(flowRecord);
		ByteArrayInputStream inputByteStream = new ByteArrayInputStream(myFlowRecord);
		DataInputStream dataStream = new DataInputStream(inputByteStream);

		try {
			// The flow record begins with an int that is not used, then a header length. Pairs of
			// start and end ints follow until the stream is empty. On an IOException the message
			// is printed, and the pairs read so far remain in the list.
			dataStream.readInt();
			// skip the rest of the header, whose length includes the two ints already read
			dataStream.skip(dataStream.readInt() - 8);
			while (dataStream.available() != 0) {
				int startPos = dataStream.readInt();
				int endPos = dataStream.readInt();
				flows.add(new Object[] { Integer.valueOf(startPos), Integer.valueOf(endPos) });
			}
		} catch (IOException e) {
			System.out.println("Exception" + e + "occured while reading flowRecord");
		}
	}

	public List getFlows() {
		return flows;
	}

	/**
	 * Returns the text from flowStart to flowEnd inclusive. The first record comes from
	 * recordIndex for compression type 72; otherwise it is flowStart / recordSize. With recordSize
	 * 4096 and flowStart 5000, pdbStart is 1 and recl is 4096.
	 */
	public String readText(int flow) {
		String text = new String();
		Object[] currentFlow = (Object[]) flows.get(flow);
		int flowStart = Integer.parseInt(currentFlow[0].toString());
		int flowEnd = Integer.parseInt(currentFlow[1].toString());
		int recl = 0;
		int pdbStart;
		if ((this.header.compressionType & 0xff) == 72) {
			pdbStart = recordIndex.recordOf(flowStart);
			recl = recordIndex.offsetOf(pdbStart);
		} else {
			short recordSize = this.header.recordSize;
			pdbStart = flowStart / recordSize;
			recl = pdbStart * recordSize;
		}
		int nextRecl;
		while (recl <= flowEnd) {
			TextBuffer buffer = getBuffer(recl);
			// A record that fails to load adds an empty string, and the loop still moves on to the
			// next record.
			String recordText = (buffer == null) ? "" : new String(buffer.text);
			int recordSize = recordText.length();
			// This drops the part of a record before the flow start. In the 4096/5000 example,
			// substring(904).
			if ((recl < flowStart) && (recl + recordText.length() > flowStart)) {
				recordText = recordText.substring(flowStart - recl);
			}
			pdbStart++;
			if ((this.header.compressionType & 0xff) == 72) {
				nextRecl = recordIndex.offsetOf(pdbStart);
			} else {
				nextRecl = pdbStart * this.header.recordSize;
			}
			// cut the text that lies after the end of the flow
			if ((nextRecl > flowEnd) && (recl + recordSize > flowEnd)) {
				if (flowStart <= recl) {
					recordText = recordText.substring(0, (flowEnd - recl) + 1);
				} else {
					recordText = recordText.substring(0, (flowEnd - flowStart) + 1);
				}
			}
			text = text.concat(recordText);
			recl = nextRecl;
		}
		return text;
	}

	public void setPageSize(int width, int height, int padding) {
		// For 320x480 with padding 8: 320*480*14 = 2150400, divided by 64 gives 33600, and >> 3
		// gives 4200 positions per page. A padding of 0 throws ArithmeticException.
		this.pageSize = ((width * height * 14 / (padding * padding) >> 3));
	}

	public static int computeBufferSize(int width, int height, int padding) {
		// For 320x480 with padding 8: 2400 << 2 = 9600, plus 60 << 6 = 3840, gives 13440.
		return (width * height / (padding * padding) << 2) + (height / padding << 6);
	}

	/**
	 * get page number from a offset
	 *
	 * @param offset
	 * @return the page number; the first page is the page number 1
	 */
	public int pageOf(int offset) {
		if (this.pageSize <= 0) {
			return 1;
		}
		if (offset < 0) {
			return 1;
		}
		// With pageSize 4200, offset 8400 gives page 3.
		return offset / this.pageSize + 1;
	}

	public int pageStart(int pageNumber) {
		if (pageNumber < 1) {
			Log.log(16, "error : pageNumber < 1");
			return 0;
		}
		// This is the inverse of pageOf: page 3 at pageSize 4200 starts at 8400.
		return (pageNumber - 1) * this.pageSize;
	}

	public void close() {
		Log.log(2, "Close Book");
		// The constructor's catch blocks call close() when source may still be null.
		if (this.source != null) {
			this.source.close();
		}
		this.cachedBuffer = null;
		this.secondCachedBuffer = null;
	}

	private static int readTrailingSize(byte[] decompressed, int decompressedSize, byte[] output,
			int textEncoding) {
		// Copies overlap bytes from output, ending just before its last byte, into decompressed at
		// decompressedSize. The caller must already have grown decompressed by that many bytes.
		// Returns 0 and copies nothing for other encodings.
		int overlap = 0;
		if (textEncoding == 65001) {
			overlap = output[(output.length - 1)] & 0xF;
			System.arraycopy(output, output.length - overlap - 1, decompressed, decompressedSize, overlap);
		}
		return overlap;
	}

	private static int trailingSize(byte[] decompressed, int decompressedSize, int textEncoding) {
		int trailingOverlap = 0;
		if (textEncoding == 65001) {
			// Reads the last byte, so an empty array under encoding 65001 throws.
			trailingOverlap = (decompressed[(decompressedSize - 1)] & 0xF) + 1;
		}
		return trailingOverlap;
	}
}
