package com.mivorio.dev205137.app331597;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of the viewer: a photo from the assets, zoomable, with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_FILE = "file";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private View captionPanel;

    /**
     * The ad manager is accepted for the page; a page shows no ad of its own.
     */
    public static PhotoViewerFragment newInstance(final String file, final String title, final String caption,
            final boolean captionVisible, final AdManager adManager) {
        final Bundle args = new Bundle();
        args.putString(ARG_FILE, file);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_page, container, false);

        final ImageViewTouch photo = (ImageViewTouch) view.findViewById(R.id.photo);
        try {
            final InputStream stream = getActivity().getAssets().open(args.getString(ARG_FILE));
            try {
                photo.setImageSource(new ImageSource(BitmapFactory.decodeStream(stream)), true);
            } finally {
                stream.close();
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // A long press on the photo opens the activity's context menu.
        registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);
        return view;
    }

    /**
     * Shows or hides the caption panel, fading when animate is true. The value is kept in the
     * arguments, so a page whose view does not exist yet shows it once it does.
     */
    public void setCaptionVisible(final boolean visible, final boolean animate) {
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        if (animate) {
            final AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            captionPanel.startAnimation(fade);
        }
        captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
