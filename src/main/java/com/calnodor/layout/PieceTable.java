package com.calnodor.layout;

import common.ByteStreamWriter;
import java.io.IOException;
import java.util.ArrayList;

/** The piece table (Clx, MS-DOC 2.9.38): a Pcdt holding the PlcPcd of the pieces. */
class PieceTable {
    private final ArrayList<Piece> pieces = new ArrayList<>();

    void add(Piece piece) {
        pieces.add(piece);
    }

    /**
     * Reads a Clx (the DOC reader): Prc entries (clxt 1) are passed over, then the Pcdt (clxt 2)
     * holds the PlcPcd: n + 1 CPs and n PCDs of 8 bytes (fc at byte 2; bit 30 set = compressed
     * 8-bit text at fc / 2).
     */
    static PieceTable read(byte[] clx) {
        PieceTable table = new PieceTable();
        int pos = 0;
        // Each Prc is a clxt byte, a 2-byte size and that many bytes, so 3 + size is skipped per
        // entry.
        while (pos < clx.length && clx[pos] == 0x01) {
            pos += 3 + Fib.u16(clx, pos + 1);
        }
        // With fewer than 5 bytes left for the clxt and the 4-byte lcb, or with no Pcdt, the table
        // comes back empty.
        if (pos + 5 > clx.length || clx[pos] != 0x02) {
            return table;
        }
        int lcb = Fib.i32(clx, pos + 1);
        int plc = pos + 5;
        // A PlcPcd of n pieces takes (n + 1) * 4 + n * 8 = 12n + 4 bytes, so lcb 28 gives 2
        // pieces.
        int count = (lcb - 4) / 12;
        // Stops early once a piece's PCD would run past the end of the Clx.
        for (int i = 0; i < count && plc + (count + 1) * 4 + (i + 1) * 8 <= clx.length; i++) {
            int start = Fib.i32(clx, plc + i * 4);
            int end = Fib.i32(clx, plc + (i + 1) * 4);
            int fc = Fib.i32(clx, plc + (count + 1) * 4 + i * 8 + 2);
            boolean compressed = (fc & 0x40000000) != 0;
            // Bit 30 is cleared before halving: fc 0x40000400 gives byte offset 0x200.
            table.add(new Piece(start, end, compressed ? (fc & ~0x40000000) / 2 : fc, !compressed));
        }
        return table;
    }

    /** The index of the piece that holds the CP, or -1. */
    int findPiece(int cp) {
        for (int i = 0; i < pieces.size(); i++) {
            if (cp >= pieces.get(i).start && cp < pieces.get(i).end) {
                return i;
            }
        }
        return -1;
    }

    Piece getPiece(int index) {
        return pieces.get(index);
    }

    int size() {
        return pieces.size();
    }


    void write(ByteStreamWriter writer) throws IOException {
        writer.writeByte(0x02);
        // Mirrors read: lcb is 12n + 4, then n + 1 CPs, the last being the end of the final piece
        // (0 when empty).
        writer.writeInt(pieces.size() * 12 + 4);
        for (Piece piece : pieces) {
            writer.writeInt(piece.start);
        }
        writer.writeInt(pieces.isEmpty() ? 0 : pieces.get(pieces.size() - 1).end);
        for (Piece piece : pieces) {
            writer.writeShort((short) 0);
            // 8-bit pieces are stored doubled with bit 30 set, the reverse of read.
            writer.writeInt(piece.unicode ? piece.fc : (piece.fc * 2) | 0x40000000);
            writer.writeShort((short) 0);
        }
    }
}
