// Stand-in for Flutter's MethodChannel (named as the app calls it): c is the call handler, d the reply.
package m7;

public class l_2 {
    private final c_2 messenger;
    private final String name;

    public interface c {
        void a(k_2 call, d result);
    }

    public interface d {
        void a(Object result);
    }

    public l_2(c_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Registers the handler of this channel. */
    public void e(c handler) {
        messenger.setHandler(name, handler);
    }
}
