/*
 * Immutable state of one candidate encoding: the command chain so far, the current mode, the
 * length of the pending literal run and the accumulated bit cost. Every step (advance, addMatch,
 * addRepeat, flushRun) returns a new node, so competing candidates share their earlier commands.
 * encode turns the chosen node's chain into bits.
 */
package app.codec;

import java.util.Deque;
import java.util.LinkedList;

import com.google.zxing.common.BitArray;

final class ParseNode {
    static final ParseNode START = new ParseNode(Command.ROOT, 0, 0, 0);

    private final Command command;
    private final int mode;
    private final int length;
    private final int cost;

    private ParseNode(Command command, int mode, int length, int cost) {
        this.command = command;
        this.mode = mode;
        this.length = length;
        this.cost = cost;
    }

    ParseNode advance(int pos) {
        Command command = this.command;
        int mode = this.mode;
        int cost = this.cost;
        // Modes 4 and 2 latch back to mode 0 before a literal byte. A table entry packs the bit
        // count in its high 16 bits and the value in its low 16 bits.
        if (mode == 4 || mode == 2) {
            int v = EncoderTables.LATCH_TABLE[mode][0];
            int bitCount = v >> 16;
            command = command.addCopy(v & 65535, bitCount);
            cost += bitCount;
            mode = 0;
        }
        int n = this.length;
        // The first byte of a run and the byte at length 31 each cost 18 bits, the byte at length
        // 62 costs 9, and all others cost 8. For example, a three-byte run from empty costs 18+8+8
        // = 34.
        cost += (n == 0 || n == 31) ? 18 : n == 62 ? 9 : 8;
        ParseNode schedule = new ParseNode(command, mode, n + 1, cost);
        // At 2078 bytes the run is emitted at once, starting at pos+1-2078, and the next byte
        // begins a new run.
        if (schedule.length == 2078) {
            schedule = schedule.flushRun(pos + 1);
        }
        return schedule;
    }

    ParseNode flushRun(int pos) {
        if (length == 0) return this;
        Command command = this.command.addLiterals(pos - length, length);
        return new ParseNode(command, mode, 0, cost);
    }

    int getLength() {
        return length;
    }

    int getCost() {
        return cost;
    }

    int getMode() {
        return mode;
    }

    /**
     * True when this node costs no more than other after paying the latch into other's mode. It
     * also pays 10 extra bits when other has a pending run that this node lacks or exceeds.
     */
    boolean reaches(ParseNode other) {
        int cost = this.cost + (EncoderTables.LATCH_TABLE[this.mode][other.mode] >> 16);
        if (other.length > 0 && (length == 0 || length > other.length)) cost += 10;
        return cost <= other.cost;
    }

    /**
     * Latches only when the mode changes, then writes the match in 4 bits in mode 2 and in 5 bits
     * otherwise. The result has a run length of 0.
     */
    ParseNode addMatch(int mode, int match) {
        int cost = this.cost;
        Command command = this.command;
        if (mode != this.mode) {
            int v = EncoderTables.LATCH_TABLE[this.mode][mode];
            int bitCount = v >> 16;
            command = command.addCopy(v & 65535, bitCount);
            cost += bitCount;
        }
        int distanceBitCount = mode == 2 ? 4 : 5;
        command = command.addCopy(match, distanceBitCount);
        return new ParseNode(command, mode, 0, cost + distanceBitCount);
    }

    /**
     * Stays in the current mode: writes the shift code in 4 or 5 bits, then the repeat value in 5
     * bits.
     */
    ParseNode addRepeat(int mode, int repeat) {
        Command command = this.command;
        int distanceBitCount = this.mode == 2 ? 4 : 5;
        int v = EncoderTables.SHIFT_TABLE[this.mode][mode];
        command = command.addCopy(v, distanceBitCount);
        command = command.addCopy(repeat, 5);
        return new ParseNode(command, this.mode, 0, cost + distanceBitCount + 5);
    }

    BitArray encode(byte[] input) {
        Deque<Command> commandDeque = new LinkedList<Command>();
        // Emits any pending run ending at the last input byte, then walks the previous links back
        // to ROOT. Each command is pushed to the front, so commands are appended in forward order.
        ParseNode lastParsed = flushRun(input.length);
        Command last = lastParsed.command;
        Command c = last;
        while (c != null) {
            commandDeque.addFirst(c);
            c = c.getPrevious();
        }

        BitArray outputRow = new BitArray();
        for (Command command : commandDeque) {
            command.appendTo(outputRow, input);
        }
        return  outputRow;
    }

    @Override
    public String toString() {
        return String.format("%s bits=%d bytes=%d", EncoderTables.MODE_NAMES[mode], cost, length);
    }
}
