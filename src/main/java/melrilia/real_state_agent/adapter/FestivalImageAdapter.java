/*
 * Shows a list of image URLs as rows of the shared item_festive layout, with the text hidden and
 * the image container shown, and loads each image with Glide. The row's progress bar is hidden
 * when Glide reports the load as finished, whether it succeeded or failed. A tap on an image
 * passes the row's position to the OnImageIndexListener given to the constructor, the same
 * listener type that FestivalTitleAdapter reports title taps to.
 */
package melrilia.real_state_agent.adapter;

import melrilia.real_state_agent.FestivalCalendarActivity;
import melrilia.real_state_agent.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class FestivalImageAdapter extends RecyclerView.Adapter<FestivalImageAdapter.ImageViewHolder> {

    private Context context;
    private FestivalCalendarActivity.OnImageIndexListener listener;
    private List<String> imageUrls;

    public FestivalImageAdapter(Context context, List<String> imageUrls, FestivalCalendarActivity.OnImageIndexListener listener) {
        this.imageUrls = imageUrls;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_festive, parent, false);
        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {

        // A plain load of the row's URL into the image view, with no listener attached.
        Glide.with(context).load(imageUrls.get(position)).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index captured when the row was bound, so the listener gets that
                // index into imageUrls.
                listener.onImageIndex(position);
            }
        });


        // The same URL is requested a second time, here with a listener, so the progress bar can
        // be hidden when this request ends.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(imageUrls.get(position));

        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                // Returning false leaves the failure to Glide's normal handling of the target
                // instead of marking it as consumed here.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                // Returning false lets Glide still put the drawable into holder.imageView.
                return false;
            }

        });
        requestBuilder.into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    /**
     * Visibility is set once, when the holder is created, because every row of this adapter is an
     * image row.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout imageContainer;
        private ProgressBar progressBar;
        private TextView titleView;
        private ImageView imageView;


        public ImageViewHolder(View itemView) {
            super(itemView);
            titleView=itemView.findViewById(R.id.tvText);
            imageView=itemView.findViewById(R.id.ivFestiveImage);
            imageContainer=itemView.findViewById(R.id.fl_image);
            progressBar=itemView.findViewById(R.id.progress);

            // item_festive also holds a text view, which FestivalTitleAdapter uses, so it is
            // hidden in image rows.
            titleView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.VISIBLE);

        }
    }
}
