// Stand-in for AndroidAutoSize's CustomAdapt (me.jessyan:autosize, not served by Maven Central): an
// Activity implementing it names the design size AutoSize should scale it against. No AutoSize runs
// here, so nothing reads these values.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
