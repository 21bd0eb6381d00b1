package com.lantarex.viewer.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lantarex.viewer.android.R;
import com.lantarex.viewer.android.model.ConnectionEntry;

import java.util.ArrayList;
import java.util.HashMap;

public final class SideBarAdapter extends RecyclerView.Adapter {
    // View types 0 to 3 are fixed; error entries get view types above them.
    public static int nextId = 3;
    public SideBarListener listener;
    private ArrayList items;
    private ArrayList groups;
    private static HashMap idMap = new HashMap();
    private HashMap itemIndex;
    private View logo;
    private View header;
    private Context context;
    static private HashMap stableIdMap = new HashMap();
    static private long nextStableId = 0L;

    // Returns the view type for an error entry, allocating a new one on first use.
    static private int idFor(String str) {
        Integer id = (Integer) idMap.get(str);
        if (id == null) {
            id = ++nextId;
            idMap.put(str, nextId);
        }

        return id;
    }

    // Returns the stable item id for a key, allocating a new one on first use.
    static long stableIdFor(String key) {
        Long id = (Long) stableIdMap.get(key);
        if (id == null) {
            id = nextStableId++;
            stableIdMap.put(key, id);
        }

        return id;
    }

    public SideBarAdapter(Context context) {
        items = new ArrayList();
        itemIndex = new HashMap();
        this.context = context;
    }

    // Fixed views (logo, header, divider) get a plain holder, drawer items
    // get their own holder and error entries get an inflated error view.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Logo and header holders wrap the given views directly, so they must be set before their
        // rows are shown.
        if (type == 3) {
            return new SideBarViewHolder(logo);
        } else if (type == 0) {
            return new SideBarViewHolder(header);
        } else if (type == 1) {
            View divider = LayoutInflater.from(parent.getContext()).inflate(R.layout.side_bar_divider, parent, false);
            return new SideBarViewHolder(divider);
        } else if (type == 2) {
            View item = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.side_bar_item, parent, false);
            return new DrawerItemViewHolder(item);
        } else if (type > 3 && type <= nextId) {
            ErrorView errorView = (ErrorView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.error_view, parent, false);
            ConnectionEntry entry = (ConnectionEntry) items.get((Integer) itemIndex.get(type));
            errorView.setError(entry);
            // match the parent's width
            errorView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
            return new SideBarViewHolder(errorView);
        }

        // Unknown view types produce no holder.
        return null;
    }

    public void setGroups(ArrayList groups) {
        this.groups = groups;
    }

    public void setLogo(View newLogo) {
        logo = newLogo;
        // Registers the fixed keys early so their stable ids are allocated in a known order.
        stableIdFor("logo");
    }

    public void setHeader(View newHeader) {
        header = newHeader;
        stableIdFor("navheader");
        stableIdFor("divider");
    }

    /**
     * Entries with equal names share one view type, and itemIndex keeps the last of them.
     */
    public void setItems(ConnectionEntry[] newItems) {
        items.clear();
        itemIndex.clear();

        for (ConnectionEntry entry: newItems) {
            items.add(entry);
            itemIndex.put(idFor(entry.getName()), items.size() - 1);
        }
    }

    // Binds a drawer item: icon, title, selection colours, state icon and
    // click handling.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DrawerItemViewHolder) {
            // Only drawer items are bound here; other holders are filled when created.
            int[] linear = locate(position);
            DrawerItemList list = (DrawerItemList) groups.get(linear[0]);
            SideBarItem item = (SideBarItem) list.items.get(linear[1]);
            DrawerItemViewHolder dholder = (DrawerItemViewHolder) holder;

            if (item.iconRes != 0) {
                dholder.icon.setImageResource(item.iconRes);
            } else {
                // Clear out the image (otherwise we'd get the wrong icons because the views get
                // reused)
                dholder.icon.setImageResource(android.R.color.transparent);
            }

            String contentDescription = item.label;
            dholder.title.setText(item.label);
            int selectedColor = context.getResources().getColor(R.color.branded_grey);
            int normalColor = context.getResources().getColor(R.color.side_menu_dark_grey);

            // Get the default background for view instead of hardcode it
            TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
            Drawable defaultBackground = styledAttributes.getDrawable(0);
            styledAttributes.recycle();

            if (item.isSelected()) {
                // A selected item is assumed expandable; selecting a link item would fail this
                // cast.
                ExpandableSideBarItem expandedItem = (ExpandableSideBarItem) item;

                dholder.icon.setColorFilter(Color.WHITE);
                contentDescription += context.getString(R.string.sidebar_item_selected);

                // Keep the warning icon's own colours
                if (expandedItem.getState() != SideBarItemState.WARNING) {
                    dholder.disclosureIcon.setColorFilter(Color.WHITE);
                } else {
                    dholder.disclosureIcon.clearColorFilter();
                }

                // Clears the ripple drawable first so the flat selected colour is not drawn over
                // it.
                dholder.itemView.setBackground(null);
                dholder.itemView.setBackgroundColor(selectedColor);
                dholder.title.setTextColor(Color.WHITE);
            } else {
                dholder.icon.setColorFilter(normalColor);
                dholder.disclosureIcon.clearColorFilter();
                dholder.itemView.setBackground(defaultBackground);
                dholder.title.setTextColor(normalColor);
            }

            // Link items later override this id with their own id.
            dholder.itemView.setId(item.getStableId());

            // Expandable items carry a key and a state; the others are links
            if (item instanceof ExpandableSideBarItem) {
                ExpandableSideBarItem expandedItem = (ExpandableSideBarItem) item;

                // click listener for item
                dholder.itemView.setOnClickListener(new SideBarClickListener(this, expandedItem));

                if (expandedItem.getState() == SideBarItemState.EXPANDABLE) {
                    // Change image and animation according to expandable state
                    int id = R.drawable.ic_expand_more_black_24dp;
                    Drawable d;
                    Animation a;

                    if (item.isExpanded()) {
                        id = R.drawable.ic_expand_less_black_24dp;
                    }

                    d = android.support.v4.content.ContextCompat
                        .getDrawable(context, id);
                    dholder.disclosureIcon.setImageDrawable(d);

                    // Load the rotation for the current state
                    long time = AnimationUtils.currentAnimationTimeMillis();

                    if (item.isExpanded()) {
                        contentDescription += context.getString(R.string.sidebar_item_open);
                        a = AnimationUtils.loadAnimation(context, R.anim.rotate_back);
                    } else {
                        contentDescription += context.getString(R.string.sidebar_item_closed);
                        a = AnimationUtils.loadAnimation(context, R.anim.rotate);
                    }

                    // If we go into this, we're still in animation duration, so
                    // we should continue animating the same way we started
                    if (time - expandedItem.lastAnimationTime < a.getDuration()) {
                        a.setStartTime(expandedItem.lastAnimationTime);
                        dholder.disclosureIcon.setAnimation(a);
                        ((View)dholder.disclosureIcon.getParent()).invalidate();
                    } else {
                        // Not animating, make sure there isn't one already
                        Animation old = dholder.disclosureIcon.getAnimation();

                        if (old != null) {
                            old.cancel();
                        }
                    }

                    // Set click event listener to listen for clicks in the expand or collapse button
                    dholder.disclosureButton.setOnClickListener(new SideBarExpandListener(this, expandedItem, a));
                    dholder.disclosureButton.setVisibility(View.VISIBLE);
                } else {
                    dholder.disclosureButton.setOnClickListener(null);
                    dholder.disclosureButton.setVisibility(View.GONE);

                    if (expandedItem.getState() == SideBarItemState.NEW_TEAM) {
                        contentDescription += context.getString(R.string.sidebar_new_team);
                        dholder.disclosureIcon.setImageResource(R.drawable.new_team_circle);
                    } else if (expandedItem.getState() == SideBarItemState.WARNING) {
                        contentDescription += context.getString(R.string.sidebar_warning);
                        dholder.disclosureIcon.setImageResource(R.drawable.sidebar_ab_warning);
                    } else {
                        dholder.disclosureIcon.setImageDrawable(null);
                    }
                }

                // Empty descriptions leave whatever description the reused view already had.
                if (!TextUtils.isEmpty(contentDescription)) {
                    dholder.itemView.setContentDescription(contentDescription);
                }
            } else {
                SideBarLinkItem ilink = (SideBarLinkItem) item;
                dholder.itemView.setOnClickListener(new SideBarItemClickListener(this, ilink));
                dholder.disclosureIcon.setImageDrawable(null);
                dholder.itemView.setId(ilink.getId());
            }
        }
    }

    // Number of rows before the first group: error entries, logo and header.
    private int fixedCount() {
        return items.size() +
            (logo != null ? 1 : 0) +
            (header != null ? 1 : 0);
    }

    // Maps an adapter position to {group index, offset}; each group is
    // followed by a divider row, which has no item.
    private int[] locate(int position) {
        int index = fixedCount();
        for (int i = 0; i < groups.size(); ++i) {
            DrawerItemList group = (DrawerItemList) groups.get(i);
            int count = group.items.size();
            int next = index + count + 1;

            // Example: with 2 fixed rows and groups of 3 and 2, positions 2–4 are group 0, 5 is
            // its divider, 6–7 are group 1.
            if (next > position) {
                if (position == next - 1) {
                    // The divider row has no item, so asking for it is an error.
                    throw new ArrayIndexOutOfBoundsException();
                }

                int[] res = { i, position - index };
                return res;
            }

            index = next;
        }

        // Positions past the last group also throw.
        throw new ArrayIndexOutOfBoundsException();
    }

    // Group items, one divider between groups and the fixed rows.
    @Override
    public int getItemCount() {
        if (groups == null) {
            return fixedCount();
        }

        int total = 0;

        for (Object group: groups) {
            total += ((DrawerItemList) group).items.size();
        }

        // n groups need n−1 dividers; no groups give 0 rather than −1.
        return total + Math.max(groups.size() - 1, 0) + fixedCount();
    }

    // View types: 0 header, 1 divider, 2 drawer item, 3 logo, above 3 error entries.
    @Override
    public int getItemViewType(int position) {
        // Header first, then error entries, then the logo
        if (header != null && position == 0) {
            return 0;
        }

        if (header != null && position <= items.size()) {
            return idFor(((ConnectionEntry) items.get(position - 1)).getName());
        }

        if (header == null && position < items.size()) {
            return idFor(((ConnectionEntry) items.get(position)).getName());
        }

        if (logo != null && position == items.size() +
            (header != null ? 1 : 0)) {
            return 3;
        }

        // A divider follows the items of each group
        int index = fixedCount();
        for (int i = 0; i < groups.size(); ++i) {
            DrawerItemList group = (DrawerItemList) groups.get(i);
            int count = group.items.size();
            int next = index + count + 1;

            if (position == next - 1) {
                return 1;
            }
            index = next;
        }

        return 2;
    }

    @Override
    public long getItemId(int position)
    {
        // Dividers and error entries fall through to the checks below.
        switch (getItemViewType(position)) {
            case 3:
                return stableIdFor("logo");

            case 0:
                return stableIdFor("navheader");

            case 2:
                int[] linear = this.locate(position);
                DrawerItemList list = (DrawerItemList) this.groups.get(linear[0]);
                SideBarItem item = (SideBarItem) list.items.get(linear[1]);

                return item.getStableId();
        }

        // Error entries are keyed by name; everything else is the divider
        int offset = header != null ? 1 : 0;
        if (position >= offset && position < this.items.size() + offset) {
            return stableIdFor(((ConnectionEntry) items.get(position - offset)).getName());
        }

        return stableIdFor("divider");
    }
}
