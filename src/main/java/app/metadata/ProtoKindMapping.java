/*
 * Maps qualified-name kinds to small integer cases for switch statements.
 */
package app.metadata;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;

/**
 * Switch mapping for the qualified name kinds.
 */
public final class ProtoKindMapping {
    /**
     * Indexed by Kind ordinal and sized to values().length, so every ordinal is a valid index.
     * CLASS maps to 1, PACKAGE to 2 and LOCAL to 3, and any other ordinal stays 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.values().length];

    static {
        $EnumSwitchMapping$0[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.CLASS.ordinal()] = 1;
        $EnumSwitchMapping$0[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.PACKAGE.ordinal()] = 2;
        $EnumSwitchMapping$0[ProtoBuf.QualifiedNameTable.QualifiedName.Kind.LOCAL.ordinal()] = 3;
    }
}
