package consent;

/**
 * Told when the stored ad consent has been read or changed; it reads the status from
 * ConsentInformation itself.
 */
public interface ConsentUpdateListener {
    void onConsentUpdated();
}
