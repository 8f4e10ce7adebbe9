/*
 * Shows images from a list of path or URL strings, each with a remove button that is visible only
 * in edit mode. Removing doesn't change the list here: the button reports the row position to the
 * ItemRemoveListener, whose owner must change filePaths and notify the adapter. setEditable
 * switches the mode and rebinds every row.
 */
package melrilia.real_state_agent.adapter;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.property_detail.PropertyDetailFragment;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class UploadedFileAdapter extends RecyclerView.Adapter<UploadedFileAdapter.FileViewHolder> {

    private Context context;
    private List<String> filePaths;
    private PropertyDetailFragment.ItemRemoveListener listener;
    private boolean editable;

    public UploadedFileAdapter(Context context, List<String> filePaths, boolean isEditable, PropertyDetailFragment.ItemRemoveListener listener) {
        this.context = context;
        // The caller's list is kept by reference, so changes made to it appear after a notify
        // call.
        this.filePaths = filePaths;
        this.editable = isEditable;
        this.listener = listener;
        Log.e("iseditable..", isEditable + "......");
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.list_file_upload_item, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, final int position) {
        // Glide loads the string, as a local path or a URL, into the row's image.
        Glide.with(context).load(filePaths.get(position)).into(holder.imageView);
        // Visibility is set on every bind, so a recycled row never keeps the previous mode.
        if (editable) {
            holder.removeButton.setVisibility(View.VISIBLE);
        } else {
            holder.removeButton.setVisibility(View.GONE);
        }
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value from this bind. After a removal, the adapter must be
                // notified so the remaining rows rebind with their new positions.
                listener.onItemRemove(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return filePaths.size();
    }

    public void setEditable(boolean isEditable) {
        this.editable = isEditable;
        // Rebinds all rows so each remove button picks up the new visibility.
        notifyDataSetChanged();
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        private ImageView removeButton;
        private ImageView imageView;

        private FileViewHolder(View itemView) {
            super(itemView);
            TextView pathTextView = itemView.findViewById(R.id.path_file);
            removeButton = itemView.findViewById(R.id.remove_file);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }
}
