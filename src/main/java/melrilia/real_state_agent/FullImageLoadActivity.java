/*
 * A full-screen pager over image URLs passed in the intent as a Serializable under "image_url",
 * opening at the page given by "image_url_position". Each page is inflated from
 * activity_full_screen and fills a PhotoView in two Glide steps. First a bitmap request is made,
 * and once it arrives a second request for the same URL follows; its listener hides the page's
 * progress bar and its target replaces the bitmap. A close view in the base layout and the back
 * key both finish the activity, and exceptions thrown during onCreate are caught and logged.
 */
package melrilia.real_state_agent;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class FullImageLoadActivity extends androidx.appcompat.app.AppCompatActivity {
    private int position;
    /**
     * Set only from the "image_url" intent extra.
     */
    private List<String> imageUrls;

    private TextView closeButton;

    private class ImagePagerAdapter extends PagerAdapter {
        private final Context context;
        private final List<String> urls;

        ImagePagerAdapter(Context context, List<String> urls) {
            this.context = context;
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return this.urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, final int index) {
            // The page is inflated with a null parent and added to viewGroup by hand below, so the
            // root's XML layout params are not applied.
            View page = LayoutInflater.from(this.context).inflate(R.layout.activity_full_screen, null);
            final PhotoView photoView = page.findViewById(R.id.imgFull);
            FrameLayout frameLayout = page.findViewById(R.id.background);
            TextView textView = page.findViewById(R.id.ivCancel);
            final ProgressBar progressBar = page.findViewById(R.id.progressBar);
            // Tags the page's background view with its index.
            frameLayout.setTag(index);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            progressBar.setVisibility(View.VISIBLE);
            com.bumptech.glide.RequestBuilder<Bitmap> previewRequest = com.bumptech.glide.Glide.with(this.context).asBitmap().centerCrop();
            previewRequest.load(this.urls.get(index));
            // Both requests use DiskCacheStrategy.ALL and the same URL, so the second request can
            // be served from the cache that the first one filled.
            previewRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    // The first result is shown at once, while the progress bar stays visible
                    // until the second request succeeds.
                    photoView.setImageBitmap(bitmap);
                    com.bumptech.glide.RequestBuilder<Bitmap> fullRequest = com.bumptech.glide.Glide.with(ImagePagerAdapter.this.context).asBitmap().centerCrop();
                    fullRequest.load(ImagePagerAdapter.this.urls.get(index));
                    fullRequest.listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirst) {
                            progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide still deliver the bitmap to the target
                            // below.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException exception, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirst) {
                            // On failure the progress bar is left visible and the first bitmap
                            // stays on screen.
                            return false;
                        }
                    });
                    fullRequest.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap fullBitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> fullTransition) {
                            photoView.setImageBitmap(fullBitmap);
                        }
                    });
                }
            });
            // The page is added to the container and returned as the key object, which
            // isViewFromObject compares by identity.
            viewGroup.addView(page);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int index, Object obj) {
            viewGroup.removeView((View) obj);
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly instead of using the default handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_full_screen_base);
        // All setup sits inside this try, so an exception stops the remaining steps and leaves the
        // base layout without the later steps applied.
        try {
            if (getIntent().getSerializableExtra("image_url") != null) {
                this.imageUrls = (List) getIntent().getSerializableExtra("image_url");
            }
            // -1 marks an absent extra, so position keeps its default of 0 when the extra is
            // missing.
            if (getIntent().getIntExtra("image_url_position", -1) != -1) {
                this.position = getIntent().getIntExtra("image_url_position", -1);
            }
            ViewPager viewPager = findViewById(R.id.viewPagerBackground);
            // This ivCancel comes from the base layout. Each page layout also has a view with that
            // id, which instantiateItem looks up but gives no click listener.
            this.closeButton = findViewById(R.id.ivCancel);
            this.closeButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    FullImageLoadActivity.this.finish();
                }
            });
            viewPager.setAdapter(new ImagePagerAdapter(this, this.imageUrls));
            // Called after setAdapter so that the pager opens at the requested page; ViewPager
            // clamps an index past the end to the last page.
            viewPager.setCurrentItem(this.position);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int page) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int page, float offset, int offsetPixels) {
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Sets a shared-element transition name, an API available from Lollipop.
                viewPager.setTransitionName("1001");
            }
        } catch (Exception e) {
            Log.e("exception_msg", e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
