// Stand-in for a Google Mobile Ads SDK internal helper (not served here): only the members the app calls.
package com.google.android.gms.internal.ads;

public final class or0 {

    /** The exception a failed result (a Throwable) stands for, for the caller to throw. */
    public static RuntimeException n(Object failure) {
        if (failure instanceof RuntimeException) {
            return (RuntimeException) failure;
        }
        if (failure instanceof Throwable) {
            return new RuntimeException((Throwable) failure);
        }
        return new RuntimeException(String.valueOf(failure));
    }

    /** The three parts joined in order. */
    public static String p(String first, String second, String third) {
        return first + second + third;
    }

    /** A builder holding the three parts joined in order, for the caller to append to. */
    public static StringBuilder q(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /** The exception for an entry that is not allowed (the next element of the iterator). */
    public static RuntimeException o(java.util.Iterator it) {
        return new IllegalArgumentException(String.valueOf(it.next()));
    }
}
