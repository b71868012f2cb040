package app.crossword.ui;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solmevel.crossword_bg_krustoslovici.OtherAppsPage;
import com.solmevel.crossword_bg_krustoslovici.R;

import app.dialog.ActionClickListener;
import i1.a1_2;
import i1.c0_2;
import catalog.CacheKeyFactory;
import fonts.FontCache;

/**
 * Adapter for the other-apps list; every row shares one click listener.
 */
public final class OtherAppsAdapter extends c0_2 {
    public final ActionClickListener itemClickListener = new ActionClickListener(2, this);
    public final OtherAppsPage page;

    public OtherAppsAdapter(OtherAppsPage parent_page) {
        page = parent_page;
    }

    @Override
    public final int a() {
        // Reports zero items, so binding runs only if the count is supplied elsewhere.
        return 0;
    }

    @Override
    public final void c(a1_2 holder, int position) {
        ConstraintLayout view = ((AppViewHolder) holder).layout;
        TextView textView = view.findViewById(R.id.app_title);
        // position indexes both titles and logos, so the two arrays must stay the same length.
        textView.setText(CacheKeyFactory.titles[position]);

        ImageView imageView = view.findViewById(R.id.app_logo);
        imageView.setImageResource(CacheKeyFactory.logos[position]);
    }

    @Override
    public final a1_2 d(ViewGroup parent, int viewType) {
        ConstraintLayout layout = (ConstraintLayout)
                LayoutInflater.from(parent.getContext()).inflate(R.layout.other_apps_item, parent, false);

        TextView text = (TextView) layout.findViewById(R.id.app_title);
        FontCache cache = FontCache.getInstance(page);
        text.setTypeface((Typeface) cache.typeface);

        text = layout.findViewById(R.id.app_download);
        cache = FontCache.getInstance(page);
        text.setTypeface((Typeface) cache.typeface);

        AppViewHolder holder = new AppViewHolder(layout);
        holder.layout = layout;
        // The holder is stored as the tag so the shared click listener can find the tapped row.
        layout.setTag(holder);
        layout.setOnClickListener(itemClickListener);

        return holder;
    }
}
