package com.calnodor.layout;

import app.stream.Lists;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Tracks the chain of enclosing fields (their begin marks) as the current layout box moves: state 1
 * in a field's code, 2 in its result (after the separator).
 */
class ShapeStateTracker
{
   private LayoutBox current;
   private ArrayList path;
   private int state;
   
   ShapeStateTracker()
   {
      // MIN_VALUE means there is no state yet; the next moveTo rebuilds it from the new box.
      state = Integer.MIN_VALUE;
   }
   
   
   void moveTo(LayoutBox node)
   {
      if (getState() != Integer.MIN_VALUE)
      {
         boolean fromMarker = current instanceof FieldNode2;
         boolean toMarker = node instanceof FieldNode2;
   
         // Leaving a part 2 mark puts it on the path before any end mark is handled.
         if (fromMarker && ((FieldNode2) current).getFieldPart() == 2)
         {
            push();
         }
         
         // An end mark (part 3) drops the innermost path entry. Unless the move comes straight
         // from that field's begin mark, the state is reset and rebuilt from the new box.
         if (toMarker && ((FieldNode2) node).getFieldPart() == 3)
         {
            pop();
            if (! (fromMarker && ((FieldNode2) node).getBeginNode() == current))
               state = Integer.MIN_VALUE;
         }
         else if (toMarker && ((FieldNode2) node).getFieldPart() == 1)
            state = 1;
         else if (fromMarker && ((FieldNode2) current).getFieldPart() == 1)
            state = 2;
         else if (fromMarker && ((FieldNode2) current).getFieldPart() == 2)
            state = 1;
      }
      
      // After a reset or on the first move, the state is recomputed, and the path is built the
      // first time.
      if (getState() == Integer.MIN_VALUE)
         init(node);
         
      current = node;
   }
      
   
   // Checks the enclosing marker boxes of the current box, innermost first.
   boolean canAscend() throws Exception
   {
      return canAscendFrom(current, path.size(), false);
   }
      
   
   // Same as canAscend, but the innermost marker box only counts in state 2.
   boolean canAscendStrict() throws Exception
   {
      return canAscendFrom(current, path.size(), true);
   }
      
   static boolean isExcluded(FieldNode2 ins)
   {
      return false;
   }
   
   private int getState()
   {
      return state;
   }
   
   
   // 0 without a marker box, 2 if its owner precedes the given box, else 1.
   private static int computeState(FieldNode2 m,  LayoutBox md)
   {
      if (null == m)
         return 0;
      
      FieldNode2 owner = m.getFirstInRange();
      if (null == owner)
         return 1;
         
      return RangeApplier.precedes(owner, md) ? 2 : 1;
   }

   
   private void init(LayoutBox node)
   {
      // Collects the enclosing boxes once, outermost first.
      if (null == path)
      {
         path = new ArrayList();
         LayoutBox md = node;
         while (md != null)
         {
            // Each step finds the next enclosing box of the last one found, until none is left.
            md = md.findNodeByType(true);
            if (null != md)
               Lists.add(path, md);
         }
         Collections.reverse(path);
      }
      state = computeState(top(), node);
   }
   
   
   private FieldNode2 top()
   {
      // An empty path yields null, which computeState turns into state 0.
      return 0 >= path.size() ? null : (FieldNode2)path.get(path.size() - 1);
   }
   
   
   private void pop()
   {
      // The end of a field whose begin lies before the walk's start (a field result laid out
      // again) has no entry in the path.
      if (path.size() > 0)
         path.remove(path.size() - 1);
   }
   
   
   private void push()
   {
      Lists.add(path, current);
   }
   
   
   private boolean canAscendFrom(LayoutBox md, int size, boolean strict) throws Exception
   {
      // Walks from the innermost box outward. strict applies only to the innermost box, and each
      // outer box is judged against the one inside it.
      for (int i = size -1 ; i >= 0; i--)
      {
         FieldNode2 m = (FieldNode2) path.get(i);
         int newState = computeState(m, md);
         
         if (canAscendNode(m, newState, strict))
            return true;
            
         strict = false;
         md = m;
      }
      
      return false;
   }   
   
   
   private static boolean canAscendNode(FieldNode2 m, int newState, boolean strict) throws Exception
   {
      switch (newState)
      {
         case 1:
            // In state 1 a box allows ascent unless strict.
            return (! strict && ! isExcluded(m));
         
         case 2:
            // In state 2 a box allows ascent when it is locked or its content is empty.
            return (isExcluded(m) || m.isLocked() || ContentUtil.length(m.getContent()) == 0);
         
         default: 
            return false;
      }
   }
}
