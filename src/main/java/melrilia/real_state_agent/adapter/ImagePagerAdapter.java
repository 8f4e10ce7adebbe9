/*
 * Pages through a list of image URLs for a ViewPager, building each page from the pager_item
 * layout. Each page loads its image with Glide in two steps: once into the view, then again, with
 * a listener that hides the page's progress bar when the second load is ready. A tap opens either
 * FullImageLoadActivity with the whole list and the tapped position, or LeadSurveyActivity, chosen
 * by the openSurvey flag given at construction.
 */
package melrilia.real_state_agent.adapter;

import melrilia.real_state_agent.FullImageLoadActivity;
import melrilia.real_state_agent.LeadSurveyActivity;
import melrilia.real_state_agent.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.Serializable;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private List<String> imageUrls;
    /**
     * When true, a tap on any page opens the survey screen instead of the full-size image viewer.
     */
    private boolean openSurvey;
    private Context context;

    public ImagePagerAdapter(Context context, List<String> imageUrls, boolean openSurvey) {
        this.context=context;
        this.openSurvey=openSurvey;
        this.imageUrls = imageUrls;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the root of pager_item must be a
        // FrameLayout for this cast to work.
        container.removeView((FrameLayout) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without attaching, so the page is added to the container only once, below.
        View view = LayoutInflater.from(context).inflate(R.layout.pager_item, container, false);


        final ImageView imageView = view.findViewById(R.id.image_view);
        final ProgressBar progressBar=view.findViewById(R.id.progressBar);
        // The bar starts visible on each new page and is hidden only by the second request's
        // success callback, so it stays shown if that load fails.
        progressBar.setVisibility(View.VISIBLE);

        // Both requests decode to a Bitmap with center cropping, so what the second one draws has
        // the same crop as the first.
        RequestBuilder<Bitmap> imageThumbnailRequest = Glide
                .with(context)
                .asBitmap()
                .centerCrop();

        imageThumbnailRequest.load(imageUrls.get(position));

        // Once the first load is shown, the image is loaded again and the progress bar hidden when it is ready
        imageThumbnailRequest.diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);
                RequestBuilder<Bitmap> imageRequest = Glide
                        .with(context)
                        .asBitmap()
                        .centerCrop();
                imageRequest.load(imageUrls.get(position));

                imageRequest.listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false means the failure is not consumed here, and the progress
                        // bar is left as it is.
                        return false;
                    }
                });
                imageRequest.diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }
                });
            }
        });



        // The page view has to be in the container before it is returned, because isViewFromObject
        // matches pages by that same view.
        container.addView(view);



        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!openSurvey){
                    Intent intent=new Intent(context, FullImageLoadActivity.class);
                    // The list is sent as a Serializable extra, so the list passed to the
                    // constructor must be a serializable implementation such as ArrayList, or this
                    // cast throws.
                    intent.putExtra("image_url",(Serializable)imageUrls);
                    intent.putExtra("image_url_position",position);
                    context.startActivity(intent);
                } else{
                    Intent intent = new Intent(context, LeadSurveyActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page key is the view itself, so a page matches only its own view.
        return view == (FrameLayout) o;
    }
}
