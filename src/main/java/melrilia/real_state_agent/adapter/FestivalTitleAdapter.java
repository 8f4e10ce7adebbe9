/*
 * Binds a list of title strings into the tvText view of the item_festive layout, which is also
 * used for image rows. Tapping a title passes its row index to an OnImageIndexListener, the same
 * callback the image adapter calls, so a title and an image at the same index report the same
 * number.
 */
package melrilia.real_state_agent.adapter;

import melrilia.real_state_agent.FestivalCalendarActivity;
import melrilia.real_state_agent.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FestivalTitleAdapter extends RecyclerView.Adapter<FestivalTitleAdapter.TitleViewHolder> {

    private FestivalCalendarActivity.OnImageIndexListener listener;
    private List<String> titles;

    public FestivalTitleAdapter(Context context, List<String> titles, FestivalCalendarActivity.OnImageIndexListener listener) {
        this.titles = titles;
        this.listener=listener;
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;


        public TitleViewHolder(View itemView) {
            super(itemView);

            titleView=itemView.findViewById(R.id.tvText);

        }
    }


    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_festive, parent, false);
        return new TitleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, final int position) {

        // The row's text is the title at the same index, so titles and positions must stay in step
        // with whatever list the listener indexes.
        holder.titleView.setText(titles.get(position));
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind-time position is reported, whatever the list holds when the tap
                // happens.
                listener.onImageIndex(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the titles list passed in, which is kept by reference and not
        // copied.
        return titles.size();
    }
}
