package com.calnodor.layout;

/** The settings a layout engine runs with (DocumentLayout2.createEngineProps): EngineProperties holds them. */
interface EngineProps {
    FileFormat getSettings();

    /**
     * Where the engine reports warnings; EngineProperties gives null until one is set.
     */
    MessageSink getMessageSink();
}
