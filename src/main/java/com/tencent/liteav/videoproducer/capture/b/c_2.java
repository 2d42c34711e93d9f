/*
 * Shares one Comparator over int arrays. compare casts both arguments to int[] and returns
 * a_2.access$13100 of them, so the ordering is whatever that method defines.
 */
package com.tencent.liteav.videoproducer.capture.b;

import java.util.Comparator;

// Referenced classes of package com.tencent.liteav.videoproducer.capture.b:
//            a_2

final class c_2
    implements Comparator {

    private c_2() {
    }

    public static Comparator a() {
        return a;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return a_2.access$13100((int[])o1, (int[])o2);
    }

    private static final c_2 a = new c_2();
}
