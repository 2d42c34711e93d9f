// Stand-in for the IM SDK's internal framework.android.app.util.DensityUtil (part of an SDK that is not
// served by Maven Central): dp to px for the given context.
package framework.android.app.util;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
