/*
 * Immutable, backward-linked chain of output commands. addCopy and addLiterals each return a new
 * node that points at this one, so chains share prefixes, and every chain ends at ROOT, whose
 * previous is null.
 */
package app.codec;

import com.google.zxing.common.BitArray;

abstract class Command {
    static final Command ROOT = new BitsCommand(null, 0, 0);

    private final Command previous;

    Command(Command previous) {
        this.previous = previous;
    }

    final Command addCopy(int value, int bitcount) {
        return new BitsCommand(this, value, bitcount);
    }

    final Command addLiterals(int pos, int length) {
        return new LiteralRunCommand(this, pos, length);
    }

    final Command getPrevious() {
        return previous;
    }

    abstract void appendTo(BitArray r, byte[] input);
}
