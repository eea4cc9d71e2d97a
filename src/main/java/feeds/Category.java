/*
 * Plain mutable holder of a row's id and title, with no logic.
 */
package feeds;

/**
 * A feed category, a row of the {@code category} table.
 */
public class Category {
    public int id;
    public String title;
}
