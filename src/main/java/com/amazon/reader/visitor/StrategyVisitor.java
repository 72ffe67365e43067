/*
 * Offers visitors to each conditional node of a path in order, passing the shared context. A
 * visitor flagged false by one node takes no further part, and when every visitor has dropped out
 * the remaining nodes are skipped.
 */
package com.amazon.reader.visitor;

import com.amazon.ebook.document.Path2;
import com.amazon.B.d.entity.ConditionalNode;

import lombok.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StrategyVisitor implements VisitorRunner {
  private final Path2 source;
  private final VisitorContext context;

  public StrategyVisitor(Path2 aSource, VisitorContext aContext) {
    source = aSource;
    context = aContext;
  }

  @Override
  public void visit(@NonNull List<Visitor> aVisitors) {
    if (aVisitors == null) {
      throw new NullPointerException("aVisitors");
    }

    // Filtering works on a copy, so the list passed in is left as it was and may be fixed-size.
    List<Visitor> cloneList = new ArrayList<Visitor>(aVisitors);
    for (ConditionalNode condition : source.getConditionalNodes()) {
      if (cloneList.size() <= 0) {
        // No need to continue - none of the visitors want to visit
        // this list
        break;
      }
      List<Boolean> result = condition.acceptVisitors(cloneList, context);

      // Remove from the end so the remaining indices stay valid
      for (int i = result.size() - 1; i >= 0; i--) {
        // Flags are matched to visitors by index; with A,B and flags [true,false], B is removed
        // and A alone reaches the next node.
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
