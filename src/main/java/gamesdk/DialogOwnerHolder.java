/*
 * Holds a reference to one TipDialogFragment, fixed at construction.
 */
package gamesdk;

public final class DialogOwnerHolder {
    public final TipDialogFragment controller;

    public DialogOwnerHolder(TipDialogFragment tipDialogFragment) {
        this.controller = tipDialogFragment;
    }
}
