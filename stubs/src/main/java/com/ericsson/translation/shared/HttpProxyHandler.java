/* Stand-in for the translation library's proxy set-up (not the real library). */
package com.ericsson.translation.shared;

import java.net.URI;

/**
 * Sets the JVM's HTTP and HTTPS proxy from the usual environment variables.
 */
public final class HttpProxyHandler {

    private HttpProxyHandler() {
    }

    /**
     * {@code http_proxy}/{@code HTTP_PROXY} and {@code https_proxy}/{@code HTTPS_PROXY}
     * ({@code [scheme://]host[:port]}) give the proxy host and port, {@code no_proxy}/{@code NO_PROXY}
     * (comma separated) the hosts reached directly. Nothing is set for a variable that is not set.
     */
    public static void setProxySettings() {
        setProxy("http", getenv("http_proxy"));
        setProxy("https", getenv("https_proxy"));
        final String noProxy = getenv("no_proxy");
        if (noProxy != null) {
            System.setProperty("http.nonProxyHosts", noProxy.replace(" ", "").replaceAll("(^|,)\\.", "$1*.").replace(',', '|'));
        }
    }

    private static String getenv(final String name) {
        final String value = System.getenv(name);
        return value == null || value.isEmpty() ? System.getenv(name.toUpperCase()) : value;
    }

    private static void setProxy(final String protocol, final String proxy) {
        if (proxy == null || proxy.isEmpty()) {
            return;
        }
        final URI uri = URI.create(proxy.contains("://") ? proxy : "http://" + proxy);
        if (uri.getHost() == null) {
            return;
        }
        System.setProperty(protocol + ".proxyHost", uri.getHost());
        System.setProperty(protocol + ".proxyPort", String.valueOf(uri.getPort() == -1 ? 80 : uri.getPort()));
    }
}
