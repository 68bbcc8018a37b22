/*
 * Drives a once-per-second countdown on the QR-scan success screen, reposting itself on the
 * layout's handler while seconds remain. At zero it restores the plain label, sets the dark button
 * background fully opaque and enables the confirm button.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.QRScanSuccessLayout;

public final class QRScanCountdownTask implements Runnable {
    public final QRScanSuccessLayout layout;

    public QRScanCountdownTask(QRScanSuccessLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        QRScanSuccessLayout qRScanSuccessLayout = this.layout;
        // The count is decremented before the check: a count of 3 shows 2s, then 1s, then finishes
        // on the third run. A count of 1 or less finishes at once.
        qRScanSuccessLayout.countdownSeconds--;
        if (this.layout.countdownSeconds > 0) {
            this.layout.confirmText.setText("登录(" + this.layout.countdownSeconds + "s)");
            this.layout.handler.postDelayed(this, 1000L);
        } else {
            this.layout.confirmText.setText("登录");
            QRScanSuccessLayout qRScanSuccessLayout2 = this.layout;
            qRScanSuccessLayout2.confirmButton.setBackgroundResource(ResourceUtils2.getDrawableId(qRScanSuccessLayout2.activity, "pridevel_gamesdk_button_middle_dark"));
            this.layout.confirmButton.getBackground().setAlpha(255);
            this.layout.confirmButton.setEnabled(true);
        }
    }
}
