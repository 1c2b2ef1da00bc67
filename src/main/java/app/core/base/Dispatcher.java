package app.core.base;

public class Dispatcher {

    public interface Listener {
    }

    private static Listener listener;

    public static void setListener(Listener newListener) {
        listener = newListener;
    }
}
