/*
 * Opens a URL in a Custom Tab, building a color scheme that sets only the toolbar color.
 */
package cz.syrerio.app.utils;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;

public class CustomTabs {

    /**
     * Opens the url in a Custom Tab with the toolbar in the given color.
     */
    public static void openUrl(Context context, String url, int toolbarColor) {
        CustomTabColorSchemeParams colorParams = new CustomTabColorSchemeParams.Builder()
                .setToolbarColor(toolbarColor)
                .build();
        // Set as the default scheme and with no light- or dark-specific params added, the toolbar
        // color is used whatever scheme the system is in.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setDefaultColorSchemeParams(colorParams)
                .build();
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }
}
