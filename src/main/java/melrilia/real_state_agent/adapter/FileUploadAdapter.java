/*
 * Shows the images a user has picked as a scrolling list of thumbnails, each with a button that
 * drops that image from the list. The adapter keeps the same list reference its caller passes in,
 * so a removal here also shrinks the caller's list, and getItemCount follows it. Glide loads each
 * thumbnail from the image's content Uri on Android 10 (API 29) and later, and from its file path
 * on earlier releases.
 */
package melrilia.real_state_agent.adapter;

import melrilia.real_state_agent.R;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import com.nguyenhoanglam.imagepicker.model.Image;

public class FileUploadAdapter extends RecyclerView.Adapter<FileUploadAdapter.FileViewHolder> {

    private Context context;
    private ArrayList<Image> files;
    public FileUploadAdapter(Context context,ArrayList<Image> files){
        this.context= context;
        this.files = files;
    }

    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_file_upload_item,parent,false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, final int position) {

        // binding
        Image item = files.get(position);
        // Build.VERSION_CODES.Q is API level 29; from that level on the content Uri is used to
        // reach the picked file, and below it the raw path is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            Glide.with(context)
                    .load(item.getUri())
                    .into(holder.thumbnail);
        } else {
            Glide.with(context)
                    .load(item.getPath())
                    .into(holder.thumbnail);
        }

        // The listener captures the position at bind time, so it stays correct only while rows are
        // rebound after each removal.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                files.remove(position);
                // notifyItemRangeChanged rebinds the rows from the removed position onward, so
                // their listeners capture their shifted positions; removing row 2 of 5 makes the
                // former row 3 rebind as row 2.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position,files.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class FileViewHolder extends RecyclerView.ViewHolder{

        private ImageView removeButton;
        private ImageView thumbnail;
        private FileViewHolder(View view){
            super(view);
            TextView path = (TextView)view.findViewById(R.id.path_file);
            removeButton = (ImageView)view .findViewById(R.id.remove_file);
            thumbnail = (ImageView)view .findViewById(R.id.imageView);
        }
    }
}
