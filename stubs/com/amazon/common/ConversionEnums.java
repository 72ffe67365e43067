// Stand-in for the maker's conversion enums (com.amazon.common.ConversionEnums): how a conversion
// problem is graded and reported, for which layout and which client. The other ConversionEnums
// imports point at this class.
package com.amazon.common;

public final class ConversionEnums {
    private ConversionEnums() {
    }

    /** Grade1 is tolerated, Grade2 is being fixed, Grade3 blocks the feature. */
    public enum Grade {
        Grade1, Grade2, Grade3
    }

    public enum ConversionMode {
        Default
    }

    /** The kind of action message the publisher gets. */
    public enum ActionMessageType {
        NoAction, FixInProgress, Default, WithAlternate
    }

    public enum ClientType {
        Default, KDP
    }

    public enum ReflowableType {
        None, LatinReflowable, JPReflowable, ZHReflowable, RUReflowable, FixedLayout
    }
}
