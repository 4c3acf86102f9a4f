/*
 * Declares an empty public class with no fields or methods.
 */
package astral.teffexf.utilities;

public class RaterFragment {
}
