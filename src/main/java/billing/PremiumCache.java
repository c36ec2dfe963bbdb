/*
 * Process-wide in-memory premium flag that starts false on each launch and touches no storage.
 */
package billing;

public class PremiumCache {

    private static PremiumCache instance = new PremiumCache();

    private boolean premium;

    private PremiumCache() {
    }

    public static PremiumCache getInstance() {
        return instance;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
