/*
 * Stand-in for the maker's processor registry: which processor is working on a node, for error
 * reports. The running stage registers itself; a node with no registered processor belongs to the
 * HTML adapter.
 */
package com.amazon.registry;

import com.amazon.format.header.FileHeader;
import com.amazon.processing.Processor;

public final class ProcessorRegistry {
    private static final ProcessorRegistry INSTANCE = new ProcessorRegistry();
    private static final Processor ADAPTER = new Processor() {
        @Override
        public FileHeader getFileHeader() {
            return null;
        }

        @Override
        public String getName() {
            return "HtmlAdapter";
        }
    };

    private volatile Processor current;

    private ProcessorRegistry() {
    }

    public static ProcessorRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Processor processor) {
        this.current = processor;
    }

    public Processor getProcessor(Object node) {
        Processor processor = current;
        return processor != null ? processor : ADAPTER;
    }
}
