/*
 * Shows a fixed set of three cards, each with an icon, title, summary and action button, built
 * from parallel arrays of resource ids indexed by position. On each bind the icon is redrawn into
 * a bitmap with rounded corners and its right edge is trimmed by the corner radius. The card's
 * three strings are read from its string array, and a CardRippleClickListener is attached that
 * reports taps to the listener.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.battery.view.RippleView;
import com.welrovan.android13.R;

public final class CardAdapter extends RecyclerView.Adapter {
    private Context context;
    private String[] titles;

    CardClickListener listener;

    private int radius = 0;
    /**
     * iconIds and titleIds must keep the same length and order. getItemCount uses iconIds.length,
     * and binding indexes both arrays by position.
     */
    private final int[] iconIds = new int[]{R.drawable.clean_card, R.drawable.card_ranking, R.drawable.power_saving_card};
    /**
     * Each string array holds the title, summary and button text at indexes 0, 1 and 2.
     */
    private final int[] titleIds = new int[]{R.array.card_clean, R.array.ranking, R.array.card_save_mode};

    final class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView summary;
        Button action;
        RippleView ripple;

        CardViewHolder(View v) {
            super(v);

            this.icon = v.findViewById(R.id.card_icon);
            this.title = v.findViewById(R.id.card_title);
            this.summary = v.findViewById(R.id.card_summary);
            this.action = v.findViewById(R.id.start);
            this.ripple = v.findViewById(R.id.card_content);
        }
    }

    public interface CardClickListener {
        void onCardClick(int position);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CardViewHolder appHolder = (CardViewHolder) holder;
        final Bitmap decoded = BitmapFactory.decodeResource(this.context.getResources(), iconIds[position]);

        final int radius = this.radius;
        final int w = decoded.getWidth();
        final int h = decoded.getHeight();

        final Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, w, h);
        final RectF rectF = new RectF(rect);

        // Round the corners, then cut the radius off the right edge
        paint.setAntiAlias(true);
        // Draws an opaque rounded-rect mask first. SRC_IN then keeps the icon's pixels only where
        // this mask is.
        canvas.drawRoundRect(rectF, (float) radius, (float) radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(decoded, null, rect, paint);
        // The decoded source is no longer needed once it has been drawn into output.
        decoded.recycle();
        // Cropping the width to w minus radius removes the right-hand rounded corners, so only the
        // left side stays rounded. For example, a 200-pixel icon with radius 16 becomes 184 wide.
        // radius must be smaller than w.
        Bitmap cropped = Bitmap.createBitmap(output, 0, 0, w - radius, h);

        appHolder.icon.setImageBitmap(cropped);

        this.titles = this.context.getResources().getStringArray(titleIds[position]);

        appHolder.title.setText(this.titles[0]);
        appHolder.summary.setText(this.titles[1]);
        appHolder.action.setText(this.titles[2]);

        appHolder.ripple.setRippleClickListener(new CardRippleClickListener(this, appHolder));
    }

    public CardAdapter(AppCompatActivity context) {
        this.context = context;
        // The corner radius in whole pixels, fixed at construction.
        this.radius = context.getResources().getDimensionPixelOffset(R.dimen.card_radius_bg);
    }

    public final void setListener(CardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return iconIds.length;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(this.context).inflate(R.layout.cooler_card_item, parent, false));
    }
}
