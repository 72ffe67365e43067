/*
 * Walks the paths of one bundle, offering the surviving visitors to each path with the shared
 * context. After each path, a visitor whose flag is false is removed, so later paths see only
 * those still interested.
 */
package com.amazon.reader.visitor;

import com.amazon.ebook.document.Bundle;
import com.amazon.ebook.document.Path2;

import lombok.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RuleSetVisitor implements VisitorRunner {
  private final Bundle source;
  private final VisitorContext context;

  public RuleSetVisitor(Bundle aSource, VisitorContext aContext) {
    source = aSource;
    context = aContext;
  }

  @Override
  public void visit(@NonNull List<Visitor> aVisitors) {
    if (aVisitors == null) {
      throw new NullPointerException("aVisitors");
    }

    // The working copy absorbs the removals; the caller's list stays intact, and the fixed-size
    // list made by the single-visitor overload is never shrunk.
    List<Visitor> cloneList = new ArrayList<Visitor>(aVisitors);

    for (Path2 strategy : source.getPaths()) {
      if (cloneList.size() <= 0) {
        // No need to continue - none of the visitors want to visit
        // this list
        break;
      }
      List<Boolean> result = strategy.acceptVisitors(cloneList, context);

      // Remove from the end so the remaining indices stay valid
      for (int i = result.size() - 1; i >= 0; i--) {
        // For visitors A,B,C and flags [false,true,true], only index 0 goes, so the next path gets
        // B and C.
        if (result.get(i) == false) {
          cloneList.remove(i);
        }
      }
    }
  }

  @Override
  public void visit(@NonNull Visitor aVisitor) {
    if (aVisitor == null) {
      throw new NullPointerException("aVisitor");
    }

    visit(Arrays.asList(aVisitor));
  }
}
