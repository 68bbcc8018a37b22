/*
 * Abstract step that processes a PurchaseOrderContext and holds a link to a following handler.
 */
package gamesdk;

public abstract class ActionHandler {
	public ActionHandler next;

	public abstract void handle(PurchaseOrderContext context);
}
