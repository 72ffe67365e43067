/*
 * Extends BaseHeader with checks run after the header is parsed, and with writing of new vouchers.
 * validate rejects unsupported compression, encryption, encodings and header versions. For an
 * encrypted book it searches the first record for an acceptable voucher, whose 16-byte key getKey
 * later hands to the decompressor. Encryption type 2 walks a list of vouchers through
 * checkVoucherList, and type 1 decrypts a single block through checkVoucher. The numeric codes
 * those checks return are mapped to BookException messages. The static createVoucher and
 * writeVouchers build 48-byte vouchers and copy them into a header's voucher area.
 */
package com.amazon.pdb.secure;

import com.amazon.reader.crypto.CipherUtil;
import com.amazon.reader.pdb.format.mobi.BookException;
import com.amazon.reader.pdb.format.mobi.SecurityHandler;
import com.amazon.reader.pdb.log.Log;

import java.io.EOFException;
import java.io.IOException;

public class SecureHeader extends BaseHeader {

	private static final int NO_ENCRYPTION = 0;

	public static final int STATUS_ENCRYPTED = 2;

	private static final int SECURITY_ERROR_3 = 3;
	private static final int SECURITY_ERROR_4 = 4;
	private static final int SECURITY_ERROR_5 = 5;
	private static final int SECURITY_ERROR_6 = 6;
	private static final int SECURITY_ERROR_7 = 7;
	private static final int SECURITY_ERROR_8 = 8;
	private static final int SECURITY_ERROR_11 = 11;

	private static final int FLAG_4 = 4;
	private static final int FLAG_32 = 32;
	private static final int FLAG_64 = 64;
	private static final int FLAG_128 = 128;
	private static final int FLAG_256 = 256;
	private static final int FLAG_512 = 512;
	private static final int FLAG_1024 = 1024;
	private static final int FLAG_2048 = 2048;
	private static final int FLAG_SIGN_BIT = 0x80000000;

	private static final int MASK_31 = 31;
	private static final int MASK_384 = 384;
	private static final int MASK_3584 = 3584;
	private static final int MASK_EXTRA_FLAGS = 0x7F000000;
	private static final int MASK_STATUS = 0xFFF1A0;

	private static final int HEADER_SIZE_16 = 16;
	private static final int HEADER_SIZE_17 = 17;
	private static final int HEADER_SIZE_16_ALT = 16;

	private static final int FLAG_1 = 1;
	private static final int FLAG_2 = 2;
	private static final int FLAG_4_ALT = 4;
	private static final int FLAG_7 = 7;

	/**
	 * Together these fix each voucher at 16 + 32 = 48 bytes, the size storeVouchers requires and
	 * encodeVoucher allocates.
	 */
	private static int voucherHeaderLength = HEADER_SIZE_16;
	private static int voucherBodyLength = 32;

	private byte[] voucherKey;

	/**
	 * Hold the validity window read from a voucher; both stay -1 unless checkVoucherList accepts a
	 * window.
	 */
	int voucherStart = -1;
	int voucherEnd = -1;

	public SecureHeader(byte[] data, byte[] firstRecord, boolean mobiHeaderOnly) throws BookException {
		super(data, firstRecord, mobiHeaderOnly);
	}

	/**
	 * Compression must be 1, 2, or low byte 72, and encryption must be 0, 1 or 2. A missing
	 * SecurityHandler on an encrypted book returns false rather than throwing, and PdbBook then
	 * deletes the file.
	 */
	public boolean validate(byte[] firstRecord, SecurityHandler security, String path)
			throws BookException {
		if ((this.compressionType != 1) && (this.compressionType != 2)
				&& ((this.compressionType & 0xFF) != 72)) {
			throw new BookException(BookException.ERROR_FORMAT);
		}
		int secError;
		if (this.encryptionType != NO_ENCRYPTION) {
			if ((this.encryptionType != STATUS_ENCRYPTED) && (this.encryptionType != 1)) {
				throw new BookException(BookException.ERROR_FORMAT);
			}
			if (security == null) {
				Log.log(16, security == null, "security is null on an encrypted book");
				return false;
			}

			try {
				if (this.encryptionType == STATUS_ENCRYPTED) {
					secError = checkVoucherList(firstRecord, this.voucherOffset, this.voucherCount,
							this.voucherAreaSize, this.voucherExtra, security, path);
				} else if (this.headerVersion >= 2) {
					// For header version 2 and up, the voucher follows 16 + mobiHeaderLength
					// bytes, with 12 more from version 3. Below version 2 it starts at byte 14.
					int boundedSize = firstRecord.length - this.mobiHeaderLength - HEADER_SIZE_16;
					int pos = HEADER_SIZE_16 + this.mobiHeaderLength;
					if (this.headerVersion >= 3) {
						pos += 12;
					}
					secError = checkVoucher(firstRecord, pos, boundedSize, security);
				} else {
					secError = checkVoucher(firstRecord, 14, firstRecord.length - 14, security);
				}
			} catch (IOException e) {
				throw new BookException(BookException.ERROR_FORMAT);
			}

			if (secError != NO_ENCRYPTION) {
				String errorMsg;
				// Code 6 is the only failure that returns false; every other nonzero code throws
				// with its matching message.
				switch (secError) {
				case SECURITY_ERROR_8:
					errorMsg = BookException.ERROR_OPEN_FAILED;
					break;
				case SECURITY_ERROR_3:
					errorMsg = BookException.ERROR_SECURITY_3;
					break;
				case SECURITY_ERROR_4:
					errorMsg = BookException.ERROR_SECURITY_4;
					break;
				case SECURITY_ERROR_5:
					errorMsg = BookException.ERROR_SECURITY_5;
					break;
				case SECURITY_ERROR_6:
					return false;
				case SECURITY_ERROR_7:
					errorMsg = BookException.ERROR_SECURITY_7;
					break;
				case SECURITY_ERROR_11:
					errorMsg = BookException.ERROR_UNSUPPORTED_ENCODING;
					break;
				default:
					Log.log(16, "wrong securityError code");
					errorMsg = BookException.ERROR_UNKNOWN;
				}
				throw new BookException(errorMsg);
			}
		}
		if ((this.textEncoding != 1252) && (this.textEncoding != 65001)) {
			throw new BookException(BookException.ERROR_UNSUPPORTED_ENCODING);
		}
		// For header version 4 and above, a non-empty title or an extraOffset other than -1 is
		// rejected, and versions above 8 are refused.
		if ((this.headerVersion >= 3) && (this.headerVersion >= 4)) {
			if ((getTitle().length() > 0) || (this.extraOffset != -1)) {
				throw new BookException(BookException.ERROR_UNSUPPORTED_FEATURE);
			}
			if (this.headerVersion > 8) {
				throw new BookException(BookException.ERROR_UNSUPPORTED_ENCODING);
			}
		}
		return true;
	}

	/**
	 * Returns 0 and stores voucherKey on the first voucher that passes. Otherwise returns 11 for
	 * an unsupported voucher version or flags, 6 or 7 for the time window, 8 when the vouchers run
	 * past voucherAreaSize, and 4 when none grants a key.
	 */
	private int checkVoucherList(byte[] data, int offset, int voucherCount, int voucherAreaSize,
			int HeaderLen, SecurityHandler security, String pid) throws IOException {
		int offsetToNextVoucher = NO_ENCRYPTION;
		CipherUtil pc = new CipherUtil();
		int mode = SecurityHandler.MODE;

		for (int i = NO_ENCRYPTION; i < voucherCount; i++) {
			BinaryStream ds = new BinaryStream(data, true);
			ds.seek(offset + offsetToNextVoucher);
			int id = ds.readInt();

			int size = ds.readInt();

			int version = ds.readInt();

			byte keyVer = ds.readByte();
			if (version > 1) {
				return SECURITY_ERROR_11;
			}

			byte[] voucherBlob;
			try {
				// Without a password the voucher's own key byte selects the key; with a password
				// the key is derived from it. A decryption exception only skips this voucher.
				if (security.getPassword() == null) {
					voucherBlob = pc.decrypt(data, offset + offsetToNextVoucher, keyVer);
				} else {
					voucherBlob = pc.decrypt(data, offset + offsetToNextVoucher,
							pc.deriveKey(security.getPassword().getBytes()));
				}
			} catch (Exception e) {
				voucherBlob = null;
			}
			if (voucherBlob != null) {
				BinaryStream vDS = new BinaryStream(voucherBlob, true);
				vDS.seek(voucherHeaderLength);
				int voucherId = vDS.readInt();
				int flags = vDS.readInt();
				vDS.seek(voucherHeaderLength);
				int expiry = vDS.readInt();
				int expiry2 = vDS.readInt();

				// A voucher counts only if the id inside the decrypted blob matches the id in its
				// clear header.
				if (voucherId == id) {
					if ((expiry2 != 0) && (expiry != -1)
							&& (security.getPassword() != null)) {
						// Minutes since the epoch are compared with the window. Later than expiry
						// gives 6, earlier than expiry2 gives 7, and otherwise the window is
						// recorded.
						int currentDate = (int) (System.currentTimeMillis() / 60000L);
						if (currentDate <= expiry) {
							if (currentDate < expiry2) {
								return SECURITY_ERROR_7;
							}
							this.voucherStart = expiry2;
							this.voucherEnd = expiry;
						} else {
							return SECURITY_ERROR_6;
						}
					}
					if ((flags & 0xFFF1A0) != 0) {
						if (security.getPassword() != null) {
							return SECURITY_ERROR_11;
						}
					}
					boolean value = true;

					// Bits 0x180 restrict the voucher: 0x100 passes only in MODE_B and 0x80 only
					// in MODE_C. Bits 0xE00 then pass only if one of 0xC00 is set.
					if ((flags & 0x180) != 0) {
						if (((flags & 0x100) == FLAG_256) && (mode == SecurityHandler.MODE_B)) {
							value = true;
						} else if ((mode == SecurityHandler.MODE_C) && ((flags & 0x80) == FLAG_128)) {
							value = true;
						} else {
							value = false;
						}
					}
					if ((value) && ((flags & 0xE00) != 0)) {
						if ((flags & 0xC00) != 0) {
							value = true;
						} else {
							value = false;
						}
					}

					if (value) {
						// A passing voucher yields a key only with bit 0x40 set; the key is the 16
						// bytes at offset 24 of the blob.
						if ((flags & 0x40) != 0) {
							this.voucherKey = new byte[16];
							System.arraycopy(voucherBlob, 24, this.voucherKey, 0, 16);
							return NO_ENCRYPTION;
						}
						return SECURITY_ERROR_4;
					}
				}
			}
			offsetToNextVoucher += size;
			if (offsetToNextVoucher > voucherAreaSize) {
				return SECURITY_ERROR_8;
			}
		}
		return SECURITY_ERROR_4;
	}

	/**
	 * Fewer than 51 bytes, a decryption failure, or a mode byte (index 17) above 7 all give 8. Bit
	 * 1 of the mode takes the key from bytes 0-15. Bit 2 compares up to 16 chars of
	 * sh.getString(0, 1) with bytes 2 onward, stopping at the first zero byte; a mismatch gives 5,
	 * and a null string skips the comparison.
	 */
	private int checkVoucher(byte[] data, int offset, int expectedLength, SecurityHandler sh) {
		if (expectedLength < 51) {
			return SECURITY_ERROR_8;
		}
		CipherUtil pc = new CipherUtil();

		byte[] voucherData;
		try {
			voucherData = pc.decryptHeader(data, offset);
		} catch (Exception exc) {
			return SECURITY_ERROR_8;
		}

		int m = voucherData[17];
		if ((m & 0xff) > FLAG_7) {
			return SECURITY_ERROR_8;
		}

		this.voucherKey = null;
		if ((m & FLAG_1) > 0) {
			this.voucherKey = new byte[16];
			System.arraycopy(voucherData, NO_ENCRYPTION, this.voucherKey, NO_ENCRYPTION, 16);
		}
		if ((m & FLAG_2) > 0) {
			String hash = sh.getString(NO_ENCRYPTION, FLAG_1);
			if (hash != null) {
				byte[] hashbytes = new byte[16];
				for (int i = NO_ENCRYPTION; (i < hash.length()) && (i < 16); i++) {
					hashbytes[i] = (byte) hash.charAt(i);
				}
				boolean valid = true;
				for (int i = NO_ENCRYPTION; (i < 16) && (voucherData[(i + 2)] != 0); i++) {
					if (hashbytes[i] != voucherData[(i + 2)]) {
						valid = false;
					}
				}
				if (!valid) {
					return SECURITY_ERROR_5;
				}
			}
		}

		return NO_ENCRYPTION;
	}

	@SuppressWarnings("unused")
	private final String prefixDash(String value) {
		return "-" + value;
	}

	public final byte[] getKey() {
		return this.voucherKey;
	}

	public static boolean writeVouchers(byte[] mobiHeaderBytes, byte[][] newVouchers) {
		return storeVouchers(mobiHeaderBytes, newVouchers);
	}

	/**
	 * Every size check runs before any byte is written, so a rejected call leaves mobiHeaderBytes
	 * unchanged. Each voucher must be exactly 48 bytes, and the total must fit the voucherAreaSize
	 * parsed from the same bytes.
	 */
	private static boolean storeVouchers(byte[] mobiHeaderBytes, byte[][] newVouchers) {
		int totalLength = NO_ENCRYPTION;
		BaseHeader header = null;

		for (int i = NO_ENCRYPTION; i < newVouchers.length; i++) {
			totalLength += newVouchers[i].length;
			if (newVouchers[i].length != voucherHeaderLength + voucherBodyLength) {
				Log.log(16, "vouchers size is incorrect");
				return false;
			}
		}
		try {
			header = new BaseHeader(null, mobiHeaderBytes, true);
		} catch (BookException b) {
			Log.log(16, "mobiHeader is invalid");
			return false;
		}
		if (totalLength > header.voucherAreaSize) {
			Log.log(16, "Not enough space to put so many vouchers");
			return false;
		}
		BinaryStream ds = new BinaryStream(mobiHeaderBytes, true);

		// The voucher count is written at offset 172. Bytes from the last voucher are then copied
		// next to it.
		ds.seek(172);
		try {
			ds.writeInt(newVouchers.length);
			ds.seek(4);
			int position = ds.position();
			for (int i = 0; i < 4; i++) {
				mobiHeaderBytes[(position + i)] = newVouchers[(newVouchers.length - 1)][i];
			}
		} catch (EOFException e) {
			Log.log(16, "big internal error", e);
		}
		for (int i = NO_ENCRYPTION; i < newVouchers.length; i++) {
			// Each voucher is passed through BinaryStream.scramble with 67, then placed at
			// voucherOffset plus i * 48.
			BinaryStream.scramble(newVouchers[i], NO_ENCRYPTION, true, 67);
			System.arraycopy(newVouchers[i], NO_ENCRYPTION, mobiHeaderBytes,
					header.voucherOffset + i * (voucherHeaderLength + voucherBodyLength),
					newVouchers[i].length);
		}
		return true;
	}

	public static byte[] createVoucher(byte[] id) {
		return encodeVoucher(id);
	}

	/**
	 * Writes six ints, a 4-byte key checksum and id into 48 bytes, so id must be at most 16 bytes.
	 * A longer id overruns the buffer and returns null, as does any encryption failure.
	 */
	private static byte[] encodeVoucher(byte[] id) {
		byte[] buf = new byte[voucherHeaderLength + voucherBodyLength];
		BinaryStream ds = new BinaryStream(buf, true);
		CipherUtil pc = new CipherUtil();
		try {
			ds.writeInt(67);
			ds.writeInt(voucherHeaderLength + voucherBodyLength);

			ds.writeInt(1);

			byte[] keychecksum = new byte[4];
			keychecksum[0] = pc.nextByte();
			ds.write(keychecksum);

			ds.writeInt(67);
			ds.writeInt(100);
			ds.write(id);
			ds.writeInt(-1);
			ds.writeInt(NO_ENCRYPTION);
		} catch (EOFException e) {
			Log.log(16, "couldn't write to buffer", e);
			return null;
		}
		try {
			return pc.encrypt(ds.toByteArray());
		} catch (Exception e) {
		}
		return null;
	}
}
