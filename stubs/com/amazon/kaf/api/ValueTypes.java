// Stand-in for the book SDK (native code over SQLite in the original): the ValueTypes type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.api;

public class ValueTypes extends com.amazon.kaf.KafNode {
    private static final long serialVersionUID = 1L;
    public ValueTypes() {
    }

    public static enum ContainerKind {
        TEXT, CONTAINER, IMAGE, PLUGIN;
        public String getValueStr() {
            return name().toLowerCase();
        }
    }

    public static enum ContainerTypeValue {
        Text, Container, Image, Plugin;
    }

    public static enum LandmarkTypeValue {
        ;
        public String getValue() {
            return name();
        }
    }

    public static enum NavigationTypeValue {
        ;
    }

    public static enum ParameterValue {
        ;
    }

    public static enum ReadingOrderKind {
        STORYLINE, CONTENT_LIST;
    }

    public static enum StretchValue {
        ;
        public String getValue() {
            return name();
        }
    }

    public static enum StyleValue {
        ;
        public String getValue() {
            return name();
        }
    }

    public static enum WeightValue {
        ;
        public String getValue() {
            return name();
        }
    }
}
