package app.stream;

/** An opened source of items. */
public interface ItemCursor {
}
