// Stand-in for ExoPlayer 2.9 (not served in the registry).
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** GET with the user agent, timeouts and default request properties; a non-2xx answer fails. */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    private final String userAgent;
    private final int connectTimeoutMillis, readTimeoutMillis;
    private final HttpDataSource.RequestProperties defaultRequestProperties = new HttpDataSource.RequestProperties();

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        this(userAgent, listener, 8000, 8000, false);
    }

    /** Cross-protocol redirects are never followed here (HttpURLConnection). */
    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
            int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
    }

    public HttpDataSource.RequestProperties getDefaultRequestProperties() {
        return defaultRequestProperties;
    }

    @Override
    public HttpDataSource createDataSource() {
        // The properties are copied once here, so any set after this call are not sent, whereas
        // ExoPlayer's data source reads them at each open.
        Map<String, String> properties = defaultRequestProperties.getSnapshot();
        return new HttpDataSource() {
            HttpURLConnection connection;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
                connection.setConnectTimeout(connectTimeoutMillis);
                connection.setReadTimeout(readTimeoutMillis);
                if (userAgent != null) properties.put("User-Agent", userAgent);
                properties.forEach(connection::setRequestProperty);
                int code = connection.getResponseCode();
                // This throws a plain IOException, where ExoPlayer throws
                // InvalidResponseCodeException holding the code.
                if (code / 100 != 2) throw new IOException("Response code: " + code);
                return connection.getContentLengthLong();
            }

            @Override
            public void close() {
                if (connection != null) connection.disconnect();
            }
        };
    }
}
