package com.calnodor.layout;

/** The data of an OLE object that a reader keeps by id (ParseContext.getOleObject). */
interface NodeRef {
}
