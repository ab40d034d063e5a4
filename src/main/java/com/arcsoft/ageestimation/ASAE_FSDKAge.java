/*
 * Holds one age result from the age engine, where 0 (UNKNOWN_AGE) means no age is known; clone()
 * goes through the copy constructor.
 */
package com.arcsoft.ageestimation;

public class ASAE_FSDKAge {
    public static final int UNKNOWN_AGE = 0;
    int mAge;

    public ASAE_FSDKAge() {
        this.mAge = 0;
    }

    public ASAE_FSDKAge(ASAE_FSDKAge age) {
        this.mAge = age.getAge();
    }

    @Override
    public ASAE_FSDKAge clone() {
        return new ASAE_FSDKAge(this);
    }

    public int getAge() {
        return this.mAge;
    }
}
