package com.calnodor.layout;

/** PlcfHdd (MS-DOC 2.8.21): where each header/footer and note separator story starts in the header text. */
class HeaderTable extends DataPlc {
    HeaderTable() {
        super(0);
    }
}
