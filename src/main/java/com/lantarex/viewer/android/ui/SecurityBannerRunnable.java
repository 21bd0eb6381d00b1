/*
 * Runnable that calls hide on the banner when it runs, which lets the hide be posted.
 */
package com.lantarex.viewer.android.ui;

final class SecurityBannerRunnable implements Runnable {
    final SecurityBanner banner;

    SecurityBannerRunnable(SecurityBanner banner) {
        this.banner = banner;
    }
    
    @Override
    public void run() {
        banner.hide();
    }
}
