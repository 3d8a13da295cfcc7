package android.support.v4.app;

/** Build-time stand-in: arouter-compiler 1.5.2 looks this type up while it processes @Route (NPE if absent). */
public class Fragment {
}
