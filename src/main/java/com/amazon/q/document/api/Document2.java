/*
 * Read-only query interface for a document. It covers metadata, content items, nodes, and values
 * looked up by integer attribute id, by index or by string key, and returns strings, ints, nodes
 * or arrays.
 */
package com.amazon.q.document.api;

import com.amazon.q.document.DocumentException;

public interface Document2  extends DocumentBase{
    
    DocumentInfo getDocumentInfo() throws DocumentException;
    
    ContentItem[] getItems() throws DocumentException;
    
    ContentItem getItemByName(String itemName) throws DocumentException;
    
    /**
     * Attribute getters take an integer attribute id; the index-based getters below take a
     * position instead.
     */
    String  getStringAttribute(int attr)    throws DocumentException;    
    int     getIntAttribute   (int attr)    throws DocumentException;
    Node    getNodeAt         (int index)   throws DocumentException;
    
    /**
     * This is the only query here that declares no DocumentException, so callers can check it
     * without a try block.
     */
    boolean isValid          ();
    
    Node    getHeadNode       ()            throws DocumentException;
    Node    getTailNode       ()            throws DocumentException;
    
    Node    getMetadataNode   ()            throws DocumentException;
    
    String  getNameAt         (int i)       throws DocumentException;
    int     getIdAt           (int i)       throws DocumentException;
        
    Node    getChildAt        (int i)       throws DocumentException;
    
    /**
     * Key-based getters cover string, int and node results, with array variants below.
     */
    String  getStringByKey    (String key)  throws DocumentException; 
    int     getIntByKey       (String key)  throws DocumentException;
    Node    getNodeByKey      (String key)  throws DocumentException;
    
    int []    getIntArrayAt      (int i)      throws DocumentException;
    String [] getStringArrayAt   (int i)      throws DocumentException;
    
    int []    getIntArrayByKey   (String key) throws DocumentException;
    String [] getStringArrayByKey(String key) throws DocumentException;
}
