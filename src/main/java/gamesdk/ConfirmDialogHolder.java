/*
 * Holds a single confirmation dialog configuration, fixed at construction.
 */
package gamesdk;

public final class ConfirmDialogHolder {
    // 确认对话框
    public final ConfirmDialogConfig dialog;

    public ConfirmDialogHolder(ConfirmDialogConfig confirmDialogConfig) {
        this.dialog = confirmDialogConfig;
    }
}
