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

    void write(ByteStreamWriter writer) throws IOException {
        writer.writeByte(0x02);
        writer.writeInt(pieces.size() * 12 + 4);
        for (Piece piece : pieces) {
            writer.writeInt(piece.start);
        }
        writer.writeInt(pieces.isEmpty() ? 0 : pieces.get(pieces.size() - 1).end);
        for (Piece piece : pieces) {
            writer.writeShort((short) 0);
            writer.writeInt(piece.unicode ? piece.fc : (piece.fc * 2) | 0x40000000);
            writer.writeShort((short) 0);
        }
    }
}
