package com.elrozo.virtual.helper;

import android.util.SparseBooleanArray;

/**
 * Help to avoid recursive when calling multi instances of same method
 */
public class MultiAvoidRecursive {

    private SparseBooleanArray mCallings;

    public MultiAvoidRecursive() {
        this(7);
    }

    public MultiAvoidRecursive(int initialCapacity) {
        mCallings = new SparseBooleanArray(initialCapacity);
    }

    /**
     * call this api first when entering the called method
     *
     * @param whichCall the lock to avoid recursive
     * @return true means the call began, false means reduplicate call and this call will be aborted
     */
    public boolean beginCall(int whichCall) {
        // A key stays marked from beginCall until finishCall; another beginCall on that key in
        // between returns false.
        if (mCallings.get(whichCall)) {
            return false;
        }
        mCallings.put(whichCall, true);
        return true;
    }

    /**
     * call this api before returning the called method
     *
     * @param whichCall the lock to avoid recursive
     */
    public void finishCall(int whichCall) {
        // Stores false rather than removing the key, so the next beginCall on it succeeds again.
        mCallings.put(whichCall, false);
    }

}
