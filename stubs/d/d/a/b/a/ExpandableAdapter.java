/*
 * Stand-in for the expandable RecyclerView adapter base of the adapter library the app was built with
 * (not served by any repository here): header views above the data rows (addHeaderView,
 * getHeaderCount), getExpandableItem(pos) the expandable item at a data position, expand(pos) expands
 * the item at an adapter position, removeSubItems(pos) takes the shown sub items of the item at a data
 * position out of the list and returns how many they were.
 */
package d.d.a.b.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import d.d.a.b.a.f.Expandable;
import d.d.a.b.a.f.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /** Header rows use view types HEADER_TYPE + index. */
    public static final int HEADER_TYPE = -1000;
    public final List<MultiItemEntity> data;
    public final List<View> headers = new ArrayList<>();

    public ExpandableAdapter(List<MultiItemEntity> data) {
        this.data = data;
    }

    public abstract int getLayoutId(int itemType);

    public abstract void convert(BaseViewHolder holder, MultiItemEntity item);

    public void addHeaderView(View header) {
        headers.add(header);
        notifyItemInserted(headers.size() - 1);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public Expandable getExpandableItem(int dataPosition) {
        if (dataPosition < 0 || dataPosition >= data.size()) {
            return null;
        }
        MultiItemEntity item = data.get(dataPosition);
        return item instanceof Expandable ? (Expandable) item : null;
    }

    public int expand(int position) {
        int dataPosition = position - getHeaderCount();
        Expandable item = getExpandableItem(dataPosition);
        if (item == null || item.isExpanded()) {
            return 0;
        }
        List<? extends MultiItemEntity> subItems = item.getSubItems();
        int count = subItems == null ? 0 : subItems.size();
        if (count > 0) {
            data.addAll(dataPosition + 1, subItems);
        }
        item.setExpanded(true);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, count);
        return count;
    }

    public int removeSubItems(int dataPosition) {
        Expandable item = getExpandableItem(dataPosition);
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
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
            View header = headers.get(viewType - HEADER_TYPE);
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return new BaseViewHolder(header);
        }
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position >= headers.size()) {
            convert(holder, data.get(position - headers.size()));
        }
    }
}
