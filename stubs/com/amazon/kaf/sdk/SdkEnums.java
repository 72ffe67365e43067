// Stand-in for the book SDK (native code over SQLite in the original): the SdkEnums type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.sdk;

public class SdkEnums extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public SdkEnums() {
    }

    public static enum ContainerRole2Container {
        ;
        public <T> T getValue() {
            return null;
        }
    }

    public static enum ContainerType {
        HorizontalRule, Plugin, List, Image, ZoomTarget, Container;
    }

    public static enum InteractiveType {
        IE_Audio;
    }
}
