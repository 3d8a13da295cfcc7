/*
 * Shows the given emoji in one grid and passes a tapped one to the listener; unlike the library, a
 * tap is not added to a recents list here.
 */
package io.github.rockerhieu.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Stand-in for the Emojicon library's grid page (not served): shows the emoji it is given in a grid and hands the
 * tapped one to the OnEmojiconClickedListener found on its parent fragments or its activity.
 */
public class EmojiconGridFragment extends Fragment {
    private static final String ARG_EMOJICONS = "emojicons";
    private OnEmojiconClickedListener mOnEmojiconClickedListener;

    public static EmojiconGridFragment newInstance(Emojicon[] emojicons) {
        EmojiconGridFragment fragment = new EmojiconGridFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EMOJICONS, emojicons);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        for (Fragment parent = getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (parent instanceof OnEmojiconClickedListener) {
                mOnEmojiconClickedListener = (OnEmojiconClickedListener) parent;
                return;
            }
        }
        if (context instanceof OnEmojiconClickedListener) {
            mOnEmojiconClickedListener = (OnEmojiconClickedListener) context;
        } else {
            throw new IllegalArgumentException(context + " must implement interface " + OnEmojiconClickedListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        mOnEmojiconClickedListener = null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.emojicon_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Emojicon[] emojicons = (Emojicon[]) requireArguments().getSerializable(ARG_EMOJICONS);
        GridView grid = view.findViewById(R.id.emojicon_grid);
        grid.setAdapter(new ArrayAdapter<Emojicon>(view.getContext(), R.layout.emojicon_item, emojicons) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView icon = (TextView) super.getView(position, convertView, parent);
                icon.setText(getItem(position).getEmoji());
                return icon;
            }
        });
        grid.setOnItemClickListener((parent, item, position, id) -> {
            if (mOnEmojiconClickedListener != null) {
                mOnEmojiconClickedListener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
            }
        });
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
