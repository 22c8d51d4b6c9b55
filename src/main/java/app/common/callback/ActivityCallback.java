package app.common.callback;

/**
 * A screen's callback, returned by BaseActivity.createPresenter(). onReloadAds runs once the
 * consent is settled or a purchase went through, so the screen shows or hides its ads again.
 */
public interface ActivityCallback {
    void onReloadAds();
}
