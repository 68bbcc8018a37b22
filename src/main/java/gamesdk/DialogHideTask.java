/*
 * Runnable that hides the fragment's dialog, without dismissing it, and records false in the
 * session extras under the fragment's simple class name.
 */
package gamesdk;

public final class DialogHideTask implements Runnable {

    public final BaseDialogFragment fragment;

    public DialogHideTask(final BaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.getDialog().hide();
        SessionHolder.session.getExtras().put(this.fragment.getClass().getSimpleName(), Boolean.FALSE);
    }
}
