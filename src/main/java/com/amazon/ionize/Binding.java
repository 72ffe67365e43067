package com.amazon.ionize;

import java.util.Arrays;

import com.amazon.ionize.util.function.Function;

/**
 * A scope of definitions: names bound to addresses, and the values stored at those addresses.
 */
abstract class Binding implements Environment {
    interface Visitor {
        Object visit(Binding binding) throws EvalException;
    }

    /** A name defined in a binding, with the address of its value. */
    abstract static class AbstractDefined extends Resolved {
        final Identifier identifier;
        final int address;

        AbstractDefined(Identifier identifier, int address) {
            this.identifier = identifier;
            this.address = address;
        }

        int getAddress() {
            return address;
        }

        String getName() {
            return identifier.getText();
        }

        /** The value of this definition in the given binding. */
        public abstract Object accept(Binding x);
    }

    /** A name required from elsewhere. */
    abstract static class AbstractRequired extends Resolved {
        private final Identifier identifier;
        private final Ref reference;

        AbstractRequired(Identifier identifier, Ref reference) {
            this.identifier = identifier;
            this.reference = reference;
        }

        Ref getReference() {
            return reference;
        }

        String getName() {
            return identifier.getText();
        }

        abstract AbstractDefined getDefinedBinding();
    }

    private final Workspace workspace;
    private final Bindings bindings;
    private final Resolution resolution;
    /**
     * Grows on demand in setValue.
     */
    private Object[] values = new Object[8];
    /**
     * Addresses are handed out in order from 0.
     */
    private int nextAddress;

    Binding(Workspace workspace, Bindings bindings, Function<Binding, Resolution> resolution) {
        this.workspace = workspace;
        this.bindings = bindings;
        // The function gets this binding while it is still being built: subclass fields are not
        // yet set.
        this.resolution = resolution.apply(this);
    }

    Workspace getWorkspace() {
        return workspace;
    }

    Resolution getResolution() {
        return resolution;
    }

    /**
     * Defines the name of the identifier, reusing what the target's name is already bound to when
     * that allows a redefinition, and returns the identifier bound to the definition.
     */
    Identifier rebind(Identifier identifier, Identifier target) {
        // Looks up the target's name, not the identifier's.
        Resolved old = bindings.get(target.getText());
        // When the old entry allows it, its definition is reused with the same address; otherwise
        // a new address is taken.
        AbstractDefined defined = old == null ? null : old.rebind(identifier, this);
        if (defined == null) {
            defined = createDefinedBinding(identifier, nextAddress++);
        }
        // Replaces any entry under the identifier's name.
        bindings.put(identifier.getText(), defined);
        return new Identifier(identifier.getText(), defined);
    }

    Object valueAt(int address) {
        // An address never set reads as null.
        return address < values.length ? values[address] : null;
    }

    void setValue(int address, Object value) {
        if (address >= values.length) {
            // At least address + 1, else doubled: length 8 and address 20 give max(21, 16) = 21.
            values = Arrays.copyOf(values, Math.max(address + 1, values.length * 2));
        }
        values[address] = value;
    }

    /** The value of a definition in this binding. */
    Object accept(AbstractDefined defined) {
        return valueAt(defined.address);
    }

    /**
     * Returns the namespace entries for the definition at this address.
     */
    public abstract Namespace.Entries lookupBinding(int address);

    abstract Object accept(Visitor x) throws EvalException;

    abstract AbstractDefined createDefinedBinding(Identifier identifier, int address);

    abstract AbstractRequired createRequiredBinding(Identifier identifier, Ref ref);
}
