/*
 * The checked error that FilePatcher.applyPatch declares; it carries only a message.
 */
package errors;

public class PatchException extends Exception {
    public PatchException(String message) {
        super(message);
    }
}
