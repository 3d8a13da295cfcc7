package androidx.databinding;

import android.view.View;

/** Stand-in for the data binding runtime (not served): a binding is its inflated root view. */
public class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
