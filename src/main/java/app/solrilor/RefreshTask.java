/*
 * Each Timer firing posts updateCleanRunnable to the fragment's uiHandler, so it runs on that
 * handler's thread.
 */
package app.solrilor;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
    final JunkCleanFragment ticker;

    RefreshTask(JunkCleanFragment ticker) {
        this.ticker = ticker;
    }

    @Override
    public void run() {
        ticker.uiHandler.post(ticker.updateCleanRunnable);
    }
}
