/*
 * Implements Document2 by delegating each query to a private native method. Methods that return a
 * Node or content item first create an empty Java object, pass it to the native call, and return
 * that same instance. String, int and array results come straight back from the native call. close
 * makes a native call and then resets nativeHandle to 0, and finalize runs close.
 */
package com.amazon.q.document;

import com.amazon.q.document.api.ContentItem;
import com.amazon.q.document.api.Document2;
import com.amazon.q.document.api.DocumentInfo;
import com.amazon.q.document.api.Node;

/* package */ class DocumentHandle implements Document2 {
    
    /**
     * Reset to 0 by the constructor and again at the end of close.
     */
    private long nativeHandle;

    public DocumentHandle () {
        clearHandle();
    }

    @Override
    public DocumentInfo getDocumentInfo() throws DocumentException {
        DocumentInfoImpl docInfo = new DocumentInfoImpl();
        a(docInfo);
        return docInfo;
    }

    @Override
    public ContentItem[] getItems() throws DocumentException {
        // After the first call, entry 0 is read as the item size and entry 1 as the item count.
        final long[] intResults = new long[2];
        a(intResults);
        final long itemSize = intResults[0];
        final long itemCount = intResults[1];
        // The count is narrowed to int for the array length. A negative value throws
        // NegativeArraySizeException, and a count above the int range is truncated by the cast.
        final ContentItemImpl[] out = new ContentItemImpl[(int)itemCount];
        // The native call fills in these entries.
        for (int i = 0; i < itemCount; ++i) {
            out[i] = new ContentItemImpl();
        }
        
        // These run after the counts call: first the pre-built array with the size from entry 0,
        // then a call with that size alone.
        a(out, itemSize);
        a(itemSize);
        return out;
    }
    
    
    @Override
    public ContentItem getItemByName (final String itemName) throws DocumentException {
      // Each lookup builds a new ContentItemImpl, so repeated calls with the same name return
      // distinct objects.
      final ContentItemImpl out = new ContentItemImpl();
      a(out, itemName);
      return out;
    }
    
    @Override
    public boolean isValid() {
        return j();
    }
    
    
    @Override 
    public Node getHeadNode() throws DocumentException {
      // A fresh DocumentNode is made on every call. Head, tail, indexed, child, keyed and metadata
      // lookups all follow this pattern.
      final DocumentNode node = new DocumentNode();
      b(node);
      return node;
    }
    
    @Override
    public Node getTailNode() throws DocumentException {
      final DocumentNode node = new DocumentNode();
      c(node);
      return node;
    }
    
    @Override
    public String getStringAttribute(int attr) throws DocumentException {
      return i(attr);
    }
    
    @Override
    public int getIntAttribute(int attr) throws DocumentException {
      return j(attr);
    }
    
    @Override
    public Node getNodeAt(int index) throws DocumentException {
      final DocumentNode node = new DocumentNode();
      a(node, index);
      return node;
    }
    
    @Override
    public void close() {
      i();
      clearHandle();
    }

    @Override
    public String getNameAt(int index) throws DocumentException {
      return k(index);
    }

    @Override
    public int getIdAt(int index) throws DocumentException {
      return l(index);
    }

    @Override
    public Node getChildAt(int index) throws DocumentException {
      final DocumentNode node = new DocumentNode();
      b(node, index);
      return node;
    }

    @Override
    public String getStringByKey(String key) throws DocumentException {
      return g(key);
    }

    @Override
    public int getIntByKey(String key) throws DocumentException {
      return h(key);
    }

    @Override
    public Node getNodeByKey(String key) throws DocumentException {
      final DocumentNode node = new DocumentNode();
      a(node, key);
      return node;
    }

    @Override
    public int[] getIntArrayByKey(String key) throws DocumentException {
      return i(key);
    }

    @Override
    public String[] getStringArrayByKey(String key) throws DocumentException {
      return j(key);
    }

    @Override
    public int[] getIntArrayAt(int index) throws DocumentException {
      return m(index);
    }

    @Override
    public String[] getStringArrayAt(int index) throws DocumentException {
      return n(index);
    }

    /**
     * Unlike the interface method, this override declares no DocumentException.
     */
    @Override
    public Node getMetadataNode() {
      final DocumentNode node = new DocumentNode();
      a(node);
      return node;
    }
    
    
    @Override
    protected void finalize() {
      close();
    }

    private void clearHandle() {
        nativeHandle = 0L;
    }

    /**
     * These native methods are overloaded by parameter type, so calls to the same one-letter name
     * with different arguments reach different native entry points.
     */
    private native void a(long[] counts);
    private native void a(ContentItemImpl[] items, long itemSize);
    private native void a(long itemSize);
    private native void a(ContentItemImpl item, String itemName);
    private native void a(DocumentInfoImpl info);
    private native String  i                     (int attrId);
    private native int     j                     (int attrId);          
    private native void    a                     (DocumentNode node, int index);
    private native String  k                     (int index);       
    private native int     l                     (int index);           
    private native void    b                     (DocumentNode node, int index);
    private native String  g                     (String key);     
    private native int     h                     (String key);         
    private native int[]   i                     (String key);    
    private native String[]j                     (String key); 
    private native int[]   m                     (int index);        
    private native String[]n                     (int index);     
    private native void    a                     (DocumentNode node, String key);  
    private native void    i                     ();      
    private native boolean j                     ();      
    private native void    a                     (DocumentNode node);
    private native void    b                     (DocumentNode node);
    private native void    c                     (DocumentNode node);
    
}
