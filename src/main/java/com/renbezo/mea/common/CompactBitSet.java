package com.renbezo.mea.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * A compact bit set that can be built from and converted to byte arrays. This
 * can be used to efficiently store ids.
 */
public class CompactBitSet implements Cloneable, Serializable {

    /**
     * the actual container used to store the bit set.
     */
    long[] words;

    /**
     * log2(BITS_PER_WORD).
     */
    private static final int ADDRESS_BITS_PER_WORD = 6;

    /**
     * bits in each of the <code>words</code> array elements. Same as 1 << ADDRESS_BITS_PER_WORD;
     */
    private static final int BITS_PER_WORD = 1 << ADDRESS_BITS_PER_WORD;

    /**
     * The number of words in the logical size of this bit set.
     */
    transient int wordsInUse = 0;

    /**
     * If the array allocated for this bit set must keep its size or not.
     */
    transient boolean sizeIsSticky = false;

    /**
     * For use by serialization runtime library.
     */
    private static final ObjectStreamField[] serialPersistentFields = { new ObjectStreamField("bits", long[].class) }; //$NON-NLS-1$

    /**
     * Write the used words as the persistent "bits" field.
     * 
     * @param s the stream to write to.
     * @throws IOException if writing fails.
     */
    private void writeObject(final ObjectOutputStream s) throws IOException {
        checkInvariants();
        final ObjectOutputStream.PutField fields = s.putFields();
        fields.put("bits", Arrays.copyOf(words, wordsInUse)); //$NON-NLS-1$
        s.writeFields();
    }

    /**
     * Read the persistent "bits" field and rebuild the transient state.
     * 
     * @param s the stream to read from.
     * @throws IOException if reading fails.
     * @throws ClassNotFoundException if a class cannot be found.
     */
    private void readObject(final ObjectInputStream s) throws IOException, ClassNotFoundException {
        final ObjectInputStream.GetField fields = s.readFields();
        words = (long[]) fields.get("bits", null); //$NON-NLS-1$
        if (words == null) {
            words = new long[1];
        }
        int n = words.length;
        while (n > 0 && words[n - 1] == 0) {
            --n;
        }
        wordsInUse = n;
        checkInvariants();
    }

    /**
     * Construct an empty bit set.
     */
    public CompactBitSet() {
        // One word is allocated and wordsInUse is 0, so the set starts empty.
        words = new long[1];
        sizeIsSticky = false;
    }

    /**
     * Given a bit index return the word index containing it.
     * 
     * @param bitIndex the bit index.
     * @return the word index containing the bit with the given bit index.
     */
    private static int wordIndex(final int bitIndex) {
        // A shift by 6 divides by 64, so bit 130 lies in word 2.
        return bitIndex >> ADDRESS_BITS_PER_WORD;
    }

    /**
     * Make a new bit set using the passed in long[] as its words.
     * 
     * @param w the long array to use.
     */
    private CompactBitSet(final long[] w) {
        // The array is used as it is, not copied; its last word must be non-zero, which valueOf
        // ensures by trimming zero bytes.
        words = w;
        wordsInUse = w.length;
        checkInvariants();
    }

    /**
     * Return the index of the first bit that is set to true that occurs on or after the specified starting index. If no
     * such bit exists then -1 is returned.
     * 
     * @param fromIndex the bit index to start checking from (inclusive).
     * @return the index of the next set bit.
     */
    private int nextSetBit(final int fromIndex) {
        if (fromIndex < 0) {
            throw new IndexOutOfBoundsException("fromIndex < 0: " + fromIndex); //$NON-NLS-1$
        }

        checkInvariants();

        int u = wordIndex(fromIndex);
        // If given index is out of reach return -1
        if (u >= wordsInUse) {
            return -1;
        }

        // Java uses only the low 6 bits of a long shift count, so only fromIndex % 64 matters. For
        // example, 70 clears bits 0-5 of word 1.
        long word = words[u] & (0xffffffffffffffffL << fromIndex);

        while (true) {
            if (word != 0) {
                return (u * BITS_PER_WORD) + Long.numberOfTrailingZeros(word);
            }
            if (++u == wordsInUse) {
                return -1;
            }
            word = words[u];
        }
    }

    /**
     * Given a little-endian byte array, construct a BitSet with its bits.
     * 
     * @param b the input byte array.
     * @return a new BitSet.
     */
    public static CompactBitSet valueOf(final byte[] b) {
        return CompactBitSet.valueOf(ByteBuffer.wrap(b));
    }

    /**
     * Given a ByteBuffer, construct a BitSet with its remaining bytes read in little-endian order.
     * 
     * @param bb the input ByteBuffer.
     * @return a new BitSet.
     */
    public static CompactBitSet valueOf(final ByteBuffer bb) {
        /*
         * Decode the incoming ByteBuffer to long[] in little-endian order, ignoring trailing zero bytes.
         */
        final ByteBuffer buffer = bb.slice().order(ByteOrder.LITTLE_ENDIAN);
        int n = buffer.remaining();
        // Trailing zero bytes are dropped so the last word is non-zero, as checkInvariants
        // requires. For example, {1, 0, 0} gives n = 1.
        while (n > 0 && (buffer.get(n - 1) == 0)) {
            --n;
        }
        // This rounds up to whole words, so 9 bytes need 2 longs.
        final long[] words = new long[((n + 7) / 8)];
        ((Buffer) buffer).limit(n);
        int i = 0;
        while (buffer.remaining() >= 8) {
            words[i++] = buffer.getLong();
        }
        for (int remaining = buffer.remaining(), j = 0; j < remaining; ++j) {
            // The leftover bytes fill the last word, with byte j at bits 8j; masking with 0xffL
            // stops negative bytes from sign-extending.
            words[i] |= (buffer.get() & 0xffL) << (8 * j);
        }
        return new CompactBitSet(words);
    }

    /**
     * Return the index of the first bit that is set to false that occurs on or after the specified starting index.
     * 
     * @param fromIndex the bit index to start checking from (inclusive).
     * @return the index of the next clear bit.
     */
    private int nextClearBit(final int fromIndex) {
        final int clearBitIdx;
        if (fromIndex < 0) {
            throw new IndexOutOfBoundsException("fromIndex < 0: " + fromIndex); //$NON-NLS-1$
        }

        checkInvariants();

        int u = wordIndex(fromIndex);
        if (u >= wordsInUse) {
            // Bits beyond the used words are all clear, so fromIndex itself is clear.
            clearBitIdx = fromIndex;
        } else {

            long word = ~words[u] & (0xffffffffffffffffL << fromIndex);

            while (true) {
                if (word != 0) {
                    clearBitIdx = (u * BITS_PER_WORD) + Long.numberOfTrailingZeros(word);
                    break;
                }
                if (++u == wordsInUse) {
                    // Every used word was full, so the first clear bit is the one just after them.
                    clearBitIdx = wordsInUse * BITS_PER_WORD;
                    break;
                }
                word = ~words[u];
            }
        }

        return clearBitIdx;
    }

    /**
     * Sanity check to make sure that all required invariants hold.
     */
    final void checkInvariants() {
        // These asserts only run when assertions are enabled with -ea.
        assert (wordsInUse == 0 || words[wordsInUse - 1] != 0);
        assert (wordsInUse >= 0 && wordsInUse <= words.length);
        assert (wordsInUse == words.length || words[wordsInUse] == 0);
    }

    /**
     * Convert the bits of this <tt>BitSet</tt> instance to bytes in little-endian order.
     * 
     * @return the long[] as byte[].
     */
    public final byte[] toByteArray() {
        final byte[] result;
        if (wordsInUse == 0) {
            result = new byte[0];
        } else {
            // The length is the full words times 8 plus the significant bytes of the last word.
            // For example, two words with last word 0x1FF give 8 + 2 = 10 bytes.
            int n = (wordsInUse - 1) * 8;
            long x = words[wordsInUse - 1];
            while (x != 0) {
                ++n;
                x >>>= 8;
            }
            result = new byte[n];
            final ByteBuffer bb = ByteBuffer.wrap(result).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < wordsInUse - 1; ++i) {
                bb.putLong(words[i]);
            }
            x = words[wordsInUse - 1];
            while (x != 0) {
                bb.put((byte) (0xffL & x));
                x >>>= 8;
            }
        }
        return result;
    }

    /**
     * @return a copy of this <code>BitSet</code> instance.
     */
    public Object clone() {
        // This also trims this instance's own array, unless sizeIsSticky is set.
        if (!sizeIsSticky && (wordsInUse != words.length)) {
            words = Arrays.copyOf(words, wordsInUse);
            checkInvariants();
        }

        try {
            final CompactBitSet result = (CompactBitSet) super.clone();
            // The words array is copied so the clone and the original never share storage.
            result.words = words.clone();
            result.checkInvariants();
            return result;
        } catch (CloneNotSupportedException e) {
            /*
             * This should never happen since we are Cloneable.
             */
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Compare two <code>BitSet</code> instances. Returns true if both have the same bits turned off or on. False if they
     * don't.
     * 
     * @param obj another BitSet to compare to.
     * @return the comparison of true or false.
     */
    public boolean equals(final Object obj) {
        final boolean result;
        if (!(obj instanceof CompactBitSet)) {
            result = false;
        } else if (this == obj) {
            result = true;
        } else {

            final CompactBitSet set = (CompactBitSet) obj;

            checkInvariants();
            set.checkInvariants();

            // With no trailing zero words, equal bits imply an equal wordsInUse, so this shortcut
            // is exact.
            if (wordsInUse != set.wordsInUse) {
                result = false;
            } else {

                boolean same = true;
                for (int i = 0; i < wordsInUse; i++) {
                    if (words[i] != set.words[i]) {
                        same = false;
                        break;
                    }
                }

                result = same;
            }
        }
        return result;
    }

    /**
     * Return an integer hash code depending on the bits set. Will always return the same hash code for the same bits.
     * 
     * @return the hash code that depends on the bits set.
     */
    public int hashCode() {
        long h = 1234;
        for (int i = wordsInUse; --i >= 0;) {
            // Each word is weighted by its position plus 1, so moving bits into another word
            // changes the hash; the high and low halves are folded together below.
            h ^= words[i] * (i + 1);
        }

        return (int) ((h >> 32) ^ h);
    }

    /**
     * Return a String representation of the bits turned on. The format of the String representation is set in
     * <code>java.util.BitSet</code>.
     * 
     * @return the String representation of the <tt>BitSet</tt>.
     */
    public String toString() {
        checkInvariants();

        // Large sets size the buffer by the set-bit count instead of every possible bit; 6
        // characters per entry covers ", " plus four digits.
        final int numBits = (wordsInUse > 128) ? cardinality() : (wordsInUse * BITS_PER_WORD);
        final StringBuilder b = new StringBuilder((6 * numBits) + 2);
        b.append('{');

        int i = nextSetBit(0);

        if (i != -1) {
            b.append(i);
            for (i = nextSetBit(i + 1); i >= 0; i = nextSetBit(i + 1)) {
                // The rest of each run of consecutive set bits is appended directly, up to the
                // next clear bit.
                for (int endOfRun = nextClearBit(i); i < endOfRun; ++i) {
                    b.append(", ").append(i); //$NON-NLS-1$
                }
            }
        }

        b.append('}');
        return b.toString();
    }

    /**
     * Return the number of bits that are set to true in the <code>BitSet</code> instance.
     * 
     * @return the number of bits that are set to true.
     */
    private int cardinality() {
        int sum = 0;
        for (int i = 0; i < wordsInUse; i++) {
            sum += Long.bitCount(words[i]);
        }

        return sum;
    }

}
