package cz.syrerio.app.utils;

import android.util.Patterns;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

public class URLUtils {

    /**
     * Returns the url as a web url, "http://" is added when the scheme is missing.
     *
     * @param url url to check
     * @return web url or null when the url is not a web url
     */
    public static String getValidUrl(String url) {
        if (URLUtil.isNetworkUrl(url)) {
            return url;
        }
        if (Patterns.WEB_URL.matcher(url).matches()) {
            return "http://" + url;
        }
        return null;
    }

    /**
     * Returns the value of the cookie the WebView holds for the url.
     *
     * @param url  url of the cookie
     * @param name name of the cookie
     * @return cookie value or null when there is no such cookie
     */
    public static String getCookie(String url, String name) {
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies == null) {
            return null;
        }
        for (String cookie : cookies.split(";")) {
            String[] parts = cookie.trim().split("=", 2);
            if (parts.length == 2 && parts[0].equals(name)) {
                return parts[1];
            }
        }
        return null;
    }
}
