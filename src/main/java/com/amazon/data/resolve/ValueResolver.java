package com.amazon.data.resolve;

import com.amazon.errors.ConversionException;
import com.amazon.data.model.RelationSpec;
import com.amazon.kvg.data.result.ResolvedValue;
import com.amazon.ebook.document.VisitorRegistry;

public interface ValueResolver {


  /**
   * Resolves a value or a relation from the specified {@code VisitorRegistry} based off
   * the specified path.
   *
   * @param pDocument the document to resolve from
   * @param pPath the path of the value
   * @param pRelationSpec the relation spec
   * @return the resolved value
   */
  public ResolvedValue resolve(VisitorRegistry pDocument, String pPath, RelationSpec pRelationSpec) throws ConversionException;

  /**
   * Resolves a value or a relation from the specified {@code VisitorRegistry} based off
   * the specified path.
   *
   * @param pDocument the document to resolve from
   * @param pPath the path of the value
   * @param pRelationSpec the relation spec
   * @param pDefaultValue use this default value if we can't find the value in the document
   * @return the resolved value
   */
  public ResolvedValue resolve(VisitorRegistry pDocument, String pPath, RelationSpec pRelationSpec, String pDefaultValue) throws ConversionException;
}
