/*
 * Bundles an a_2$3 callback with a CaptureRequest and a CameraCaptureSession into a Runnable, so
 * that the call to a_2$3.access$12300 can run later as a task.
 */
package com.tencent.liteav.videoproducer.capture.b;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

// Referenced classes of package com.tencent.liteav.videoproducer.capture.b:
//            a_2$3

final class e_2
    implements Runnable {

    private e_2(a_2$3 sessioncallback, CaptureRequest capturerequest, CameraCaptureSession cameracapturesession) {
    	a = sessioncallback;
    	b = capturerequest;
    	c = cameracapturesession;
    }

    public static Runnable a(a_2$3 sessioncallback, CaptureRequest capturerequest, CameraCaptureSession cameracapturesession) {
        return new e_2(sessioncallback, capturerequest, cameracapturesession);
    }

    @Override
    public final void run() {
    	// The argument order is callback, request, session, which puts the request before the
    	// session, unlike d_2.
    	a_2$3.access$12300(a, b, c);
    }
	private final a_2$3 a;
	private final CaptureRequest b;
	private final CameraCaptureSession c;
}
