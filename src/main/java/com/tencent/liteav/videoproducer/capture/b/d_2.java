/*
 * Bundles an a_2$3 callback with a TotalCaptureResult, a CameraCaptureSession and a CaptureRequest
 * into one Runnable. run passes all four to a_2$3.access$12400 in the order callback, result,
 * session, request.
 */
package com.tencent.liteav.videoproducer.capture.b;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

// Referenced classes of package com.tencent.liteav.videoproducer.capture.b:
//            a_2$3

final class d_2
    implements Runnable {

    private d_2(a_2$3 sessioncallback, TotalCaptureResult totalcaptureresult, CameraCaptureSession cameracapturesession, CaptureRequest capturerequest) {
    	a = sessioncallback;
    	b = totalcaptureresult;
    	c = cameracapturesession;
    	d = capturerequest;
    }

    /**
     * Because the constructor is private, this factory is the only way to build one. The
     * references are stored exactly as given, with no null checks, and reach the accessor
     * unchanged.
     */
    public static Runnable a(a_2$3 sessioncallback, TotalCaptureResult totalcaptureresult, CameraCaptureSession cameracapturesession, CaptureRequest capturerequest) {
        return new d_2(sessioncallback, totalcaptureresult, cameracapturesession, capturerequest);
    }

    @Override
    public final void run() {
    	a_2$3.access$12400(a, b, c, d);
    }
	private final CameraCaptureSession c;
	private final CaptureRequest d;
	private final TotalCaptureResult b;
	private final a_2$3 a;
}
