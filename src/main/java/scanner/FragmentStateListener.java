package scanner;

/**
 * Told by the screens in camera_content when they resume or pause; index 0 is scan, 1 settings
 * and 2 history.
 */
public interface FragmentStateListener
{
    /**
     * The scanners call this from onResume, before opening the camera.
     */
    void onFragmentResume(boolean is, int index);

    void onFragmentPaused(boolean is, int index);
}
