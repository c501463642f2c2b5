/*
 * Stand-in for the expandable RecyclerView adapter base of the adapter library the app was built with
 * (not served by any repository here), under the names the app calls: header views above the data
 * rows (addHeaderView, p() their count), o(pos) the expandable item at a data position, m(pos) expands
 * the item at an adapter position, v(pos) takes the shown sub items of the item at a data position out
 * of the list and returns how many they were.
 */
package d.d.a.b.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import d.d.a.b.a.f.b_2;
import d.d.a.b.a.f.c_2;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableAdapter extends RecyclerView.Adapter<d_2> {
    /** Header rows use view types HEADER_TYPE + index. */
    public static final int HEADER_TYPE = -1000;
    public final List<c_2> data;
    public final List<View> headers = new ArrayList<>();

    public ExpandableAdapter(List<c_2> data) {
        this.data = data;
    }

    public abstract int getLayoutId(int itemType);

    public abstract void convert(d_2 holder, c_2 item);

    public void addHeaderView(View header) {
        headers.add(header);
        notifyItemInserted(headers.size() - 1);
    }

    public int p() {
        return headers.size();
    }

    public b_2 o(int dataPosition) {
        if (dataPosition < 0 || dataPosition >= data.size()) {
            return null;
        }
        c_2 item = data.get(dataPosition);
        return item instanceof b_2 ? (b_2) item : null;
    }

    public int m(int position) {
        int dataPosition = position - p();
        b_2 item = o(dataPosition);
        if (item == null || item.isExpanded()) {
            return 0;
        }
        List<? extends c_2> subItems = item.getSubItems();
        int count = subItems == null ? 0 : subItems.size();
        if (count > 0) {
            data.addAll(dataPosition + 1, subItems);
        }
        item.c(true);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, count);
        return count;
    }

    public int v(int dataPosition) {
        b_2 item = o(dataPosition);
        if (item == null || !item.isExpanded() || item.getSubItems() == null) {
            return 0;
        }
        int count = Math.min(item.getSubItems().size(), data.size() - dataPosition - 1);
        data.subList(dataPosition + 1, dataPosition + 1 + count).clear();
        return count;
    }

    @Override
    public int getItemCount() {
        return headers.size() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE + position;
        }
        return data.get(position - headers.size()).getItemType();
    }

    @Override
    public d_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
            View header = headers.get(viewType - HEADER_TYPE);
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return new d_2(header);
        }
        return new d_2(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(d_2 holder, int position) {
        if (position >= headers.size()) {
            convert(holder, data.get(position - headers.size()));
        }
    }
}
