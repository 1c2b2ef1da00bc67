package app.core.adapter;

/**
 * Told which movie a list item stands for when it is tapped; by default a tap does nothing more.
 */
public interface MovieClickListener {
    default void movieClicked(String id, String name, String image) {
    }
}
