/*
 * Defines four g_2 functions, each naming itself through c(): a pass-through "literal", a clamped
 * "substring", path selection "select", and its first-result variant "select_first". Each works in
 * a(context, args) on argument objects it receives. select turns its path steps into a chain of
 * e_2 matchers. It then walks the tree breadth first with b_2 queue entries, collecting the values
 * that satisfy the last step.
 */
package com.amazon.y.e;

import com.amazon.y.B;
import com.amazon.y.D;
import com.amazon.y.E;
import com.amazon.y.J;
import com.amazon.y.p;
import com.amazon.y.r;
import com.amazon.y.s;
import com.amazon.y.w;
import com.amazon.y.z;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class l {
    @m
    public static class f_2 implements g_2 {
        @Override
        public String c() {
            return "substring";
        }

        @Override
        public Object a(final com.amazon.y.e.c_2 context, final List<Object> args) {
            E ion = context.j();
            Object strVal = args.get(0);
            // A w argument, or a B whose d() is true, returns ion.s() instead of failing; this is
            // checked before the type check below.
            if (strVal instanceof w || (strVal instanceof B && ((B) strVal).d())) {
                return ion.s();
            }
            if (!(strVal instanceof B)) {
                throw new p("substring operates only on the string type.");
            }
            String str = ((B) strVal).a();

            // An index is read through com.amazon.y.b.a_2.f only when its argument is an r. Any
            // other kind leaves null and triggers the error below.
            Long start = args.get(1) instanceof r ? com.amazon.y.b.a_2.f(args.get(1)) : null;
            Long end = args.get(2) instanceof r ? com.amazon.y.b.a_2.f(args.get(2)) : null;

            if (null == start || null == end) {
                throw new p("substring indices must be integers.");
            }

            // Out-of-range pairs give an empty string rather than an exception, e.g. start 3 with
            // end 2, start 9 on "hello", or end -1.
            if (start >= end || start > str.length() || end < 0) {
                return ion.e("");
            }
            // Remaining indices are clamped into the string. For example, "hello" with start -2
            // and end 3 gives "hel", start 4 with end 10 gives "o", and start 5 gives "".
            start = start < 0 ? 0 : start;
            end = end > str.length() ? str.length() : end;

            return ion.e(str.substring(start.intValue(), end.intValue()));
        }

        @Override
        public int a() {
            // Returns 3, the number of argument slots read above: string, start and end.
            return 3;
        }

        @Override
        public boolean b() {
            return false;
        }
    }

    @n
    public static class c_2 extends d_2 {
        @Override
        public Object a(final com.amazon.y.e.c_2 context, final List<Object> args) {
            // The select result is cast to z. An empty result gives Java null; otherwise the
            // element at index 0 is returned.
            z selectedValue = (z) super.a(context, args);
            if (selectedValue.isEmpty()) {
                return null;
            }
            return selectedValue.b(0);
        }

        @Override
        public String c() {
            return "select_first";
        }
    }

    @n
    public static class d_2 implements g_2 {

        @Override
        public Object a(final com.amazon.y.e.c_2 context, final List<Object> args) {
            // The first argument is evaluated through the context and must yield a J. With no
            // further steps, the result is a one-element s holding context.j().c(root).
            J root = (J) context.c(args.get(0));
            if (args.size() == 1) {
                s retVal = context.j().o();
                retVal.b(context.j().c(root));
                return retVal;
            }
            // All e_2 matchers share this one derived context. Each match call passes its
            // candidate to it before evaluating the key.
            com.amazon.y.e.c_2 newContext = new com.amazon.y.e.c_2(context, null);

            // Turn the arguments into a list of combined link expressions
            e_2 filter = null;
            // Steps are read from last to first, stopping before index 0 (the root). Each new
            // matcher gets the previously built one as its only child, so the final filter is the
            // first step. For example, args [root, x, y] build y (selected) and then x with child
            // y.
            ListIterator<Object> li = args.listIterator(args.size());

            boolean isFirst = true;
            while (li.previousIndex() > 0) {
                J currentStep = (J) li.previous();
                Set<e_2> filters = new HashSet<>();
                if (filter != null) {
                    filters.add(filter);
                }
                filter = new e_2(newContext, currentStep, filters, isFirst);
                isFirst = false;
            }
            // Each queue entry pairs a value with the matchers to test against its children. The
            // walk starts with the root and the first step.
            List<b_2> queue = new LinkedList<>();
            HashSet<e_2> filters = new HashSet<>();
            filters.add(filter);
            queue.add(new b_2(root, filters));

            s results = context.j().o();
            while (!queue.isEmpty()) {
                b_2 node = queue.remove(0);

                // Values that are not Iterable have no children to examine and are dropped.
                if (!(node.b instanceof Iterable)) continue;

                for (J value : (com.amazon.y.m)node.b) {
                    b_2 newNode = new b_2(value, new HashSet<e_2>());
                    for (e_2 f : node.a) {
                        // A child that matches a step inherits that step's child matchers for the
                        // next level. When the step is the last (selected) one, the child is also
                        // added to results through context.j().c.
                        if (f.a(value)) {
                            newNode.a.addAll(f.a());
                            if (f.b()) {
                                results.b(context.j().c(value));
                            }
                        }
                    }

                    // Children that matched nothing, or only the last step, have no matchers left
                    // and are not explored. Results therefore come only from exactly as many
                    // levels below the root as there are steps.
                    if (!newNode.a.isEmpty()) {
                        queue.add(newNode);
                    }
                }
            }
            return results;
        }

        @Override
        public int a() {
            return 1;
        }

        @Override
        public boolean b() {
            return true;
        }

        @Override
        public String c() {
            return "select";
        }
    }

    /**
     * Queue entry: b is the value whose children are still to be examined, and a holds the
     * matchers to apply to them. The set is filled after construction as matches are found.
     */
    private static class b_2 {
        public final J b;
        public final Set<e_2> a;

        public b_2(J value, Set<e_2> filters) {
            this.b = value;
            this.a = filters;
        }
    }

    private static class e_2 {
        private final boolean a;
        private final Set<e_2> b;
        private final J c;
        private final com.amazon.y.e.c_2 d;

        public e_2(com.amazon.y.e.c_2 context, J key, Set<e_2> children, boolean selected) {
            this.a = selected;
            this.b = children;
            this.d = context;
            // A D step whose d() is false and whose text is "*" is replaced by the value
            // context.j().a(true) builds. A wildcard step is thus evaluated like that value rather
            // than compared as text.
            if (!key.d()
                    && key instanceof D && (((D)key).a().equals("*"))) {
                key = this.d.j().a(true);
            }
            this.c = key;
        }

        public boolean a(J value) {
            boolean matches = false;
            // The candidate is passed to the shared context before the key is evaluated, and the
            // key is evaluated anew for every candidate.
            d.b(value);
            Object k = d.c((Object) c);
            // The evaluated key decides the match by its kind. An i result gives its a() flag, a D
            // or B compares its text with value.r(), an r is an index into the candidate's parent,
            // and a plain Java Boolean is used as is. Anything else, including a J whose d() is
            // true, is no match.
            if (k instanceof J && !((J)k).d()) {
                if (k instanceof com.amazon.y.i) {
                    matches = ((com.amazon.y.i)k).a();
                } else if (k instanceof D || k instanceof B) {
                    String name = null;
                    if (k instanceof D) {
                        name  = ((D) k).a();
                    } else if (k instanceof B) {
                        name  = ((B) k).a();
                    }
                    if (name.equals(value.r())) {
                        matches = true;
                    }
                } else if (k instanceof r) {
                    int position = ((r) k).a();

                    com.amazon.y.m parentContainer = value.e();

                    // The index must lie inside a z parent, and the element there must be this
                    // very object (==). For example, index 0 matches only the parent's first
                    // element.
                    if (parentContainer instanceof z && position >= 0 && position < parentContainer.size()) {
                        matches = ((z) parentContainer).b(position) == value;
                    }
                }
            } else if (k instanceof Boolean) {
                matches = (boolean) k;
            }
            return matches;
        }

        public Set<e_2> a() {
            return b;
        }

        public boolean b() {
            return a;
        }
    }

    @n
    public static class a_2 implements g_2 {

        @Override
        public Object a(com.amazon.y.e.c_2 context, List<Object> args) {
            // Returns the first argument object unchanged, with no evaluation.
            return args.get(0);
        }

        @Override
        public int a() {
            return 1;
        }

        @Override
        public boolean b() {
            return false;
        }

        @Override
        public String c() {
            return "literal";
        }
    }

}
