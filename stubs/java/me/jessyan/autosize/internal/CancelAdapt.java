// Stand-in for AndroidAutoSize's marker interface (me.jessyan:autosize, not served by Maven Central):
// an Activity implementing it asks AutoSize to leave its density alone. No AutoSize runs here, so
// the marker has no effect.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
