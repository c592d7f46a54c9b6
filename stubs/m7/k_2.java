// Stand-in for Flutter's MethodCall (named as the app calls it): a is the method name.
package m7;

public final class k_2 {
    public final String a;

    public k_2(String method) {
        a = method;
    }
}
