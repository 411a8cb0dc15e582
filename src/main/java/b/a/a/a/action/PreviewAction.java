/*
 * Three preview actions; both listeners shown pass DELETE to openIconCollection.
 */
package b.a.a.a.action;

public enum PreviewAction {
    DELETE,
    ICON_PICK,
    DEFAULT
}
