/*
 * Reply holding the configure entries read for a request, accessed by count and index.
 */
package com.ixtero.android.retrofitnetwork.entity;

import java.io.Serializable;
import java.util.List;

public final class ConfigureResProto {

    private ConfigureResProto() {
    }

    public static class ConfigureRes implements Serializable {

        List<ConfigureProto.Configure> configures;

        public int getConfiguresCount() {
            // A missing list counts as zero entries.
            return configures == null ? 0 : configures.size();
        }

        public ConfigureProto.Configure getConfigures(int index) {
            // Valid only for 0 <= index < count; with a missing list even index 0 throws
            // NullPointerException.
            return configures.get(index);
        }
    }
}
