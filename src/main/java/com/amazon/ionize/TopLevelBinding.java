/*
 * Holds a script's top-level definitions as values stored by address, and supplies the evaluators
 * that write and read them. A define runs ValueStoringEvaluator, which rebinds the identifier in
 * this binding, takes the defined entry's address and stores the value in that slot; AddressLookup
 * later reads the same slot by address. Names resolve through a BindingChainResolver built from
 * this binding. DefinedBinding and RequiredBinding are the entries it creates; a required entry
 * carries the definition it stands for, or null when made from a bare reference.
 */
package com.amazon.ionize;

import java.util.Iterator;
import java.util.Set;

import com.amazon.ionize.util.function.Function;

/**
 * The outermost {@link Binding} of a script. It holds the values of the
 * script's top-level definitions and resolves names through a single
 * {@link BindingChainResolver}.
 */
final class TopLevelBinding extends Binding {
    /**
     * Resolver of the TopLevelBinding: it hands the lookup chain to the
     * next step, if any, and then resolves against this binding.
     */
    private static final class BindingChainResolver extends AbstractResolver {
        BindingChainResolver(final TopLevelBinding binding) {
            super(binding);
        }

        @Override
        Resolved resolve(final Namespace.Entries root,
                         final Iterator<ResolverStep> lookups,
                         final Set<Dependency> deps) {
            // The same iterator and deps set are passed on, so the next step reaches any later
            // steps itself and the dependencies it records are kept here.
            if (lookups.hasNext()) {
                // The step's own result is not used
                lookups.next().resolve(root, lookups, deps);
            }

            return getResolution().resolve(root, deps);
        }
    }

    TopLevelBinding(final Workspace workspace) {
        // Starts with empty bindings; the resolution factory casts its argument back to
        // TopLevelBinding, so giving it any other binding would throw ClassCastException.
        super(workspace, Bindings.empty(),
            new Function<Binding, Resolution>() {
                @Override
                public Resolution apply(final Binding x) {
                    TopLevelBinding b = (TopLevelBinding)x;
                    return Resolution.of(new BindingChainResolver(b));
                }
            });
    }

    /**
     * An {@link Evaluator} for {@code define}s. It evaluates the value,
     * stores it in the TopLevelBinding at the address of the given
     * Identifier and, if the value is {@link Rebindable}, gives it the
     * Identifier's text as its name.
     */
    static final class ValueStoringEvaluator implements Evaluator {
        private final Identifier binding;
        private final Evaluator valueLookup;

        ValueStoringEvaluator(Identifier binding, Evaluator valueLookup) {
            this.binding = binding;
            this.valueLookup = valueLookup;
        }

        /**
         * Hook run on the evaluated value before it is stored; here it returns the value
         * unchanged.
         */
        Object transform(final Evaluation d,
                         final EvalContext ctx,
                         final Object value) throws EvalException {
            return value;
        }

        @Override
        public Object evaluate(final Evaluation d,
                               final EvalContext ctx) throws EvalException {
            // Evaluate the value
            final Object value = transform(d, ctx, d.evaluate(ctx, valueLookup));

            // Update the top-level binding
            TopLevelBinding tlb = (TopLevelBinding)ctx.getBinding();
            // Rebinding yields the identifier's defined entry; its address picks the slot, and the
            // cast expects the DefinedBinding that createDefinedBinding makes.
            Identifier id = tlb.rebind(binding, binding);
            Binding.AbstractDefined defined = id.asDefined();
            int pos = ((DefinedBinding)defined).address;
            tlb.setValue(pos, value);

            // The name is set after storing, so a value defined under an identifier with text f is
            // given the name f.
            if (value instanceof Rebindable)
                ((Rebindable)value).setName(this.binding.getText());

            // The define itself yields the success result, not the stored value.
            return Results.success(d);
        }
    }

    /**
     * An {@link Evaluator} that will look up a value stored in the
     * top-level binding.
     */
    static final class AddressLookup implements Evaluator {
        final int address;

        AddressLookup(int address) {
            this.address = address;
        }

        @Override
        public Object evaluate(final Evaluation d,
                               final EvalContext ctx) throws EvalException {
            // The assert only runs with assertions enabled; otherwise a null slot is returned as
            // it is.
            Object value = ctx.getBinding().valueAt(address);
            assert value != null :
                "No value for namespace address " + address;
            return value;
        }
    }

    final class DefinedBinding extends AbstractDefined {
        private DefinedBinding(Identifier identifier, int address) {
            super(identifier, address);
        }

        @Override
        public Object accept(Binding x) {
            return x.accept(this);
        }

        /**
         * A defined entry keeps its address, so rebinding it under any identifier returns the same
         * object.
         */
        @Override
        AbstractDefined rebind(Identifier identifier, Environment parent) {
            return this;
        }

        /**
         * A reference to this definition becomes a required entry that remembers it, so later
         * rebinds can hand it back.
         */
        @Override
        AbstractRequired rebind(Identifier identifier,
                                Ref ref,
                                Environment parent) {
            return new RequiredBinding(identifier, this, ref);
        }

        @Override
        Object accept(Resolved.Visitor visitor) throws EvalException {
            return visitor.visit(this);
        }

        @Override
        public String toString() {
            return "{{{TopLevelDefinedBinding " + getAddress() + "}}}";
        }
    }

    private static final class RequiredBinding
                            extends AbstractRequired {
        private final AbstractDefined definedBinding;

        private RequiredBinding(Identifier identifier,
                                AbstractDefined definedBinding,
                                Ref reference) {
            super(identifier, reference);
            this.definedBinding = definedBinding;
        }

        /**
         * Rebinds pass the stored definition along unchanged, so a chain of required entries all
         * point at one definition, or all at null.
         */
        @Override
        AbstractDefined rebind(Identifier identifier, Environment parent) {
            return definedBinding;
        }

        @Override
        AbstractRequired rebind(Identifier identifier,
                                Ref ref,
                                Environment parent) {
            return new RequiredBinding(identifier, definedBinding, ref);
        }

        @Override
        AbstractDefined getDefinedBinding() {
            return definedBinding;
        }

        @Override
        Object accept(Resolved.Visitor visitor) throws EvalException {
            return visitor.visit(this);
        }

        @Override
        public String toString() {
            return "{{{TopLevelRequiredBinding " +
                    getReference().target.getText() +
                    ' ' + getName() +
                    "}}}";
        }
    }

    /**
     * Values here are read by address through valueAt, so looking up namespace entries by address
     * is rejected.
     */
    @Override
    public Namespace.Entries lookupBinding(int address) {
        throw new UnsupportedOperationException();
    }

    @Override
    Object accept(Visitor x) throws EvalException {
        return x.visit(this);
    }

    @Override
    AbstractDefined createDefinedBinding(Identifier identifier, int address) {
        return new DefinedBinding(identifier, address);
    }

    @Override
    AbstractRequired createRequiredBinding(Identifier
        identifier, Ref ref) {
        // No definition is known yet, so the required entry starts with a null definition.
        return new RequiredBinding(identifier, null, ref);
    }
}
