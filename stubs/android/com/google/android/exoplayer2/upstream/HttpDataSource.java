// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {
    interface Factory extends DataSource.Factory {}

    final class RequestProperties {
        private final Map<String, String> properties = new HashMap<>();

        public synchronized void set(String name, String value) {
            properties.put(name, value);
        }

        /**
         * This returns a mutable, package-private copy; ExoPlayer's snapshot is public and
         * unmodifiable.
         */
        synchronized Map<String, String> getSnapshot() {
            return new HashMap<>(properties);
        }
    }
}
