package com.calnodor.layout;

/** The non-visual properties of a connector (cNvCxnSpPr): the shapes its ends are attached to. */
class ConnectorProps extends NonVisualHolder {
    /** An attachment: the id of the shape and the index of its connection site. */
    static final class Connection {
        /**
         * Fixed at construction; a connection is changed by setting a new one.
         */
        private final int id;
        private final int index;

        Connection(int id, int index) {
            this.id = id;
            this.index = index;
        }

        int getId() {
            return id;
        }

        int getIndex() {
            return index;
        }
    }

    private Connection startConnection;
    private Connection endConnection;

    @Override
    int getHolderType() {
        // Holder type 0 marks a connector; a content part reports 5.
        return 0;
    }

    Connection getStartConnection() {
        return startConnection;
    }

    Connection getEndConnection() {
        return endConnection;
    }

    /**
     * Both ends are set together. Either one may be null, and both getters return null until this
     * is called.
     */
    void setConnections(Connection start, Connection end) {
        this.startConnection = start;
        this.endConnection = end;
    }
}
