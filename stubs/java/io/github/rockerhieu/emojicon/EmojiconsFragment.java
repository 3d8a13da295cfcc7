/*
 * Holds one emoji grid and a backspace key that fires once per tap; the library's key keeps firing
 * while held.
 */
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.github.rockerhieu.emojicon.emoji.Custom;

/**
 * Stand-in for the Emojicon library's emoji keyboard (not served): the project's own emoji table (emoji.Custom) in an
 * EmojiconGridFragment, and a backspace key that calls the OnEmojiconBackspaceClickedListener found on its parent
 * fragments or its activity.
 */
public class EmojiconsFragment extends Fragment {
    private OnEmojiconBackspaceClickedListener mOnEmojiconBackspaceClickedListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        for (Fragment parent = getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (parent instanceof OnEmojiconBackspaceClickedListener) {
                mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) parent;
                return;
            }
        }
        if (context instanceof OnEmojiconBackspaceClickedListener) {
            mOnEmojiconBackspaceClickedListener = (OnEmojiconBackspaceClickedListener) context;
        } else {
            throw new IllegalArgumentException(context + " must implement interface " + OnEmojiconBackspaceClickedListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        mOnEmojiconBackspaceClickedListener = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emojicon_fragment, container, false);
        view.findViewById(R.id.emojicon_backspace).setOnClickListener(v -> {
            if (mOnEmojiconBackspaceClickedListener != null) {
                mOnEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.emojicon_grid_container, EmojiconGridFragment.newInstance(Custom.DATA))
                    .commitNow();
        }
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }
}
