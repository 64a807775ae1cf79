/*
 * Keeps an int as two copies, each stored added to its own random key from 0 to 32766. Each read
 * subtracts the keys and throws RuntimeException if the two copies disagree. All access holds a
 * private lock, and setValue reads before writing, so a mismatch is reported before anything is
 * overwritten.
 */
package app.aim;

import java.util.Random;

/**
 * Stores an int twice, each copy offset by its own random key; every read checks that both copies agree.
 */
public class KeyedInt {

    private final Object lock = new Object();
    private final Random random = new Random();

    private int firstHalf;
    private int firstKey;
    private int secondHalf;
    private int secondKey;

    public KeyedInt() {
        setValue(0);
    }

    /**
     * Copies the stored halves and keys unchanged, so the copy reads the same value without
     * drawing new keys.
     */
    public KeyedInt(KeyedInt src) {
        firstHalf = src.firstHalf;
        firstKey = src.firstKey;
        secondHalf = src.secondHalf;
        secondKey = src.secondKey;
    }

    /**
     * The read and the write share one hold of the lock; getValue and setValue re-enter it, which
     * Java monitors allow.
     */
    public void add(int add) {
        synchronized (lock) {
            setValue(getValue() + add);
        }
    }

    public final int getValue() {
        int firstValue;
        synchronized (lock) {
            firstValue = firstHalf - firstKey;
            int secondValue = secondHalf - secondKey;
            if (firstValue != secondValue) {
                throw new RuntimeException("Error 101: " + firstValue + "," + secondValue);
            }
        }

        return firstValue;
    }

    public final void setValue(int value) {
        synchronized (lock) {
            getValue();
            firstKey = random.nextInt(32767);
            firstHalf = value + firstKey;
            secondKey = random.nextInt(32767);
            secondHalf = value + secondKey;
        }
    }

    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
}
