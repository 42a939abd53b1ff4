package com.talbedor.sdk.ui.screen.marketplace.pool;

/**
 * This class is designed for use by recyclable objects.
 */
public abstract class RecycleGuard {

    /**
     * The only concrete guard; the private outer constructor keeps any other subclass out.
     */
    public static final class HeldGuard extends RecycleGuard
    {
        private static final byte[] encodedBytes = {45, -12, -103, 96, 46, 9, -10, -1, 6, 24, -86, 85, -10, 10, -4,
                -1, 21, -11, 2};

        /**
         * Decodes an obfuscated string from the encoded bytes.
         */
        private static String decode(short start, short offset, int length) {
            // Builds length * 4 + 16 characters, e.g. length 1 gives 20. The first is start * 3 +
            // 65; each later one adds the next entry from index offset + 5, minus 3.
            int size = length * 4 + 16;
            byte[] result = new byte[size];
            int index = offset + 4;
            int value = start * 3 + 65;
            int position = 0;
            while (true) {
                int next = position + 1;
                result[position] = (byte) value;
                index++;
                if (next == size) {
                    return new String(result, 0);
                }
                value = encodedBytes[index] + value - 3;
                position = next;
            }
        }

        /**
         * Volatile so a change made on the releasing thread is seen by a thread that calls
         * assertReleased.
         */
        private volatile boolean held;

        private HeldGuard() {
        }

        @Override
        void setHeld(boolean held) {
            this.held = held;
        }

        @Override
        public void assertReleased() {
            // Held means the pool owns the object, so any use of it now is an error.
            if (held) {
                byte offset = (byte) encodedBytes[7];
                throw new IllegalStateException(decode((byte) (encodedBytes[7] + 1), offset, (byte) (offset + 1)).intern());
            }
        }
    }

    public static HeldGuard create() {
        return new HeldGuard();
    }

    private RecycleGuard() {
    }

    /**
     * Sets the current state of the object, either held by the pool or held by
     * the user.
     *
     * @param held True to mark as held by the pool
     */
    abstract void setHeld(boolean held);

    /**
     * Throws IllegalStateException if already held when that's not allowed.
     *
     * @throws IllegalStateException if held
     */
    public abstract void assertReleased();
}
