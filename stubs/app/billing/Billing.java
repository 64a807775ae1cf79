// Stand-in for the app-store billing service, which can't be had here. Every feature is
// unpaid: a purchase or a re-check ends in onFailure. Only a test's own call to setStatus
// may mark a feature paid.
package app.billing;

import com.zalnevan.libgdx.PlatformBridge;
import com.zalnevan.libgdx.SettingsStore.GameFeature;
import com.zalnevan.libgdx.SettingsStore.UpgradeStatus;

import java.util.EnumMap;
import java.util.Map;

public final class Billing {
    private static final Map<GameFeature, UpgradeStatus> status = new EnumMap<>(GameFeature.class);

    private Billing() {
    }

    public static UpgradeStatus getUpgradeStatus(GameFeature feature) {
        final UpgradeStatus s = status.get(feature);
        return s != null ? s : UpgradeStatus.NOT_UPGRADED;
    }

    public static void purchase(GameFeature feature, PlatformBridge.UpgradeCallback callback) {
        callback.onFailure();
    }

    public static void recheck(PlatformBridge.UpgradeCallback callback) {
        callback.onFailure();
    }

    /** For tests only. */
    public static void setStatus(GameFeature feature, UpgradeStatus s) {
        status.put(feature, s);
    }
}
