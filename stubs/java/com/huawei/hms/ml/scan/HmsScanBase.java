// Stand-in for Huawei Scan Kit's HmsScanBase (com.huawei.hms:scan, not served by Maven Central): the code
// kinds a scan looks for, as bit flags (ALL_SCAN_TYPE, 0, means every kind).
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int ALL_SCAN_TYPE = 0;
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 1;
}
