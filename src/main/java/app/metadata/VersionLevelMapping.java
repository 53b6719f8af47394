/*
 * Maps version-requirement levels to small integer cases for switch statements.
 */
package app.metadata;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;

/**
 * Switch mapping for the version requirement levels.
 */
public final class VersionLevelMapping {
    /**
     * Indexed by Level ordinal and sized to values().length. WARNING maps to 1, ERROR to 2 and
     * HIDDEN to 3, and any other ordinal stays 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ProtoBuf.VersionRequirement.Level.values().length];

    static {
        $EnumSwitchMapping$0[ProtoBuf.VersionRequirement.Level.WARNING.ordinal()] = 1;
        $EnumSwitchMapping$0[ProtoBuf.VersionRequirement.Level.ERROR.ordinal()] = 2;
        $EnumSwitchMapping$0[ProtoBuf.VersionRequirement.Level.HIDDEN.ordinal()] = 3;
    }
}
