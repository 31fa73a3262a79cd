package callbacks;

/**
 * Handed to the splash's AdManager; the splash gives it no methods.
 */
public interface SplashSettingsListener {
}
