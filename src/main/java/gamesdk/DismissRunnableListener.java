/*
 * Runs the stored logout runnable whenever the dialog it is attached to is dismissed.
 */
package gamesdk;

import android.content.DialogInterface;

public final class DismissRunnableListener implements DialogInterface.OnDismissListener {
    public final Runnable action;

    /**
     * Only a LogoutRunnable is accepted, though it is kept as a plain Runnable.
     */
    public DismissRunnableListener(LogoutRunnable runnable) {
        this.action = runnable;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.action.run();
    }
}
