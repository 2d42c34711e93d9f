/*
 * Wraps an a_2 instance in a Runnable whose run method passes it to a_2.access$13000, so the call
 * can be handed around as a task.
 */
package com.tencent.liteav.videoproducer.capture.b;

// Referenced classes of package com.tencent.liteav.videoproducer.capture.b:
//            a_2

final class b_2
    implements Runnable {

    private b_2(a_2 cameracapturer) {
    	a = cameracapturer;
    }

    public static Runnable a(a_2 cameracapturer) {
        return new b_2(cameracapturer);
    }

    @Override
    public final void run() {
    	a_2.access$13000(a);
    }
	private final a_2 a;
}
