/*
 * Keeps the ids of advertisements the user has closed in a process-wide singleton, so a closed ad
 * can be skipped. The ids live only in memory: they stay until clearClosedAds is called or the
 * process ends.
 */
package cz.syrerio.app.utils.ad;

import cz.syrerio.app.service.model.appdata.Advertisement;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the ads the user closed until the app is left.
 */
public class AdChecker {

    private static AdChecker sInstance;

    private final Set<Integer> mClosedAdIds = new HashSet<>();

    private AdChecker() {
    }

    public static synchronized AdChecker getInstance() {
        if (sInstance == null) {
            sInstance = new AdChecker();
        }
        return sInstance;
    }

    public boolean adWasClosed(Advertisement advertisement) {
        return mClosedAdIds.contains(advertisement.getId());
    }

    public void addClosedAd(Advertisement advertisement) {
        mClosedAdIds.add(advertisement.getId());
    }

    public void clearClosedAds() {
        mClosedAdIds.clear();
    }
}
