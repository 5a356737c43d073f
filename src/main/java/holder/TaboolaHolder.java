/*
 * Builds the news card. The constructor registers the unit with a classic page, fetches content at
 * once, and lets the listener switch between the unit and the failure line. refresh fetches again
 * into the same unit, and a tap on the title opens a full-screen news activity.
 */
package holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.a13.ad.NewsAdActivity;
import com.taboola.android.TBLClassicUnit;
import com.taboola.android.Taboola;
import com.taboola.android.listeners.TBLClassicListener;
import com.welrovan.android13.R;

/**
 * The sidebar's news: a Taboola unit, or a line saying that no news came.
 */
public class TaboolaHolder extends RecyclerView.ViewHolder {
    private final TBLClassicUnit classicUnit;

    public TaboolaHolder(Context context, View itemView) {
        super(itemView);
        classicUnit = itemView.findViewById(R.id.taboola_view);
        final View failView = itemView.findViewById(R.id.loading_fail);
        // Registration has to come before fetchContent below, so that the first fetch already
        // reports to this listener.
        Taboola.getClassicPage("public-web-url-which-reflects-the-current-content", "homepage").addUnitToPage(classicUnit,
                "Below Homepage Thumbnails App",
                "alternating-thumbnails-a",
                2,
                new TBLClassicListener() {
                    @Override
                    public void onAdReceiveSuccess() {
                        // Each result shows exactly one of the two views, and a later refresh can
                        // switch them back.
                        failView.setVisibility(View.GONE);
                        classicUnit.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdReceiveFail(String description) {
                        failView.setVisibility(View.VISIBLE);
                        classicUnit.setVisibility(View.GONE);
                    }
                });
        classicUnit.fetchContent();
        // The card's title opens the news full screen.
        itemView.findViewById(R.id.news_title).setOnClickListener(
                v -> context.startActivity(new Intent(context, NewsAdActivity.class)));
    }

    /**
     * Reuses the unit and listener set up in the constructor, so refreshed content flips the same
     * two views.
     */
    public void refresh() {
        classicUnit.fetchContent();
    }
}
